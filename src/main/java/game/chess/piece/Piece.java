/*
 * Defines the six piece types in a fixed order whose ordinals other code indexes by:
 * BasePieceValues' table, ChessEngine's starting-row digits, the off counts and the off-board
 * column. Each constant's trailing numbers are its steps in pairs, given with the slide flag to
 * its MoveGenerator, while the outline goes to its PieceSkin. Reordering or inserting a constant
 * shifts all of those lookups.
 */
package game.chess.piece;

import game.chess.eval.SearchtimeEvaluator;

/**
 * The orthodox chess pieces. Each has its letter, its moves as steps {column, row forward}
 * (repeated for a slider, a pawn's being its captures), and its outline as x y corners on a
 * 16 x 16 grid.
 */
public enum Piece {
	/**
	 * The pawn's two steps are its diagonal captures only. Its forward steps, double step and en
	 * passant are made by ChessEngine itself.
	 */
	PAWN("P", "Steps one cell forward, or two from its first cell, onto an empty cell; captures one cell diagonally forward, also en passant a pawn that has just stepped two past that cell.",
			"8 2 10 3 10 6 9 7 11 8 9 9 10 12 12 14 4 14 6 12 7 9 5 8 7 7 6 6 6 3", false, -1, 1, 1, 1),
	KNIGHT("N", "Jumps two cells along a row or column and one aside, over any piece.",
			"7 2 9 3 12 5 13 9 12 12 13 14 3 14 4 12 7 9 5 9 3 10 2 8 4 5 6 4", false, 1, 2, 2, 1, 2, -1, 1, -2, -1, -2, -2, -1, -2, 1, -1, 2),
	BISHOP("B", "Slides any number of empty cells diagonally.",
			"8 1 9 3 11 6 10 9 9 10 10 12 12 14 4 14 6 12 7 10 6 9 5 6 7 3", true, 1, 1, 1, -1, -1, -1, -1, 1),
	ROOK("R", "Slides any number of empty cells along its row or column.",
			"3 2 5 2 5 4 7 4 7 2 9 2 9 4 11 4 11 2 13 2 13 6 11 7 11 12 13 14 3 14 5 12 5 7 3 6", true, 0, 1, 1, 0, 0, -1, -1, 0),
	QUEEN("Q", "Slides any number of empty cells along its row, column or diagonals.",
			"2 4 5 8 5 3 7 7 8 2 9 7 11 3 11 8 14 4 12 12 13 14 3 14 4 12", true, 0, 1, 1, 0, 0, -1, -1, 0, 1, 1, 1, -1, -1, -1, -1, 1),
	/**
	 * The king has the queen's eight steps without sliding; castling is added by ChessEngine, not
	 * by these steps.
	 */
	KING("K", "Steps to any neighbouring cell not attacked; castles, if it and the rook have not moved, two cells towards the rook, which jumps over it, when the cells between are empty and the king does not pass through check.",
			"7 1 9 1 9 3 11 3 11 5 9 5 9 7 12 8 11 12 13 14 3 14 5 12 4 8 7 7 7 5 5 5 5 3 7 3", false, 0, 1, 1, 0, 0, -1, -1, 0, 1, 1, 1, -1, -1, -1, -1, 1);

	private final String notation;
	private final MoveGenerator generator;
	private final PieceSkin skin;

	Piece(String notation, String moves, String outline, boolean slides, int... steps) {
		this.notation = notation;
		this.generator = new MoveGenerator(moves, slides, steps);
		this.skin = new PieceSkin(this, outline);
	}

	public String notation() { return notation; }

	/**
	 * Where the piece's rules are written up.
	 */
	public String footnotes() {
		// Capitalises only the first letter, for example KNIGHT to Knight; the sentence uses the
		// name in lower case and the link part uses the capitalised form.
		String name = name().charAt(0) + name().substring(1).toLowerCase();
		return "The " + name.toLowerCase() + " of orthodox chess: https://en.wikipedia.org/wiki/" + name + "_(chess)";
	}

	public PieceSkin skin() { return skin; }

	public MoveGenerator generator() { return generator; }

	/**
	 * Returns a new evaluator on each call. SearchtimeEvaluator has no fields, so a caller may
	 * also keep one and reuse it.
	 */
	public SearchtimeEvaluator pieceEvaluationGenerator() { return new SearchtimeEvaluator(); }
}
