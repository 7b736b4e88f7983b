/*
 * Cell-set interface made through Context2D; or and and change this set in place, while deepCopy
 * and allHexAdjacentExclusive return new sets.
 */
package aiai.core.utility.bitboard;

/**
 * A set of cells of a two-dimensional board, cell = x + y * width.
 */
public interface IBitBoard2D {
	int nextSetBit(int from);

	void set(int cell);

	boolean get(int cell);

	void clear(int cell);

	void clear();

	boolean isEmpty();

	int cardinality();

	IBitBoard2D deepCopy();

	void or(IBitBoard2D other);

	void and(IBitBoard2D other);

	/**
	 * The cells next to the set ones on a hex layout (that of world.topology.Hex), less the set
	 * ones.
	 */
	IBitBoard2D allHexAdjacentExclusive(Context2D context);
}
