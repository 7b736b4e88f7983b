/*
 * Tracks chapter 2 seeds as a bitmask over the board cells and adds seed actions for the agent
 * that TimeGame is moving. TimeGame copies it with each game copy and draws a seed wherever
 * hasSeed is true.
 */
package game.hayward.ttykm;

import aiai.core.action.ActionInstance;

import game.hayward.ttykm.actions.PlantSeed;
import game.hayward.ttykm.actions.RemoveSeed;

import java.util.List;

/**
 * Chapter 2: the seeds on the board. Seeds are not pieces, so they never block or get pushed.
 */
public class Growth
{
	/** One bit a cell that holds a seed. */
	private long seeds;

	public Growth()
	{
	}

	public Growth(Growth that)
	{
		this.seeds = that.seeds;
	}

	public void addSeed(TimeGame game, int cell)
	{
		// Each of cells 0 to 47 fits in a bit of the long; adding a seed twice still leaves one.
		seeds |= 1L<<cell;
	}

	public void removeSeed(TimeGame game, int cell)
	{
		seeds &= ~(1L<<cell);
	}

	public boolean hasSeed(int cell)
	{
		return (seeds>>cell&1)!=0;
	}

	/**
	 * A seed next to the agent can be taken back; an empty cell next to it can be planted while
	 * seeds are left in supply.
	 */
	void addActions(TimeGame game, int agentCell, List<ActionInstance> actions)
	{
		for(int dirn=0;dirn<4;dirn++)
		{
			int cell = game.topology().adjacencies()[agentCell][dirn];
			// A cell off the board is -1. A seeded cell offers only removal, so planting needs a
			// cell with no seed, no piece and seeds left in owner 0's supply, off[0][1].
			if(cell>=0&&hasSeed(cell))
			{
				actions.add(new RemoveSeed(cell));
			}
			else if(cell>=0&&game.getPieceAt(cell)==null&&game.off[0][1]>0)
			{
				actions.add(new PlantSeed(cell));
			}
		}
	}
}
