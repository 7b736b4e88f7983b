package game.teubner.laniakea;

import aiai.core.action.ActionDisplayType;
import aiai.core.action.hashless.AbstractActionInstance;
import aiai.core.domain.Domain;
import aiai.core.domain.game.Game;

import java.util.Arrays;

public class BackToStart extends AbstractActionInstance 
{
	final int cell;
	public static final int IDX = 2;

	public BackToStart(int cell)
	{
		this.cell = cell;
	}

	@Override
	public int fromCell(Domain resolver) {
		return this.cell;
	}
	
	@Override
	public int toCell(Domain resolver) 
	{ 
		LaniakeaGame game = (LaniakeaGame) resolver;
		// The destination is the opponent's start: its owner's, as only its pieces are sent back.
		return game.allHome()[game.mover % 2];
	}
	
	@Override
	public String notation(Domain resolver) 
	{
		return ((Game) resolver).topology().cellToDescription(fromCell(resolver)) + "-Start";
	}
	
	/**
	 * Key cells are all home cells plus the source cell of the piece being sent back.
	 */
	@Override
	public <T extends Domain> int[] keyCells(T resolver)
	{
		LaniakeaGame game = (LaniakeaGame) resolver;
		int[] allHome = game.allHome();
		// Works on a copy one slot longer, so the game's home array is left untouched and the
		// source cell goes last.
		int[] cells = Arrays.copyOf(allHome,allHome.length+1);
		cells[cells.length-1] = fromCell(resolver);
		return cells;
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
