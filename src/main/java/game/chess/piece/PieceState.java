/*
 * Tracks one piece's cell, owner, type and moved flag for the chess engine, and values it from the
 * engine's per-owner base values and cell weights, blended by game phase.
 */
package game.chess.piece;

import game.chess.BasePieceValues;
import game.chess.ChessEngine;

/**
 * A piece in play (or last seen, once captured).
 */
public final class PieceState {
	public int cell;
	public final int owner;
	/** Its index in the engine's pieceStates[owner]. */
	public int pid;
	public Piece pieceType;
	/** Whether it has moved: an unmoved pawn may step twice, an unmoved king and rook castle. */
	public boolean moved;

	public PieceState(int cell, int owner, int pid, Piece pieceType) {
		this.cell = cell;
		this.owner = owner;
		this.pid = pid;
		this.pieceType = pieceType;
	}

	public PieceState copy() {
		// pid and moved carry over, so the copy keeps the original's slot and castling or
		// double-step rights.
		PieceState copy = new PieceState(cell, owner, pid, pieceType);
		copy.moved = moved;
		return copy;
	}

	public String displayKey(ChessEngine engine, int index) { return pieceType.skin().key(owner, index); }

	public String toString(ChessEngine engine) {
		return engine.getPlayerName(owner) + " " + pieceType + " " + engine.topology().cellToDescription(cell) + " #" + pid;
	}

	/**
	 * Base value plus cell weight, the midgame sum blended with the endgame one by the phase.
	 */
	public double currentValue(ChessEngine engine) {
		BasePieceValues v = engine.data.basePieceValues.get(owner).get(pieceType);
		// Both weight arrays are indexed by the current cell, so the value changes as the piece
		// moves.
		return engine.interpolate(v.baseMidValue + v.midgameCellWeights[cell], v.baseEndValue + v.endgameCellWeights[cell]);
	}
}
