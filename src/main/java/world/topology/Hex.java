/*
 * Fits a hexagonal board into the Grid machinery: axial steps give each cell six neighbours, and
 * two opposite corner triangles of the square array are unlinked.
 */
package world.topology;

import aiai.core.utility.json.JSONUtilities;

/**
 * A hexhex board of side "size": a rhombus of 2 size - 1 columns and rows whose two far corners
 * are cut off. The six directions run round the cell, so opp(d) = (d + 3) % 6.
 */
public class Hex extends Grid {
	private static final String[] DIRECTIONS = { "E", "NE", "NW", "W", "SW", "SE" };
	private static final int[][] STEPS = { { 1, 0 }, { 1, -1 }, { 0, -1 }, { -1, 0 }, { -1, 1 }, { 0, 1 } };

	/** How many cells the corner triangles take off the first row; set by setDimensions. */
	private int corner;

	public Hex() {
		super(DIRECTIONS, STEPS);
	}

	@Override
	protected void setDimensions(Object mgl) {
		int size = JSONUtilities.findInt(mgl, "size", 5);
		parameters.put("size", size);
		corner = size - 1;
		dimensions = new int[] { 2 * size - 1, 2 * size - 1 };
		cellCount = dimensions[0] * dimensions[1];
	}

	/**
	 * Cuts the corner triangles off the rhombus: the cells whose column plus row is below corner,
	 * and their mirror images.
	 */
	@Override
	public void setAdjacencies() {
		super.setAdjacencies();
		for (int cell = 0; cell < cellCount; ++cell) {
			// With size 5, corner is 4 on a 9 x 9 array; the 10 cells where column + row < 4 die,
			// as do their mirrors 80 - cell, leaving 61 live cells.
			if (cell % dimensions[0] + cell / dimensions[0] < corner) {
				unlink(cell);
				unlink(cellCount - cell - 1);
			}
		}
	}
}
