/*
 * Uses the same move list as Checkmate with the opposite check test, so only one of the two can
 * end a game; winner -1 marks the draw.
 */
package game.chess.end;

import game.chess.ChessEngine;

/**
 * The mover is not in check and has no move: a draw.
 */
public final class Stalemate implements EndCondition {
	@Override
	public void decide(ChessEngine engine) {
		if (engine.generateActions().isEmpty() && !engine.isInCheck()) {
			engine.winner = -1;
			engine.reason = "Stalemate";
		}
	}
}
