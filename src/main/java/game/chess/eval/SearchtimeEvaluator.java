/*
 * Adds each piece's current value into its owner's slot of a scores array, and explains the blend
 * as HTML.
 */
package game.chess.eval;

import game.chess.ChessEngine;
import game.chess.piece.PieceState;

/**
 * Scores a piece for its owner: its base and cell values, the midgame ones blended with the
 * endgame ones by the phase.
 */
public class SearchtimeEvaluator {
	public void addToScores(ChessEngine engine, PieceState state, double[] scores) {
		scores[state.owner] += state.currentValue(engine);
	}

	/**
	 * How addToScores comes to its score, as HTML.
	 */
	public String explainScores(ChessEngine engine, PieceState state) {
		// interpolate(1, 0) is the phase and interpolate(0, 1) is one minus it; for example 0.75
		// and 0.25 when three quarters of the starting value is left.
		return String.format("runtime = %.2f x (base + cell) mid + %.2f x (base + cell) end<br/>",
				engine.interpolate(1, 0), engine.interpolate(0, 1));
	}
}
