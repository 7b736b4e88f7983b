/*
 * Lists the types a piece may promote to: four for a pawn, an empty set for any other piece; the
 * owner is not consulted.
 */
package game.chess.piece;

import game.chess.ChessEngine;

/**
 * A pawn on the last row becomes a queen, rook, bishop or knight; nothing else promotes.
 */
public final class PromotionRule {
	public PieceSet promotionsForPiece(ChessEngine engine, int owner, Piece piece) {
		PieceSet set = engine.data.pieceResolver.emptySet();
		if (piece == Piece.PAWN) {
			set.add(Piece.QUEEN);
			set.add(Piece.ROOK);
			set.add(Piece.BISHOP);
			set.add(Piece.KNIGHT);
		}
		return set;
	}
}
