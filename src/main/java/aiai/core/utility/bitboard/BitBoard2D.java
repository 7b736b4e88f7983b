/*
 * BitSet-backed cell set; or and and cast the other board to BitSet, so it must be a BitBoard2D or
 * another BitSet. Bit number is x + y * width, with the width supplied per call through Context2D.
 */
package aiai.core.utility.bitboard;

import java.util.BitSet;

final class BitBoard2D extends BitSet implements IBitBoard2D {
	private static final long serialVersionUID = 1L;
	/** The hex neighbours as (dx, dy), in the order of world.topology.Hex. */
	private static final int[][] HEX_STEPS = { { 1, 0 }, { 1, -1 }, { 0, -1 }, { -1, 0 }, { -1, 1 }, { 0, 1 } };

	@Override
	public IBitBoard2D deepCopy() {
		// BitSet.clone copies the bits, so the copy changes independently.
		return (IBitBoard2D) clone();
	}

	@Override
	public void or(IBitBoard2D other) {
		super.or((BitSet) other);
	}

	@Override
	public void and(IBitBoard2D other) {
		super.and((BitSet) other);
	}

	@Override
	public IBitBoard2D allHexAdjacentExclusive(Context2D context) {
		BitBoard2D result = new BitBoard2D();
		for (int cell = nextSetBit(0); cell >= 0; cell = nextSetBit(cell + 1)) {
			for (int[] step : HEX_STEPS) {
				// Cell 7 on width 5 is x 2, y 1; step (1, -1) gives x 3, y 0, cell 3.
				int x = cell % context.width + step[0];
				int y = cell / context.width + step[1];
				// Steps off any edge are dropped rather than wrapped onto the next row.
				if (x >= 0 && x < context.width && y >= 0 && y < context.height) {
					result.set(x + y * context.width);
				}
			}
		}
		// Removing the original cells leaves only the ring around them.
		result.andNot(this);
		return result;
	}
}
