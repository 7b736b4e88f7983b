/*
 * Carries a board's width and height from dims[0] and dims[1]; BitBoard2D reads them for
 * coordinates, since the bitboards store no size.
 */
package aiai.core.utility.bitboard;

/**
 * The board size that bitboards are made for.
 */
public final class Context2D {
	final int width;
	final int height;

	public Context2D(int[] dims) {
		this.width = dims[0];
		this.height = dims[1];
	}

	public IBitBoard2D createBitBoard2D() {
		return new BitBoard2D();
	}

	/**
	 * A board with just that cell set.
	 */
	public IBitBoard2D createBitBoard2D(int cell) {
		IBitBoard2D board = new BitBoard2D();
		board.set(cell);
		return board;
	}
}
