/*
 * Builds the stacked three-era board: it keeps Square's links and cuts each one whose two cells
 * lie in different eras (era = cell / 16).
 */
package game.hayward.ttykm;

import world.topology.Square;

/**
 * The three eras stacked on a Square of 4 columns and 12 rows, Past on top, so that cell = index
 * + 16 * era; no link crosses from one era to another.
 */
public class TimeBoard extends Square
{
	@Override
	public void setAdjacencies()
	{
		super.setAdjacencies();
		for(int cell=0;cell<cellCount;cell++)
		{
			for(int dirn=0;dirn<adjacencies[cell].length;dirn++)
			{
				if(adjacencies[cell][dirn]>=0&&TimeGame.era(adjacencies[cell][dirn])!=TimeGame.era(cell))
				{
					adjacencies[cell][dirn] = -1;
				}
			}
		}
	}
}
