/*
 * Builds a cell graph for boards laid out as a rectangular array. A subclass supplies its
 * direction names and {column, row} steps. init then calls setDimensions to size the array and
 * setAdjacencies to link each cell to the cell one step away in each direction, using -1 where the
 * step leaves the grid. From those links it derives the live cells, neighbour lists, rays and
 * named Cell objects. A cell taken off with unlink keeps its id but loses every link, so the
 * derived tables skip it; all tables are indexed by col + row * width.
 */
package world.topology;

import aiai.core.utility.json.JSONUtilities;
import aiai.core.world.topology.Cell;
import aiai.core.world.topology.CellBuilder;
import aiai.core.world.topology.NamedDirections;
import aiai.core.world.topology.Region;
import aiai.core.world.topology.Topology;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Cells on a width x height grid, cell = column + row * width, each linked to the cells one step
 * away in the directions its subclass names. Row 0 is the north edge.
 */
public abstract class Grid implements Topology {
	/**
	 * Product of the two dimensions, dead cells included.
	 */
	protected int cellCount;
	/**
	 * adjacencies[cell][direction] is the linked cell id, or -1 when the step leaves the grid or
	 * touches a dead cell.
	 */
	protected int[][] adjacencies;
	protected boolean[] deadCells;
	/**
	 * Ids of the cells that are not dead, in ascending order; filled in init.
	 */
	protected int[] liveCells;
	/**
	 * {columns, rows}; setDimensions sets it before anything else reads it.
	 */
	protected int[] dimensions;
	protected final Map<String, Object> parameters = new HashMap<>();
	private int[][] neighbours;
	/**
	 * radials[cell][direction] lists, nearest first, the cells met walking from cell in that
	 * direction until a -1 link.
	 */
	private int[][][] radials;
	private Cell[] cells;
	/**
	 * Keyed by the cellToDescription label, so descriptionToCell can find a cell by name.
	 */
	private final Map<String, Cell> namedCells = new HashMap<>();
	private final String[] directionNames;
	/** One {column step, row step} a direction. */
	private final int[][] steps;

	protected Grid(String[] directionNames, int[][] steps) {
		this.directionNames = directionNames;
		this.steps = steps;
	}

	@Override
	public void init(Object resolver, Object mgl) {
		// setDimensions must come first because setAdjacencies reads cellCount and dimensions.
		// setAdjacencies, with any unlinking, must finish before the loop, since the derived
		// tables copy its links once and are not rebuilt.
		setDimensions(mgl);
		setAdjacencies();
		liveCells = new int[cellCount - count(deadCells)];
		neighbours = new int[cellCount][];
		radials = new int[cellCount][steps.length][];
		cells = new Cell[cellCount];
		for (int cell = 0, live = 0; cell < cellCount; ++cell) {
			if (!deadCells[cell]) {
				liveCells[live++] = cell;
			}
			// Dropping the -1 entries leaves only real neighbours, so a corner of an 8 x 8 Square
			// gets 3.
			neighbours[cell] = Arrays.stream(adjacencies[cell]).filter(n -> n >= 0).toArray();
			for (int d = 0; d < steps.length; ++d) {
				// No ray on these grids is longer than the larger dimension, so the buffer is
				// sized to that and trimmed by copyOf below.
				int[] ray = new int[Math.max(dimensions[0], dimensions[1])];
				int length = 0;
				// The walk ends at the first -1 link, which also stops it before a dead cell; e.g.
				// cell 0 of an 8 x 8 Square going E yields 1 to 7.
				for (int pos = adjacencies[cell][d]; pos >= 0; pos = adjacencies[pos][d]) {
					ray[length++] = pos;
				}
				radials[cell][d] = Arrays.copyOf(ray, length);
			}
			CellBuilder cb = new CellBuilder();
			cb.setCellId(cell);
			cb.setLabel(cellToDescription(cell));
			cb.setNbors(adjacencies[cell]);
			cells[cell] = cb.toCell();
			namedCells.put(cb.getLabel(), cells[cell]);
		}
	}

	private static int count(boolean[] flags) {
		int n = 0;
		for (boolean flag : flags) {
			n += flag ? 1 : 0;
		}
		return n;
	}

	/**
	 * Sets dimensions and cellCount, and the parameters they come from.
	 */
	protected abstract void setDimensions(Object mgl);

	/**
	 * Links every cell of the grid to its neighbours; all cells are live.
	 */
	public void setAdjacencies() {
		deadCells = new boolean[cellCount];
		adjacencies = new int[cellCount][steps.length];
		for (int cell = 0; cell < cellCount; ++cell) {
			for (int d = 0; d < steps.length; ++d) {
				// Splits the id into column and row, then adds the step. inGrid rejects a column
				// of 8 on an 8-wide board, which calcCellId would otherwise wrap onto the next
				// row.
				int col = cell % dimensions[0] + steps[d][0];
				int row = cell / dimensions[0] + steps[d][1];
				adjacencies[cell][d] = inGrid(col, row) ? calcCellId(col, row) : -1;
			}
		}
	}

	/**
	 * Takes the cell off the board: no cell links to it any more.
	 */
	public void unlink(int cell) {
		for (int d = 0; d < steps.length; ++d) {
			int ncell = adjacencies[cell][d];
			if (ncell >= 0) {
				// Clears the neighbour's back link via opp, so no cell keeps pointing here; it
				// runs before this cell's own link is cleared because that link is what finds the
				// neighbour.
				adjacencies[ncell][opp(d)] = -1;
			}
			adjacencies[cell][d] = -1;
		}
		deadCells[cell] = true;
	}

	private boolean inGrid(int col, int row) {
		return col >= 0 && col < dimensions[0] && row >= 0 && row < dimensions[1];
	}

	@Override
	public String describeMe() {
		return JSONUtilities.stringObject(
			JSONUtilities.stringKV("type", "topology"),
			JSONUtilities.stringKV("name", getClass().getCanonicalName()),
			JSONUtilities.stringKV("directions", numDirections()),
			JSONUtilities.stringKV("initParams", JSONUtilities.objectDetail(mglDefaults())));
	}

	@Override
	public Map<String, Object> mglDefaults() { return new HashMap<>(parameters); }

	@Override
	public int numDirections() { return steps.length; }

	@Override
	public String directionName(int direction) { return directionNames[direction]; }

	/**
	 * The direction whose step is the reverse of this one's.
	 */
	@Override
	public int opp(int direction) {
		// Linear search for the negated step; returns -1 when no direction reverses this one.
		for (int d = 0; d < steps.length; ++d) {
			if (steps[d][0] == -steps[direction][0] && steps[d][1] == -steps[direction][1]) {
				return d;
			}
		}
		return -1;
	}

	@Override
	public NamedDirections findDirections(String name) { return null; }

	@Override
	public Map<String, Region> namedRegions() { return null; }

	@Override
	public Region findRegion(String name) { return null; }

	@Override
	public Map<String, Object> parameters() { return parameters; }

	@Override
	public int[][] adjacencies() { return adjacencies; }

	@Override
	public int[][] neighbours() { return neighbours; }

	@Override
	public int[][][] radials() { return radials; }

	@Override
	public int[][] validDirections() {
		int[][] valid = new int[cellCount][];
		for (int cell = 0; cell < cellCount; ++cell) {
			final int[] links = adjacencies[cell];
			// Keeps only the direction indices whose link is a real cell.
			valid[cell] = java.util.stream.IntStream.range(0, steps.length).filter(d -> links[d] >= 0).toArray();
		}
		return valid;
	}

	@Override
	public int cellCount() { return cellCount; }

	/**
	 * Column letter and row number counted from the south edge, e.g. "a1" for the south-west
	 * corner. Cells past the grid have no name.
	 */
	@Override
	public String cellToDescription(int cell) {
		if (cell < 0 || cell >= cellCount) {
			return "Off";
		}
		// The row is counted up from the south, so on an 8 x 8 board cell 0 is "a8" and cell 56 is
		// "a1".
		return (char) ('a' + cell % dimensions[0]) + Integer.toString(dimensions[1] - cell / dimensions[0]);
	}

	@Override
	public Cell descriptionToCell(String cellName) { return namedCells.get(cellName); }

	@Override
	public Cell getCell(int cellId) { return cells[cellId]; }

	@Override
	public int calcCellId(int... coords) { return coords[0] + coords[1] * dimensions[0]; }

	@Override
	public int[] dimensions() { return dimensions; }

	@Override
	public boolean[] deadCells() { return deadCells; }

	@Override
	public int maxPossibleLine(int cellId, int... dirns) {
		// Starts at 1 for the cell itself and adds each named ray; cell 0 of an 8 x 8 Square with
		// E and W gives 1 + 7 + 0 = 8.
		int length = 1;
		for (int d : dirns) {
			length += radials[cellId][d].length;
		}
		return length;
	}

	@Override
	public boolean onBoard(int... coords) {
		// inGrid is tested first, so out-of-range coordinates never index deadCells.
		return inGrid(coords[0], coords[1]) && !deadCells[calcCellId(coords)];
	}

	@Override
	public int[] liveCells() { return liveCells; }
}
