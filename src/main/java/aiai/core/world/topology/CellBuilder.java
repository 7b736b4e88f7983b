/*
 * Mutable builder: set the id, label and neighbours, then call toCell; nbors starts as an empty
 * array.
 */
package aiai.core.world.topology;

public final class CellBuilder {
	private int cellId;
	private String label;
	private int[] nbors = new int[0];

	public void setLabel(String label) { this.label = label; }

	public String getLabel() { return label; }

	public void setCellId(int cellId) { this.cellId = cellId; }

	public int getCellId() { return cellId; }

	/**
	 * Copies the caller's array, but every toCell hands the same stored array to its Cell.
	 */
	public void setNbors(int[] nbors) { this.nbors = nbors.clone(); }

	public Cell toCell() { return new Cell(cellId, label, nbors); }
}
