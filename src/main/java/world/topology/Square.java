/*
 * Gives Grid a rectangular board with eight king-step directions, sized from "cols" and "rows" (8
 * by default), which are also stored so describeMe reports them.
 */
package world.topology;

import aiai.core.utility.json.JSONUtilities;

/**
 * A board of "cols" x "rows" squares. Directions N, E, S, W, then the diagonals NE, SE, SW, NW.
 */
public class Square extends Grid {
	private static final String[] DIRECTIONS = { "N", "E", "S", "W", "NE", "SE", "SW", "NW" };
	private static final int[][] STEPS = {
		{ 0, -1 }, { 1, 0 }, { 0, 1 }, { -1, 0 }, { 1, -1 }, { 1, 1 }, { -1, 1 }, { -1, -1 } };

	public Square() {
		super(DIRECTIONS, STEPS);
	}

	@Override
	protected void setDimensions(Object mgl) {
		int cols = JSONUtilities.findInt(mgl, "cols", 8);
		int rows = JSONUtilities.findInt(mgl, "rows", 8);
		parameters.put("cols", cols);
		parameters.put("rows", rows);
		dimensions = new int[] { cols, rows };
		cellCount = cols * rows;
	}
}
