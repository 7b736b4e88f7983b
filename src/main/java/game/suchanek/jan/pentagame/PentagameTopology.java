/*
 * Builds a fixed 100-cell Pentagame board graph in init and serves it through the Topology
 * accessors. init numbers cells in creation order (outer ring 0-19, inner cells 20-24, ten
 * six-cell columns 25-84, five three-cell inner runs 85-99) and fills the adjacencies table by
 * direction. It then derives neighbours, Cell objects, names and radials from that table. init
 * must run before any accessor: until then the arrays are null and the direction list is empty.
 * Operations that need grid coordinates throw UnsupportedOperationException.
 */
package game.suchanek.jan.pentagame;

import aiai.core.utility.json.JSONUtilities;
import aiai.core.world.topology.Cell;
import aiai.core.world.topology.CellBuilder;
import aiai.core.world.topology.NamedDirections;
import aiai.core.world.topology.Region;
import aiai.core.world.topology.Topology;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Pentagame topology: a twenty-cell outer ring, five inner cells, columns of six cells joining the outer ring to the
 * inner cells, and runs of three cells joining consecutive inner cells.
 */
public class PentagameTopology implements Topology {
	protected int cellCount;
	/**
	 * Indexed [cell][direction], where -1 marks a direction with no neighbour; its 100 rows equal
	 * the 20+5+60+15 cells init creates.
	 */
	protected int[][] adjacencies;
	/**
	 * Each cell's neighbour ids in direction order with the -1 gaps removed, so an index into a
	 * row here is not a direction.
	 */
	protected int[][] neighbours;
	protected String[] cellNames;
	protected Cell[] cells;
	protected boolean[] deadCells;
	protected int[] liveCells;
	protected final Map<String,Cell> namedCells = new HashMap<>();
	protected int[] dimensions = new int[2];
	/**
	 * radials[cell][d] lists the cells reached by repeatedly stepping in direction d from cell,
	 * nearest first.
	 */
	private int[][][] radials;
	
	/**
	 * Direction names indexed by the constants below; empty until init fills it, so numDirections
	 * returns 0 before then.
	 */
	private List<String> directions = new ArrayList<String>();
	private static final int CW  = 0; // Clockwise outside ring
	private static final int WS  = 1; // Widdershins outside ring
	/**
	 * The ten non-ring directions pair as d and d+5 (NNE/SSW, E/W, SSE/NNW, WSW/ENE, WNW/ESE), and
	 * init computes opposites from this layout.
	 */
	private static final int NNE = 2;
	private static final int E   = 3;
	private static final int SSE = 4;
	private static final int WSW = 5;
	private static final int WNW = 6;
	private static final int SSW = 7;
	private static final int W   = 8;
	private static final int NNW = 9;
	private static final int ENE = 10;
	private static final int ESE = 11;
	
	
	
	@Override
	public void init(Object resolver, Object mgl) 
	{
		// cidx is the next id and always equals cellList.size(), so each cell id indexes directly
		// into the arrays built later.
		List<CellBuilder> cellList = new ArrayList<>();
		Map<String,CellBuilder> cellMap = new HashMap<>();
		int cidx = 0;
		
		this.directions = Arrays.stream(new String[] { "CW", "WS", "NNE", "E", "SSE", "WSW", "WNW", "SSW", "W", "NNW", "ENE", "ESE"}).collect(Collectors.toList());
		this.dimensions = new int[] { 19, 19 };
		// Every entry starts at -1 so unset directions read as no neighbour.
		this.adjacencies = new int[100][this.directions.size()];
		for (int[] ns : this.adjacencies)
			Arrays.fill(ns,-1);
		
		// Create the twenty-cell outer ring.
		for (int i=0;i < 20;++i)
		{
			CellBuilder cb = new CellBuilder();
			cb.setLabel(""+cidx);
			cb.setCellId(cidx);
			cellList.add(cb);
			cellMap.put(cb.getLabel(),cb);
			
			// The ring wraps: cell 19 steps CW to 0, and cell 0 steps WS to (0+20-1)%20 = 19,
			// where adding 20 keeps the operand non-negative.
			this.adjacencies[cidx][CW] = (cidx+1)%20;
			this.adjacencies[cidx][WS] = (cidx+20-1)%20;
			++cidx;
		}
		
		// Now create five inner cells
		for (int i=0;i < 5;++i)
		{
			// Inner cells get no links here; the columns and inner runs below set them.
			CellBuilder cb = new CellBuilder();
			cb.setLabel(""+cidx);
			cb.setCellId(cidx);
			cellList.add(cb);
			cellMap.put(cb.getLabel(),cb);
			++cidx;
		}
		
		// Now attach columns of six cells, with outer and inner neighbours on the non-CW non-WS directions.
		int[][] o2iDirns = new int[][] { { SSW, SSE }, { W, WSW }, { NNW, WNW }, { ENE, NNE }, { ESE, E }};
		for (int oidx=0;oidx < 5;++oidx)
		{
			for (int offset = 2;offset <= 3;++offset)
			{
				// Example: oidx 1 starts at outer cell 4 and runs columns to inner cells
				// 20+(1+2)%5 = 23 and 20+(1+3)%5 = 24, so ring cells 0, 4, 8, 12 and 16 each send
				// two columns.
				int outer = oidx*4;
				int inner = 20+(oidx+offset)%5;
				int dirn = o2iDirns[oidx][offset-2];
				// SSW (7) gives 7+5 = 12, which is not below 12, so opp is 2 (NNE); SSE (4) gives
				// 9 (NNW).
				int opp = dirn+5 < this.directions.size() ? dirn+5 : dirn-5;
				
				for (int pt=0;pt < 6;++pt)
				{
					CellBuilder cb = new CellBuilder();
					cb.setLabel(""+cidx);
					cb.setCellId(cidx);
					cellList.add(cb);
					cellMap.put(cb.getLabel(),cb);
					
					// The sixth cell steps dirn to the inner cell, and the inner cell gets the
					// reverse link through opp.
					if (pt == 5)
					{
						this.adjacencies[cidx][dirn] = inner;
						this.adjacencies[inner][opp] = cidx;
					}
					else
					{
						this.adjacencies[cidx][dirn] = cidx+1;
					}
					// The first cell links back to the outer cell, which gets its dirn link into
					// the column; middle cells chain to id-1 and id+1.
					if (pt == 0)
					{
						this.adjacencies[cidx][opp] = outer;
						this.adjacencies[outer][dirn] = cidx;
					}
					else
					{
						this.adjacencies[cidx][opp] = cidx-1;
					}
					
					++cidx;
				}
			}
		}
		
		// Now connect up the inner ring
		int[] i2iDirns = new int[] { WNW, NNE, E, SSE, WSW };
		for (int oidx=0;oidx < 5;++oidx)
		{
			int inner1 = 20+oidx;
			// The modulo joins inner cell 24 back to 20 and closes the inner ring.
			int inner2 = 20+(oidx+1)%5;
			int dirn = i2iDirns[oidx];
			int opp = dirn+5 < this.directions.size() ? dirn+5 : dirn-5;

			for (int pt=0;pt < 3;++pt)
			{
				CellBuilder cb = new CellBuilder();
				cb.setLabel(""+cidx);
				cb.setCellId(cidx);
				cellList.add(cb);
				cellMap.put(cb.getLabel(),cb);
				
				// Same chaining as the columns but three cells long: the first hangs off inner1,
				// the last reaches inner2, each with a reverse link.
				if (pt == 2)
				{
					this.adjacencies[cidx][dirn] = inner2;
					this.adjacencies[inner2][opp] = cidx;
				}
				else
				{
					this.adjacencies[cidx][dirn] = cidx+1;
				}
				if (pt == 0)
				{
					this.adjacencies[inner1][dirn] = cidx;
					this.adjacencies[cidx][opp] = inner1;
				}
				else
				{
					this.adjacencies[cidx][opp] = cidx-1;
				}

				++cidx;
			}
		}
		
		// Now construct the neighbours matrix
		this.neighbours = new int[cellList.size()][];
		// Runs only after every link exists, since later steps write into earlier cells' rows.
		for (int cell=0;cell < this.adjacencies.length;++cell)
			this.neighbours[cell] = stripOff(this.adjacencies[cell]);
		
		// Names, cells, resolution maps
		this.cells = new Cell[cellList.size()];
		this.cellNames = new String[cellList.size()];
		for (CellBuilder cell : cellList)
		{
			// The Cell gets the full row including -1 entries, so its neighbour slots stay aligned
			// with directions.
			cell.setNbors(this.adjacencies[cell.getCellId()]);
			this.cells[cell.getCellId()] = cell.toCell();
			this.cellNames[cell.getCellId()] = cell.getLabel();
			this.namedCells.put(cell.getLabel(),this.cells[cell.getCellId()]);
		}
		
		// Generate radials
		this.radials = new int[this.adjacencies.length][numDirections()][];
		// Scratch buffer shared by every walk; each radial is copied out at its own length.
		int[] slides = new int[this.adjacencies.length];
		for (int cell=0;cell < this.adjacencies.length;++cell)
			for (int d=0;d < this.adjacencies[cell].length;++d)
			{
				if (this.adjacencies[cell][d] < 0)
					this.radials[cell][d] = new int[0];
				else
				{
					int count = 0;
					int pos = this.adjacencies[cell][d];
					// Stopping on a return to the start is needed for the closed outer ring: from
					// cell 0 going CW visits 1 through 19, reaches 0 and stops, giving 19 cells.
					while (pos != -1 && pos != cell)
					{
						slides[count++] = pos;
						pos = this.adjacencies[pos][d];
					}
					this.radials[cell][d] = Arrays.copyOf(slides,count);
				}
			}

		// All cells are live
		this.cellCount = this.cells.length;
		this.deadCells = new boolean[this.cellCount];
		int[] temp = new int[this.deadCells.length];
		int count = 0;
		for (int cell=0;cell < this.deadCells.length;++cell)
			if (!this.deadCells[cell])
				temp[count++] = cell;
		this.liveCells = Arrays.copyOf(temp,count);
	}

	/**
	 * Keeps the non-negative entries in their original order, e.g. {-1,5,-1,7} becomes {5,7}.
	 */
	private static int[] stripOff(int[] adj)
	{
		int[] temp = new int[adj.length];
		int pos = 0;
		for (int cell : adj)
			if (cell >= 0)
				temp[pos++] = cell;
		return Arrays.copyOf(temp,pos);
	}

	@Override
	public String describeMe() 
	{
		// initParams is an empty object because mglDefaults supplies no keys.
		return JSONUtilities.stringObject
		(
			JSONUtilities.stringKV("type","topology"),
			JSONUtilities.stringKV("name",getClass().getCanonicalName()),
			JSONUtilities.stringKV("directions",numDirections()),
			JSONUtilities.stringKV("initParams",JSONUtilities.objectDetail(mglDefaults()))
		);
	}

	@Override
	public Map<String,Object> mglDefaults() 
	{
		Map<String,Object> defaults = new HashMap<>();
		return defaults;
	}

	@Override
	public int numDirections() {
		return this.directions.size();
	}

	@Override
	public String directionName(int direction) {
		return this.directions.get(direction);
	}

	/**
	 * Reports -1 for every direction; the d/d+5 pairing is used only inside init.
	 */
	@Override
	public int opp(int direction) {
		return -1;
	}

	@Override
	public NamedDirections findDirections(String name) {
		return null;
	}

	@Override
	public Map<String, Region> namedRegions() {
		return null;
	}

	@Override
	public Region findRegion(String name) {
		return null;
	}

	@Override
	public Map<String, Object> parameters() {
		HashMap<String,Object> params = new HashMap<>();
		// Matches the 19 set in dimensions by init; neither value affects how the cells are
		// linked.
		params.put("size",19);
		return params;
	}

	@Override
	public int[][] adjacencies() {
		return this.adjacencies;
	}

	@Override
	public int[][] neighbours() {
		return this.neighbours;
	}

	@Override
	public int[][][] radials() {
		return this.radials;
	}
	
	@Override
	public int[][] validDirections() {
		throw new UnsupportedOperationException("This topology does not have an underlying grid.");
	}

	@Override
	public int cellCount() {
		return this.cellCount;
	}

	@Override
	public String cellToDescription(int cell) {
		// Negative ids such as -1 render as "Off"; any other id returns its label, which is the id
		// in decimal, e.g. 42 gives "42".
		if (cell < 0)
			return "Off";
		return this.cellNames[cell];
	}

	@Override
	public Cell descriptionToCell(String cellName) {
		// Takes the same decimal labels; a name with no match yields null from the map lookup.
		return this.namedCells.get(cellName);
	}

	@Override
	public Cell getCell(int cellId) {
		return this.cells[cellId];
	}

	@Override
	public int calcCellId(int... coords) {
		throw new UnsupportedOperationException("This topology does not have an underlying grid.");
	}

	@Override
	public int[] dimensions() {
		return this.dimensions;
	}

	@Override
	public boolean[] deadCells() {
		return this.deadCells;
	}

	@Override
	public int maxPossibleLine(int cellId, int... dirns) {
		throw new UnsupportedOperationException("AnyOldTopology is not grid based");
	}

	@Override
	public boolean onBoard(int... coords) {
		throw new UnsupportedOperationException("AnyOldTopology is not grid based");
	}

	@Override
	public int[] liveCells() {
		return this.liveCells;
	}
}
