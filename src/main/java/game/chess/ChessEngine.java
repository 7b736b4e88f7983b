/*
 * Plays two-player chess on a square board whose cells run row by row from the north-west, cell =
 * x + y x cols, with player 1 moving north toward row 0. init sets out the pieces, and each
 * applyAction updates board, pieceStates, the off counts and the scores together, then makes the
 * next mover's legal moves for generateActions and the end conditions to read. board and
 * pieceStates must agree: every PieceState sits at board[p.cell] and at pieceStates[owner][p.pid].
 * Outside safe's scratch board, only place, remove and relocate change them, and each keeps the
 * scores through account. The opponent is always written 3 - player.
 */
package game.chess;

import aiai.core.action.ActionInstance;
import aiai.core.graphics.drawable.DrawableItem;
import aiai.core.graphics.drawable.ViewerType;
import aiai.core.skin.Skin;
import aiai.core.utility.FactoryException;

import game.BaseGame;
import game.chess.actions.ChessAction;
import game.chess.end.EndCondition;
import game.chess.piece.Piece;
import game.chess.piece.PieceState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Orthodox chess for two players on an 8 x 8 world.topology.Square, White (1) from the south
 * edge, Black (2) from the north. The definition adds the end conditions, explosions, fog and
 * the display flags (see ChessData).
 */
public final class ChessEngine extends BaseGame {
	public ChessData data;
	/** The pieces on the board by owner (0 holds none); a piece's pid is its index. */
	public PieceState[][] pieceStates;
	/** Checks given, by player. */
	public int[] checks;
	/** By player: the midgame values (base and cell) of their pieces, kept up to date. */
	public double[] incrementalScoresMid;
	/** Base midgame value of the pieces on the board now, and at the start. */
	public double currentPieceValues;
	public double totalPieceValues;
	public PieceState lastCapture;
	public PieceState penultimateCapture;
	/** Why the game ended. */
	public String reason;
	/**
	 * This field initialiser also runs in the copy constructor, so each copy's ThreatMaps reads
	 * that copy's own board.
	 */
	public final ThreatMaps threatMaps = new ThreatMaps(this);
	private PieceState[] board;
	/** Pieces off the board, by owner and piece ordinal. */
	private int[][] off;
	/**
	 * lastTo, lastExplosion and epCell describe the last move only, and applyAction overwrites
	 * them on every move.
	 */
	private int lastTo = -1;
	private int lastExplosion = -1;
	/** The cell a pawn's double step has just crossed, or -1. */
	private int epCell = -1;
	/** The mover's legal moves, made after each move. */
	private List<ChessAction> legal;

	public ChessEngine() {}

	/**
	 * Deep enough for search: the arrays that moves change are cloned, and each PieceState is
	 * copied once and put into both the new board and pieceStates, so the two still hold the same
	 * objects. data and legal are shared; legal is only ever replaced, never changed, and
	 * ChessAction's fields are final.
	 */
	public ChessEngine(ChessEngine that) {
		super(that);
		data = that.data;
		checks = that.checks.clone();
		incrementalScoresMid = that.incrementalScoresMid.clone();
		currentPieceValues = that.currentPieceValues;
		totalPieceValues = that.totalPieceValues;
		lastCapture = that.lastCapture;
		penultimateCapture = that.penultimateCapture;
		reason = that.reason;
		off = new int[that.off.length][];
		for (int owner = 0; owner < off.length; ++owner) {
			off[owner] = that.off[owner].clone();
		}
		lastTo = that.lastTo;
		lastExplosion = that.lastExplosion;
		epCell = that.epCell;
		legal = that.legal;
		board = new PieceState[that.board.length];
		pieceStates = new PieceState[that.pieceStates.length][];
		for (int owner = 0; owner < pieceStates.length; ++owner) {
			pieceStates[owner] = new PieceState[that.pieceStates[owner].length];
			for (PieceState p : that.pieceStates[owner]) {
				// Indexing by p.pid keeps the same order; board is filled only from pieces, so
				// empty cells stay null.
				pieceStates[owner][p.pid] = board[p.cell] = p.copy();
			}
		}
	}

	@Override
	public ChessEngine deepCopy() {
		return new ChessEngine(this);
	}

	/**
	 * Sets out the orthodox start: each side's back row from the west R N B Q K B N R, its pawns
	 * in front.
	 */
	@Override
	public void init(Object resolver, Object json) throws FactoryException {
		super.init(resolver, json);
		data = new ChessData(json, topology, numPlayers);
		// Each owner starts with an empty array that place grows by one per piece; owner 0's stays
		// empty.
		pieceStates = new PieceState[numPlayers + 1][0];
		board = new PieceState[topology.cellCount()];
		off = new int[numPlayers + 1][Piece.values().length];
		checks = new int[numPlayers + 1];
		incrementalScoresMid = new double[numPlayers + 1];
		int cols = topology.dimensions()[0];
		// last is the first cell of the south row, so player 1's back row goes there and its pawns
		// one row north; player 2 mirrors this on rows 0 and 1.
		int last = topology.cellCount() - cols;
		for (int x = 0; x < cols; ++x) {
			// Each digit is a Piece ordinal for column x, so the order of Piece's constants must
			// not change.
			Piece back = Piece.values()["31245213".charAt(x) - '0'];
			place(1, back, last + x);
			place(1, Piece.PAWN, last - cols + x);
			place(2, back, x);
			place(2, Piece.PAWN, cols + x);
		}
		// Taken after every place, so the phase in interpolate starts at exactly 1.
		totalPieceValues = currentPieceValues;
		// Must run after the pieces are placed, because generateActions returns only this list.
		legal = legalActions();
	}

	private void place(int owner, Piece type, int cell) {
		// The new pid is the current length, which keeps pid equal to the index.
		PieceState p = new PieceState(cell, owner, pieceStates[owner].length, type);
		pieceStates[owner] = Arrays.copyOf(pieceStates[owner], p.pid + 1);
		pieceStates[owner][p.pid] = board[cell] = p;
		account(p, 1);
	}

	/**
	 * Adds (sign 1) or takes away (sign -1) the piece's values from the phase and its owner's
	 * incremental score.
	 */
	private void account(PieceState p, int sign) {
		BasePieceValues v = data.basePieceValues.get(p.owner).get(p.pieceType);
		// Only midgame numbers are kept incrementally. The cell weight is read at p.cell, so
		// callers must account before and after changing a piece's cell or type.
		incrementalScoresMid[p.owner] += sign * (v.baseMidValue + v.midgameCellWeights[p.cell]);
		currentPieceValues += sign * v.baseMidValue;
	}

	/**
	 * Takes the piece off the board into getOff(); the last of its owner's pieces takes its pid.
	 * A king taken loses.
	 */
	private void remove(PieceState p) {
		account(p, -1);
		PieceState[] own = pieceStates[p.owner];
		// Moving the last piece into the freed slot keeps the array compact and pid equal to its
		// index. When p is itself the last, it is overwritten with itself and then cut off.
		own[p.pid] = own[own.length - 1];
		own[p.pid].pid = p.pid;
		pieceStates[p.owner] = Arrays.copyOf(own, own.length - 1);
		board[p.cell] = null;
		++off[p.owner][p.pieceType.ordinal()];
		penultimateCapture = lastCapture;
		lastCapture = p;
		// A king removed by capture or by a blast ends the game here; applyAction then makes no
		// more moves and the end conditions are skipped.
		if (p.pieceType == Piece.KING) {
			winner = 3 - p.owner;
			reason = "King blown up";
		}
	}

	/**
	 * Moves the piece to the cell, as the given type (a promotion changes it).
	 */
	private void relocate(PieceState p, int to, Piece type) {
		// The -1 before the change and the +1 after it swap the old cell and type for the new in
		// the score, so a promotion is scored as the new piece.
		account(p, -1);
		board[p.cell] = null;
		p.cell = to;
		p.pieceType = type;
		p.moved = true;
		board[to] = p;
		account(p, 1);
	}

	@Override
	public String name() { return defaultName(); }

	@Override
	public List<ChessAction> generateActions() { return legal; }

	/**
	 * The player's moves as if it were on move; the mover's are generateActions().
	 */
	public List<ChessAction> actionsFor(int player) {
		// legal is already made for the mover, so only another player needs a copy.
		if (player == mover) {
			return legal;
		}
		ChessEngine copy = deepCopy();
		copy.mover = player;
		// Without this reset, this player's pawns could take en passant onto the empty cell that
		// their own side's double step just crossed.
		copy.epCell = -1;
		return copy.legalActions();
	}

	/**
	 * Plays the move; with explosions a capture also takes the capturer and every piece but pawns
	 * next to the capture cell. Then counts a check given, makes the next legal moves and asks
	 * the end conditions in turn.
	 */
	@Override
	public void applyAction(ActionInstance ai) {
		ChessAction a = (ChessAction) ai;
		int cols = topology.dimensions()[0];
		// row is the first cell of the mover's starting row. An en passant victim stands on that
		// row in the destination's column, which is why its cell is row + a.to % cols rather than
		// a.to.
		int row = a.from - a.from % cols;
		PieceState p = board[a.from];
		PieceState victim = board[a.kind == ChessAction.EN_PASSANT ? row + a.to % cols : a.to];
		lastExplosion = -1;
		// The victim must go first. relocate writes the mover into board[a.to], and removing the
		// victim afterwards would clear the mover's new cell.
		if (victim != null) {
			remove(victim);
		}
		relocate(p, a.to, a.promotion == null ? p.pieceType : a.promotion);
		if (a.kind == ChessAction.CASTLING) {
			// The rook comes from the row's end the king moved toward and lands on the cell the
			// king crossed. For example, a king going from column 4 to 6 takes the rook from
			// column 7 to 5.
			relocate(board[a.to > a.from ? row + cols - 1 : row], (a.from + a.to) / 2, Piece.ROOK);
		}
		// For example, a double step from cell 52 to 36 on 8 x 8 marks 44 as the en passant cell.
		epCell = a.kind == ChessAction.DOUBLE_STEP ? (a.from + a.to) / 2 : -1;
		// The capturer is taken from a.to after it has moved. Pawns next to the blast stay, but
		// every other piece of either side goes, kings included.
		if (victim != null && data.explosions) {
			lastExplosion = a.to;
			remove(p);
			for (int n : topology.neighbours()[a.to]) {
				if (board[n] != null && board[n].pieceType != Piece.PAWN) {
					remove(board[n]);
				}
			}
		}
		lastTo = a.to;
		// After advancePlayer, mover is the side to reply, so a check found now was given by 3 -
		// mover and is credited to it.
		advancePlayer();
		if (winner == 0 && isInCheck()) {
			++checks[3 - mover];
		}
		// The next moves are made before the end conditions run, because Checkmate and Stalemate
		// read them. Once a winner is set, the list is empty and the later conditions are skipped.
		legal = winner == 0 ? legalActions() : List.of();
		for (EndCondition end : data.endConditions) {
			if (winner == 0) {
				end.decide(this);
			}
		}
	}

	/**
	 * The mover's moves that leave their king unattacked, castling last.
	 */
	private List<ChessAction> legalActions() {
		List<ChessAction> out = new ArrayList<>();
		int cols = topology.dimensions()[0];
		for (PieceState p : pieceStates[mover]) {
			if (p.pieceType == Piece.PAWN) {
				// Player 1 moves toward row 0, so one is -cols away from the pawn, and 2 * one -
				// p.cell is the cell two ahead, which is read only when one is empty.
				int one = p.cell + (p.owner == 1 ? -cols : cols);
				if (board[one] == null) {
					pawnMove(out, p, one, false);
					if (!p.moved && board[2 * one - p.cell] == null) {
						out.add(new ChessAction(p.cell, 2 * one - p.cell, p.pieceType, false, null, ChessAction.DOUBLE_STEP));
					}
				}
				// A pawn's steps in Piece are its diagonal captures only, so a target counts only
				// when it holds an enemy or is the en passant cell.
				p.pieceType.generator().targets(this, p, c -> {
					if (board[c] != null && board[c].owner != p.owner) {
						pawnMove(out, p, c, true);
					} else if (c == epCell) {
						out.add(new ChessAction(p.cell, c, p.pieceType, true, null, ChessAction.EN_PASSANT));
					}
				});
			} else {
				p.pieceType.generator().targets(this, p, c -> {
					// Targets include the first piece on each line, so the mover's own pieces are
					// dropped here; the capture flag records whether the cell held an enemy.
					if (board[c] == null || board[c].owner != p.owner) {
						out.add(new ChessAction(p.cell, c, p.pieceType, board[c] != null, null, ChessAction.PLAIN));
					}
				});
			}
		}
		// Castling is added after this filter, so the checks below decide it, not safe.
		out.removeIf(a -> !safe(a));
		for (PieceState k : pieceStates[mover]) {
			// The king must be unmoved and not in check. Each side also needs its unmoved rook at
			// the row's end, empty cells up to it, and neither the crossed nor the landing cell
			// attacked. For a king on column 4, side +1 tests columns 5 and 6 for attack and
			// emptiness, up to the rook on 7.
			if (k.pieceType == Piece.KING && !k.moved && !attacked(k.cell, 3 - mover)) {
				for (int side = -1; side <= 1; side += 2) {
					int row = k.cell - k.cell % cols;
					PieceState rook = board[side > 0 ? row + cols - 1 : row];
					boolean ok = rook != null && rook.pieceType == Piece.ROOK && rook.owner == mover && !rook.moved
							&& !attacked(k.cell + side, 3 - mover) && !attacked(k.cell + 2 * side, 3 - mover);
					// ok is tested first, so rook.cell is read only when the rook condition held.
					for (int c = k.cell + side; ok && c != rook.cell; c += side) {
						ok = board[c] == null;
					}
					if (ok) {
						out.add(new ChessAction(k.cell, k.cell + 2 * side, k.pieceType, false, null, ChessAction.CASTLING));
					}
				}
			}
		}
		return out;
	}

	/**
	 * A pawn's move to the cell, one a promotion on the last row.
	 */
	private void pawnMove(List<ChessAction> out, PieceState p, int to, boolean capture) {
		// Reaching row 0 or the last row means the pawn's far edge, since pawns only move forward.
		int row = to / topology.dimensions()[0];
		if (row == 0 || row == topology.dimensions()[1] - 1) {
			// Adds one action per piece the rule allows; each is of kind PLAIN and carries its
			// promotion.
			for (Piece promotion : data.promotionRule.promotionsForPiece(this, p.owner, p.pieceType)) {
				out.add(new ChessAction(p.cell, to, p.pieceType, capture, promotion, ChessAction.PLAIN));
			}
		} else {
			out.add(new ChessAction(p.cell, to, p.pieceType, capture, null, ChessAction.PLAIN));
		}
	}

	/**
	 * Whether the move, tried on a copy of the board, leaves the mover's king there and
	 * unattacked, or blows up the enemy king.
	 */
	private boolean safe(ChessAction a) {
		// board is swapped for a scratch clone, so that attacked and the generators, which read
		// board, see the position after the move. It is put back before returning.
		PieceState[] keep = board;
		board = board.clone();
		int cols = topology.dimensions()[0];
		PieceState p = board[a.from];
		if (a.kind == ChessAction.EN_PASSANT) {
			// En passant's victim is cleared from its own cell, which is not a.to.
			board[a.from - a.from % cols + a.to % cols] = null;
		}
		board[a.from] = null;
		board[a.to] = p;
		if (a.capture && data.explosions) {
			board[a.to] = null;
			for (int n : topology.neighbours()[a.to]) {
				if (board[n] != null && board[n].pieceType != Piece.PAWN) {
					board[n] = null;
				}
			}
		}
		// pieceStates still hold the old cells, so for a king move the king's new cell comes from
		// the action.
		int king = p.pieceType == Piece.KING ? a.to : kingCell(mover);
		// A blast that takes the mover's own king makes the move illegal, even if it also takes
		// the enemy king. A move that removes the enemy king is allowed even if it leaves the
		// mover's king attacked.
		boolean ok = board[king] != null && (board[kingCell(3 - mover)] == null || !attacked(king, 3 - mover));
		board = keep;
		return ok;
	}

	private int kingCell(int owner) {
		for (PieceState p : pieceStates[owner]) {
			if (p.pieceType == Piece.KING) {
				return p.cell;
			}
		}
		return -1;
	}

	/**
	 * Whether a piece of the owner on the board attacks the cell.
	 */
	private boolean attacked(int cell, int owner) {
		for (PieceState p : pieceStates[owner]) {
			// The test board[p.cell] == p skips pieces removed on safe's scratch board, which
			// pieceStates still list.
			if (board[p.cell] == p && p.pieceType.generator().reaches(this, p, cell)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether the mover's king is attacked.
	 */
	public boolean isInCheck() { return attacked(kingCell(mover), 3 - mover); }

	public PieceState pieceForCell(int cell) { return board[cell]; }

	public int[][] getOff() { return off; }

	/**
	 * The off-board cell, in the rows below the board, where the owner's pieces of this type are
	 * shown: a row a player, a column a piece type, from the second column so that a count drawn
	 * to the west of its piece stays on the picture.
	 */
	public int offLocationForPiece(int owner, Piece piece) {
		// Example on 8 x 8: owner 2's queen (ordinal 4) is at 64 + 8 + 4 + 1 = 77, the sixth
		// column of the second off-board row.
		return topology.cellCount() + (owner - 1) * topology.dimensions()[0] + piece.ordinal() + 1;
	}

	/** The cell of the last move's explosion, or -1. */
	public int getLastExplosion() { return lastExplosion; }

	/** The cell the last move went to, or -1 before the first. */
	public int lastTo() { return lastTo; }

	public int historyCount() { return histCount; }

	public int getOwner() { return mover; }

	public String getOwnerName() { return getPlayerName(mover); }

	/**
	 * The midgame value blended with the endgame one by the phase, the share of the start's piece
	 * value still on the board.
	 */
	public double interpolate(double mid, double end) {
		// Example: at the start each side holds 40 in base midgame value, 80 in all. With 60 left,
		// the phase is 0.75, so interpolate(2, 1) gives 0.75 x 2 + 0.25 x 1 = 1.75.
		double phase = currentPieceValues / totalPieceValues;
		return phase * mid + (1 - phase) * end;
	}

	@Override
	public String getPlayerName(int who) { return who == 1 ? "White" : "Black"; }

	@Override
	public String stateDescription() { return data.display.stateDescription(this, ViewerType.HUMAN, mover); }

	@Override
	public List<DrawableItem> drawables(ViewerType viewerType, int viewer, Object resolver) {
		return data.display.drawables(this, viewerType, viewer, resolver);
	}

	@Override
	public String textForCell(ViewerType viewerType, int viewer, int cell) {
		return data.display.textForCell(this, viewerType, viewer, cell);
	}

	@Override
	public List<Skin> skins() {
		List<Skin> skins = super.skins();
		skins.add(new ExplosionSkin());
		skins.add(new FoggedSkin());
		return skins;
	}

	@Override
	public int[] getOwnedPieceCounts() {
		// Index 0 stands for owner 0, which never has pieces.
		return new int[] { 0, pieceStates[1].length, pieceStates[2].length };
	}

	@Override
	public boolean isFogOfWar() { return data.fog; }
}
