/*
 * Holds one move as final values: the two cells, the moving piece, a capture flag, a promotion and
 * a kind that tells ChessEngine.applyAction which extra step to take. That step is marking the en
 * passant cell, taking a pawn off another cell, or moving the rook. notation turns the move into
 * text through the game's topology.
 */
package game.chess.actions;

import aiai.core.action.ActionDisplayType;
import aiai.core.action.hashless.AbstractActionInstance;
import aiai.core.domain.Domain;
import aiai.core.domain.game.Game;
import aiai.core.world.topology.Topology;

import game.chess.piece.Piece;

/**
 * A chess move, written plainly: "e2-e4", "Ng1-f3", "e7xd8=Q" (en passant too is a capture on
 * the cell moved to), "O-O" and "O-O-O" for the king's castling.
 */
public final class ChessAction extends AbstractActionInstance {
	/** The kinds of move. */
	public static final int PLAIN = 0;
	public static final int DOUBLE_STEP = 1;
	public static final int EN_PASSANT = 2;
	public static final int CASTLING = 3;
	public final int from;
	public final int to;
	public final Piece piece;
	public final boolean capture;
	/** What a pawn becomes, or null. */
	public final Piece promotion;
	/**
	 * PLAIN also covers captures and promotions; only the other three kinds change what
	 * applyAction does.
	 */
	public final int kind;

	public ChessAction(int from, int to, Piece piece, boolean capture, Piece promotion, int kind) {
		this.from = from;
		this.to = to;
		this.piece = piece;
		this.capture = capture;
		this.promotion = promotion;
		this.kind = kind;
	}

	@Override
	public <T extends Domain> int fromCell(T resolver) { return from; }

	@Override
	public <T extends Domain> int toCell(T resolver) { return to; }

	@Override
	public <T extends Domain> String notation(T resolver) {
		if (kind == CASTLING) {
			// Castling is told apart by direction alone: a king going to a higher cell moves
			// toward the east rook.
			return to > from ? "O-O" : "O-O-O";
		}
		Topology t = ((Game) resolver).topology();
		// A pawn's move carries no letter. The resolver must be a Game, since it is cast to one.
		return (piece == Piece.PAWN ? "" : piece.notation()) + t.cellToDescription(from) + (capture ? "x" : "-")
				+ t.cellToDescription(to) + (promotion == null ? "" : "=" + promotion.notation());
	}

	@Override
	public ActionDisplayType displayType() { return ActionDisplayType.TRANSLATE; }
}
