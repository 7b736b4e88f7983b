/*
 * Relies on ChessEngine making the next mover's moves before asking, so an empty list means the
 * side to move has no legal reply.
 */
package game.chess.end;

import game.chess.ChessEngine;

/**
 * The mover is in check and has no move: the other side wins.
 */
public final class Checkmate implements EndCondition {
	@Override
	public void decide(ChessEngine engine) {
		if (engine.generateActions().isEmpty() && engine.isInCheck()) {
			engine.winner = 3 - engine.mover;
			engine.reason = "Checkmate";
		}
	}
}
