/*
 * Makes Zobrist key tables from a Random seeded by a class name.
 */
package aiai.core.utility;

import java.util.Random;

/**
 * Random keys for Zobrist hashing, the same for a class on every run.
 */
public final class HashGenerator {
	private HashGenerator() {}

	public static Random classRng(Class<?> cls) {
		// String.hashCode is fixed by Java, so a class gets the same seed and the same keys on
		// every run.
		return new Random(cls.getName().hashCode());
	}

	/**
	 * Rows draw from r one after another, so the order of calls on one Random decides which keys
	 * land where.
	 */
	public static long[][] hashArray2D(Random r, int rows, int cols) {
		long[][] hashes = new long[rows][];
		for (int row = 0; row < rows; ++row) {
			hashes[row] = hashArray1D(r, cols);
		}
		return hashes;
	}

	public static long[] hashArray1D(Random r, int length) {
		return r.longs(length).toArray();
	}
}
