/*
 * Builds, for one piece type and owner, the value tables that ChessEngine's incremental score and
 * phase blend read: a base value plus a weight per cell, each split into midgame and endgame. A
 * cell's weight adds the piece's centre weight times the cell's nearness to the centre and its
 * advance weight times the rows advanced. So pawns gain by advancing, and the king loses for the
 * centre in the midgame but gains for it in the endgame.
 */
package game.chess;

import aiai.core.world.topology.Topology;

import game.chess.piece.Piece;

/**
 * A piece's values for one owner, in pawns: a base value and a weight per cell, each for the
 * midgame and the endgame.
 */
public final class BasePieceValues {
	/**
	 * By piece ordinal: base mid and end values, then the mid and end weights of nearness to the
	 * centre, then those of the rows advanced from the owner's edge.
	 */
	private static final double[][] VALUES = {
		{ 1, 1.2, 0, 0, 0.3, 0.8 },
		{ 3.2, 3, 0.5, 0.3, 0, 0 },
		{ 3.3, 3.5, 0.3, 0.2, 0, 0 },
		{ 5, 5.5, 0.1, 0.1, 0, 0 },
		{ 9, 9.5, 0.2, 0.3, 0, 0 },
		{ 0, 0, -0.5, 0.6, 0, 0 } };
	public final double baseMidValue;
	public final double baseEndValue;
	public final double[] midgameCellWeights;
	public final double[] endgameCellWeights;

	/**
	 * Nearness to the centre is 1 on the four centre cells and 0 in the corners; the advance is 0
	 * on the owner's own edge and 1 on the far one (player 2 starts in the north).
	 */
	BasePieceValues(Piece piece, int owner, Topology topology) {
		double[] v = VALUES[piece.ordinal()];
		baseMidValue = v[0];
		baseEndValue = v[1];
		int cols = topology.dimensions()[0];
		int rows = topology.dimensions()[1];
		midgameCellWeights = new double[topology.cellCount()];
		endgameCellWeights = new double[topology.cellCount()];
		// far is a corner's distance from the midpoint, plus one. On 8 x 8 it is 7; a centre cell
		// lies 1 from the midpoint and a corner 7, so centre runs from (7 - 1) / 6 = 1 down to (7
		// - 7) / 6 = 0.
		double far = (cols + rows) / 2.0 - 1;
		for (int cell = 0; cell < midgameCellWeights.length; ++cell) {
			int x = cell % cols;
			int y = cell / cols;
			double centre = (far - Math.abs(x - (cols - 1) / 2.0) - Math.abs(y - (rows - 1) / 2.0)) / (far - 1);
			// Worked example: for owner 1 on 8 rows, a pawn on y = 1 has advance 6 / 7, so its
			// midgame weight is 0.3 x 6/7, about 0.26. Owner 0 also counts from the south edge.
			double advance = (owner == 2 ? y : rows - 1 - y) / (rows - 1.0);
			midgameCellWeights[cell] = v[2] * centre + v[4] * advance;
			endgameCellWeights[cell] = v[3] * centre + v[5] * advance;
		}
	}
}
