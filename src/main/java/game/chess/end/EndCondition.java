package game.chess.end;

import game.chess.ChessEngine;

/**
 * A way a chess game ends, asked after each move once the next mover's moves are made.
 */
public interface EndCondition {
	/**
	 * Sets the engine's winner (negative for a draw) and reason if the game ends this way.
	 */
	void decide(ChessEngine engine);
}
