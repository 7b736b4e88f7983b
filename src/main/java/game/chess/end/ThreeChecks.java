/*
 * Runs after the move, when mover is the side replying, so 3 - mover is the side whose check was
 * just counted.
 */
package game.chess.end;

import game.chess.ChessEngine;

/**
 * The side that has given three checks wins.
 */
public final class ThreeChecks implements EndCondition {
	@Override
	public void decide(ChessEngine engine) {
		if (engine.checks[3 - engine.mover] >= 3) {
			engine.winner = 3 - engine.mover;
			engine.reason = "Three checks";
		}
	}
}
