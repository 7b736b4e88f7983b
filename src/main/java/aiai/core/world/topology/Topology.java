/*
 * Board interface: init reads the definition's topology object, after which cells, directions and
 * lookup tables are queried. BaseGame makes one by class name, actions print cells through
 * cellToDescription, Drawer lays them out by dimensions and liveCells, and Main resolves typed
 * cell names through descriptionToCell.
 */
package aiai.core.world.topology;

import java.util.Map;

/**
 * A board: cells numbered 0 to cellCount()-1, linked in numbered directions.
 */
public interface Topology {
	/**
	 * BaseGame.init passes the definition's topology JSONObject as mgl.
	 */
	void init(Object resolver, Object mgl);

	/** This topology and its parameters, as JSON text. */
	String describeMe();

	/** The parameters a definition may give, with their defaults. */
	Map<String, Object> mglDefaults();

	int numDirections();

	String directionName(int direction);

	/** The direction back, or -1 where there is none. */
	int opp(int direction);

	NamedDirections findDirections(String name);

	Map<String, Region> namedRegions();

	Region findRegion(String name);

	Map<String, Object> parameters();

	/** [cell][direction]: the next cell that way, or -1. */
	int[][] adjacencies();

	/** [cell]: the linked cells, in direction order. */
	int[][] neighbours();

	/** [cell][direction]: every cell that way in turn, nearest first. */
	int[][][] radials();

	/** [cell]: the directions that lead to a cell. */
	int[][] validDirections();

	int cellCount();

	/**
	 * Every action's notation is built from this text.
	 */
	String cellToDescription(int cell);

	/**
	 * Main treats null as an unknown cell name.
	 */
	Cell descriptionToCell(String cellName);

	Cell getCell(int cellId);

	int calcCellId(int... coords);

	/**
	 * Drawer takes [0] as the column count; Context2D takes [0] and [1] as width and height.
	 */
	int[] dimensions();

	boolean[] deadCells();

	/** The most cells a line through cellId along the given directions can hold. */
	int maxPossibleLine(int cellId, int... dirns);

	boolean onBoard(int... coords);

	/**
	 * Drawer paints only these cells as board squares.
	 */
	int[] liveCells();
}
