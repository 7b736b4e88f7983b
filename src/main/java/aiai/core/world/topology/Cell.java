/*
 * Cell record made by CellBuilder.toCell through the package-private constructor; the fields are
 * final, but the nbors array is stored as passed.
 */
package aiai.core.world.topology;

/**
 * A cell of a topology: its id, its label and its neighbour in each direction (-1 for none).
 */
public final class Cell {
	public final int id;
	public final String label;
	public final int[] nbors;

	Cell(int id, String label, int[] nbors) {
		this.id = id;
		this.label = label;
		this.nbors = nbors;
	}
}
