/*
 * Makes the piece on the given cell the active agent without moving anything.
 */
package game.hayward.ttykm.actions;

import aiai.core.action.ActionDisplayType;
import aiai.core.action.hashless.AbstractActionInstance;
import aiai.core.domain.Domain;

import game.hayward.ttykm.TimeGame;

public class SelectCandidate extends AbstractActionInstance implements TimeAction
{
	final int index;
	final int cell;

	public SelectCandidate(int index, int cell)
	{
		this.index = index;
		this.cell = cell;
	}

	@Override
	public <T extends Domain> int fromCell(T resolver)
	{
		return cell;
	}

	@Override
	public <T extends Domain> int toCell(T resolver)
	{
		return cell;
	}

	@Override
	public <T extends Domain> String notation(T resolver)
	{
		TimeGame game = (TimeGame)resolver;
		// Needs a piece on `cell` when called, as the notation is built from that piece.
		return "Select "+game.getPieceAt(cell).notation(game);
	}

	@Override
	public ActionDisplayType displayType()
	{
		return ActionDisplayType.MODIFY;
	}

	@Override
	public void apply(TimeGame game)
	{
		game.setActiveAgent(cell);
	}
}
