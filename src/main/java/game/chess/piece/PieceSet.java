/*
 * A sorted set of Piece values, kept in Piece's natural order.
 */
package game.chess.piece;

import java.util.TreeSet;

/**
 * Piece types, in their order.
 */
public final class PieceSet extends TreeSet<Piece> {
	private static final long serialVersionUID = 1L;
}
