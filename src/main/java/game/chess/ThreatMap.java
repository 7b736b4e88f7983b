/*
 * Takes a one-time snapshot: the constructor asks each selected owner's piece generators for their
 * targets and sets those bits, so the map does not follow later moves.
 */
package game.chess;

import aiai.core.utility.bitboard.Context2D;
import aiai.core.utility.bitboard.IBitBoard2D;

import game.chess.piece.PieceState;

import java.util.function.IntPredicate;

/**
 * The cells some players' pieces attack.
 */
public final class ThreatMap {
	/** Every attacked cell, empty or not; a pawn attacks only diagonally forward. */
	public final IBitBoard2D attackedCellsAll;

	ThreatMap(ChessEngine engine, IntPredicate owners) {
		attackedCellsAll = new Context2D(engine.topology().dimensions()).createBitBoard2D();
		for (int owner = 1; owner <= engine.data.numPlayers; ++owner) {
			if (owners.test(owner)) {
				for (PieceState p : engine.pieceStates[owner]) {
					// targets includes the first occupied cell on each line, own pieces too, so
					// defended pieces are marked.
					p.pieceType.generator().targets(engine, p, attackedCellsAll::set);
				}
			}
		}
	}
}
