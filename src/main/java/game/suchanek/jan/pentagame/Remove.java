/*
 * Describes a piece removal, naming the piece by colour and the cell it leaves; it has no
 * destination cell.
 */
package game.suchanek.jan.pentagame;

import aiai.core.action.ActionDisplayType;
import aiai.core.action.hashless.AbstractActionInstance;
import aiai.core.domain.Domain;
import aiai.core.domain.game.Game;

public class Remove extends AbstractActionInstance 
{
	final int colour;
	final int cell;
	public static final int IDX = 2;
	
	public Remove(int colour, int cell)
	{
		this.colour = colour;
		this.cell = cell;
	}
	
	@Override
	public int fromCell(Domain resolver)
	{
		return this.cell;
	}
	
	@Override
	public int toCell(Domain resolver)
	{
		// -1 means the piece leaves the board, which PentagameTopology describes as "Off".
		return -1;
	}

	@Override
	public String notation(Domain resolver) 
	{
		// If C_ABBR gives "R" for the colour and the cell is 7, the text is "xR@7".
		return "x" + Pentagame.C_ABBR[this.colour] + "@" + ((Game) resolver).topology().cellToDescription(fromCell(resolver));
	}
	
	@Override
	public ActionDisplayType displayType() {
		return ActionDisplayType.REMOVE;
	}
	
	public int cell() {
		return this.cell;
	}

	@Override
	public int idx() {
		return IDX;
	}
}
