package game.teubner.laniakea;

import aiai.core.action.hashless.Add;
import aiai.core.domain.Domain;
import aiai.core.domain.game.Game;

public class AddTile extends Add 
{
	final int tile;
	public static final int IDX = 101;
	
	public AddTile(int cell, int type)
	{
		super(cell);
		this.tile = type;
	}
	
	/**
	 * The source cell for an <code>AddTile</code> action is the off-board cell corresponding to the 
	 * type of tile being placed.
	 */
	@Override
	public int fromCell(Domain resolver)
	{
		LaniakeaGame game = (LaniakeaGame) resolver;
		return game.offTileCell(this.tile);
	}
	
	/**
	 * Override the parent-class implementation because <code>AddTile</code> has dual semantics.
	 */
	@Override
	public int toCell(Domain resolver)
	{
		LaniakeaGame game = (LaniakeaGame) resolver;
		// A non-negative parent destination wins. Otherwise the destination is the same off-board
		// cell that fromCell returns.
		int to = super.toCell(resolver);
		if (to >= 0)
			return to;
		
		// Off-board encoding of the tile type
		return game.offTileCell(this.tile);
	}
	
	@Override
	public String notation(Domain resolver) 
	{
		int cell = cell();
		// A negative cell prints as Off without consulting the topology.
		String cellName = (cell < 0) ? "Off" : ((Game) resolver).topology().cellToDescription(toCell(resolver));
		// Tile types 0 to 2 have their own prefixes. Every other value, negatives included, prints
		// as xx.
		switch (this.tile)
		{
			case 0:  return "-- " + cellName;
			case 1:  return "-x " + cellName;
			case 2:  return "x- " + cellName;
			default: return "xx " + cellName;
		}
	}

	@Override
	public int idx() {
		return IDX;
	}
}
