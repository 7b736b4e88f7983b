package game.suchanek.jan.pentagame;

import aiai.core.action.ActionDisplayType;
import aiai.core.action.hashless.AbstractActionInstance;
import aiai.core.domain.Domain;
import aiai.core.domain.game.Game;
import aiai.core.world.topology.Topology;

public final class Translate extends AbstractActionInstance 
{
	final int from;
	final int to;
	final int colour;
	public static final int IDX = 1;

	/**
	 * This <code>Translate</code> action type refers to a piece by its colour and the mover, rather than by its
	 * source cell. 
	 * @param colour
	 * @param from
	 * @param to
	 */
	public Translate(int colour, int from, int to) 
	{
		this.colour = colour;
		this.from = from;
		this.to = to;
	}

	@Override
	public int fromCell(Domain resolver) 
	{
		// The source is looked up on each call from the current mover and the piece colour, so the
		// stored from is not used here.
		Pentagame game = (Pentagame) resolver;
		return game.virtualPieceLocation(game.mover, this.colour);
	}

	@Override
	public int toCell(Domain resolver) 
	{
		return this.to;
	}

	@Override
	public String notation(Domain resolver) 
	{
		Topology t = ((Game) resolver).topology();
		String piece = Pentagame.C_ABBR[this.colour] + " " + Pentagame.W_ABBR[((Pentagame) resolver).mover]; 
		// Notation prints the from given at construction rather than the looked-up location.
		return piece + "@" + t.cellToDescription(this.from) + "-" + t.cellToDescription(this.to);
	}
	
	@Override
	public ActionDisplayType displayType() {
		return ActionDisplayType.TRANSLATE;
	}

	@Override
	public int idx() {
		return IDX;
	}
}
