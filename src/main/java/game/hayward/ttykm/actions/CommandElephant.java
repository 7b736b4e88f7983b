/*
 * Moves an elephant from one cell to another. An agent on the target is removed first. Any other
 * piece on the target throws UnsupportedOperationException and the board is left unchanged.
 */
package game.hayward.ttykm.actions;

import aiai.core.action.ActionDisplayType;
import aiai.core.action.hashless.AbstractActionInstance;
import aiai.core.domain.Domain;

import game.hayward.ttykm.TimeGame;
import game.hayward.ttykm.pieces.TimePiece;

public class CommandElephant extends AbstractActionInstance implements TimeAction
{
	final int from;
	final int to;
	final int dirn;

	public CommandElephant(int from, int to, int dirn)
	{
		this.from = from;
		this.to = to;
		this.dirn = dirn;
	}

	@Override
	public <T extends Domain> int fromCell(T resolver)
	{
		return from;
	}

	@Override
	public <T extends Domain> int toCell(T resolver)
	{
		return to;
	}

	@Override
	public <T extends Domain> String notation(T resolver)
	{
		TimeGame game = (TimeGame)resolver;
		return "Elephant@"+game.topology().cellToDescription(from)+
			"-"+game.topology().cellToDescription(to);
	}

	@Override
	public ActionDisplayType displayType()
	{
		return ActionDisplayType.TRANSLATE;
	}

	@Override
	public void apply(TimeGame game)
	{
		TimePiece destPiece = game.getPieceAt(to);
		// Only an agent can be removed to make room; the test runs before movePiece, so when it
		// throws, no piece has been moved.
		if(destPiece!=null&&destPiece.what()==TimePiece.PieceType.TYPE_AGENT)
		{
			game.removePiece(to);
		}
		else if(destPiece!=null)
		{
			throw new UnsupportedOperationException("Chapter 4 feature!");
		}
		game.movePiece(from, to);
	}
}
