/*
 * Removes a seed and clears what grew from it in later eras, returning each removed plant to row 0
 * of the off-board stock. Seed slot is 1, shrub slot 2, and tree slot 3.
 */
package game.hayward.ttykm.actions;

import aiai.core.action.ActionDisplayType;
import aiai.core.action.hashless.AbstractActionInstance;
import aiai.core.domain.Domain;
import aiai.core.world.topology.Topology;

import game.hayward.ttykm.Growth;
import game.hayward.ttykm.TimeGame;
import game.hayward.ttykm.pieces.TimePiece;

public class RemoveSeed extends AbstractActionInstance implements TimeAction
{
	final int from;

	public RemoveSeed(int from)
	{
		this.from = from;
	}

	@Override
	public <T extends Domain> int fromCell(T resolver)
	{
		return from;
	}

	@Override
	public <T extends Domain> int toCell(T resolver)
	{
		// -1 stands for no target cell, since the seed only leaves the board.
		return -1;
	}

	@Override
	public <T extends Domain> String notation(T resolver)
	{
		TimeGame game = (TimeGame)resolver;
		return "Remove Seed@"+game.topology().cellToDescription(from);
	}

	@Override
	public ActionDisplayType displayType()
	{
		return ActionDisplayType.REMOVE;
	}

	@Override
	public void apply(TimeGame game)
	{
		Topology t = game.topology();
		final int cellCount = t.cellCount();
		int treePos;
		int cell;
		TimePiece fallenPiece;
		TimePiece shrubDestPiece;
		TimePiece treeDestPiece;

		game.incOff(0, 1);
		((Growth)game.chapter).removeSeed(game, from);
		// A shrub must sit on the same square one era later for anything further to be cleared.
		// For example, from=2 checks 18 and then 34. Any other piece, or none, ends the removal
		// there.
		treePos = from+16;
		if(treePos>=cellCount)
		{
			return;
		}
		shrubDestPiece = game.getPieceAt(treePos);
		if(shrubDestPiece!=null&&shrubDestPiece.what()==TimePiece.PieceType.TYPE_SHRUB)
		{
			game.incOff(0, 2);
			game.removePiece(treePos);
		}
		else
		{
			return;
		}
		// The square two eras later is cleared of a tree, but the fallen-tree scan below runs
		// whether or not a tree was found.
		treePos = treePos+16;
		if(treePos>=cellCount)
		{
			return;
		}
		treeDestPiece = game.getPieceAt(treePos);
		if(treeDestPiece!=null&&treeDestPiece.what()==TimePiece.PieceType.TYPE_TREE)
		{
			game.incOff(0, 3);
			game.removePiece(treePos);
		}
		// Each of the four neighbours of that square that holds a fallen tree is removed, and each
		// one adds one to the tree stock. Negative adjacencies mark missing neighbours and are
		// skipped.
		for(int dirn=0;dirn<4;dirn++)
		{
			cell = t.adjacencies()[treePos][dirn];
			if(cell>=0)
			{
				fallenPiece = game.getPieceAt(cell);
				if(fallenPiece!=null&&fallenPiece.what()==TimePiece.PieceType.TYPE_FALLEN_TREE)
				{
					game.incOff(0, 3);
					game.removePiece(cell);
				}
			}
		}
	}
}
