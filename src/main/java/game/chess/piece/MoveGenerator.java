/*
 * Turns a piece's step list into attacked cells in two ways: targets walks outward and reports
 * each cell, while reaches tests one cell directly. Both read the live board through pieceForCell,
 * so during ChessEngine.safe they see its scratch position. Steps are stored as flat pairs and
 * read two at a time.
 */
package game.chess.piece;

import game.chess.ChessEngine;

import java.util.function.IntConsumer;

/**
 * Where a piece goes: steps of {column, row forward}, forward being north for player 1 and south
 * for player 2, taken once or, for a slider, until a piece is met.
 */
public final class MoveGenerator {
	private final String description;
	private final boolean slides;
	private final int[] steps;

	MoveGenerator(String description, boolean slides, int[] steps) {
		this.description = description;
		this.slides = slides;
		this.steps = steps;
	}

	public void describeMoves(ChessEngine engine, Piece piece, int owner, StringBuilder sb) {
		sb.append(description);
	}

	/**
	 * Gives every cell the piece attacks, up to and with the first occupied one on a line.
	 */
	public void targets(ChessEngine engine, PieceState piece, IntConsumer out) {
		int cols = engine.topology().dimensions()[0];
		int rows = engine.topology().dimensions()[1];
		int forward = piece.owner == 1 ? -1 : 1;
		for (int i = 0; i < steps.length; i += 2) {
			// Each direction starts again from the piece's own cell, and leaving the board ends
			// that direction without wrapping onto another row.
			int x = piece.cell % cols;
			int y = piece.cell / cols;
			do {
				x += steps[i];
				y += forward * steps[i + 1];
				if (x < 0 || y < 0 || x >= cols || y >= rows) {
					break;
				}
				// A non-slider stops after one cell. A slider goes on until the cell it just gave
				// holds a piece.
				out.accept(x + y * cols);
			} while (slides && engine.pieceForCell(x + y * cols) == null);
		}
	}

	/**
	 * Whether the piece attacks the cell: the cell lies k steps away along one of its steps, k
	 * being 1 or, for a slider, any number with the cells between empty.
	 */
	public boolean reaches(ChessEngine engine, PieceState piece, int cell) {
		int cols = engine.topology().dimensions()[0];
		int forward = piece.owner == 1 ? -1 : 1;
		int dx = cell % cols - piece.cell % cols;
		// The row difference is turned into forward units, so the steps need no flip by owner.
		int dy = (cell / cols - piece.cell / cols) * forward;
		for (int i = 0; i < steps.length; i += 2) {
			int sx = steps[i];
			int sy = steps[i + 1];
			// k is the number of steps to the cell, taken from whichever step component is not
			// zero. For example, a player 1 queen on cell 59 of 8 x 8 aiming at 35 with step {0,
			// 1} gets dx 0, dy 3 and k 3, then checks cells 51 and 43 for emptiness.
			int k = sx != 0 ? dx / sx : dy / sy;
			// The k * sx and k * sy tests reject cells off the line, for example dx 3 and dy 2
			// against step {1, 1}.
			if (k >= 1 && k * sx == dx && k * sy == dy && (k == 1 || slides)) {
				int j = 1;
				while (j < k && engine.pieceForCell(piece.cell + j * (sx + forward * sy * cols)) == null) {
					++j;
				}
				if (j == k) {
					return true;
				}
			}
		}
		return false;
	}
}
