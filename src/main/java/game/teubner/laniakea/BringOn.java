/*
 * Describes bringing a piece from home onto a stored board cell. The source cell is asked of the
 * game on each call, and key cells cover every home cell plus the destination.
 */
package game.teubner.laniakea;

import aiai.core.action.ActionDisplayType;
import aiai.core.action.hashless.AbstractActionInstance;
import aiai.core.domain.Domain;
import aiai.core.domain.game.Game;

import java.util.Arrays;

public class BringOn extends AbstractActionInstance
{
	final int cell;
	public static final int IDX = 0;
	
	public BringOn(int cell)
	{
		this.cell = cell;
	}

	@Override
	public int fromCell(Domain resolver) 
	{ 
		LaniakeaGame game = (LaniakeaGame) resolver;
		// Looked up on each call, so the answer follows the game's state at that moment.
		return game.homePieceCell();  
	}
	
	@Override
	public int toCell(Domain resolver) {
		return this.cell;
	}
	
	/**
	 * Key cells are all home cells plus the destination cell of the piece being brought on.
	 */
	@Override
	public <T extends Domain> int[] keyCells(T resolver)
	{
		LaniakeaGame game = (LaniakeaGame) resolver;
		int[] allHome = game.allHome();
		// An array one longer than the home cells takes the destination in its last slot, e.g.
		// homes {3,9} and destination 14 give {3,9,14}.
		int[] cells = Arrays.copyOf(allHome,allHome.length+1);
		cells[cells.length-1] = toCell(resolver);
		return cells;
	}

	@Override
	public String notation(Domain resolver) {
		return "Start-" + ((Game) resolver).topology().cellToDescription(toCell(resolver));
	}
	
	@Override
	public ActionDisplayType displayType() {
		return ActionDisplayType.TRANSLATE;
	}
	
	public int cell() {
		return this.cell;
	}

	@Override
	public int idx() {
		return IDX;
	}
}
