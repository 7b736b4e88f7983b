/*
 * Builds a statue on a cell and then carries it into the next two eras, where each further statue
 * is placed with a push. The cell 16 higher is the same square one era later, since each era holds
 * 16 cells. When a later statue is blocked in dirn, it goes on the opposite neighbour and pushes
 * the other way, or the build stops there. If any such reversal happened, the last piece placed is
 * pushed one more cell in the opposite direction.
 */
package game.hayward.ttykm.actions;

import aiai.core.action.ActionDisplayType;
import aiai.core.action.hashless.AbstractActionInstance;
import aiai.core.domain.Domain;
import aiai.core.world.topology.Topology;

import game.hayward.ttykm.Influence;
import game.hayward.ttykm.TimeGame;
import game.hayward.ttykm.pieces.Statue;
import game.hayward.ttykm.pieces.TimePiece;

public class BuildStatue extends AbstractActionInstance implements TimeAction
{
	final int to;
	final int dirn;

	public BuildStatue(int to, int dirn)
	{
		this.to = to;
		this.dirn = dirn;
	}

	@Override
	public <T extends Domain> int fromCell(T resolver)
	{
		TimeGame game = (TimeGame)resolver;
		// The source shown for display is an off-board cell in row 0, taken from offset table
		// entry 4, not a board square.
		return game.offCell(0, TimeGame.OFFIDX_TO_OFFSET[4]);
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
		return "Build Statue@"+game.topology().cellToDescription(to);
	}

	@Override
	public ActionDisplayType displayType()
	{
		return ActionDisplayType.ADD;
	}

	@Override
	public void apply(TimeGame game)
	{
		final Topology t = game.topology();
		final int cellCount = t.cellCount();
		int next;
		final int opp = t.opp(dirn);
		int pos, cell;
		boolean pushes = false;

		// The mover's off-board slot 4 is set to zero before anything goes on the board, so the
		// build uses up the statue in stock.
		game.setOff(game.mover, 4, 0);
		game.addPiece(new Statue(game.mover, to));
		((Influence)game.chapter).addStatue(game.mover, to);
		// For example, to=5 gives 21 here and 37 on the second step; any step at or past cellCount
		// ends the cascade with nothing more placed.
		next = to+16;
		if(next>=cellCount)
		{
			return;
		}
		pos = next;
		if(!game.isBlockedImmediate(new Statue(game.mover, pos), pos, dirn))
		{
			addWithPush(game, pos, dirn);
		}
		else
		{
			pushes = true;
			// The fallback cell is the neighbour of `next` in the opposite direction, and the push
			// from there runs in opp as well.
			pos = t.adjacencies()[next][opp];
			if(game.isBlockedImmediate(new Statue(game.mover, pos), pos, opp))
			{
				return;
			}
			addWithPush(game, pos, opp);
		}
		// Same test for the third era; pos still holds the cell used in the second era, which the
		// final correction below may move again.
		next = next+16;
		if(next>=cellCount)
		{
			return;
		}
		pos = next;
		if(!game.isBlockedImmediate(new Statue(game.mover, pos), pos, dirn))
		{
			addWithPush(game, pos, dirn);
		}
		else
		{
			pushes = true;
			pos = t.adjacencies()[next][opp];
			if(game.isBlockedImmediate(new Statue(game.mover, pos), pos, opp))
			{
				return;
			}
			addWithPush(game, pos, opp);
		}
		if(pushes)
		{
			// if we pushed, the last placed piece is moved one more cell in the opposite direction
			cell = pos;
			// A negative adjacency means there is no cell beyond the edge, so the extra step is
			// skipped.
			pos = t.adjacencies()[pos][opp];
			if(pos<0)
			{
				return;
			}
			TimePiece piece = game.getPieceAt(cell);
			if(game.isBlockedImmediate(piece, pos, opp))
			{
				return;
			}
			game.removePiece(cell);
			game.doPush(piece.moveTo(pos), pos, opp);
		}
	}

	/**
	 * Registers the statue with the Influence chapter before pushing it into place, which keeps
	 * the chapter's records in step with every statue placed.
	 */
	private static void addWithPush(TimeGame game, int pos, int direction)
	{
		((Influence)game.chapter).addStatue(game.mover, pos);
		game.doPush(new Statue(game.mover, pos), pos, direction);
	}
}
