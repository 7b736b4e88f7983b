/*
 * Creates empty PieceSets; every call returns a new, separate set.
 */
package game.chess.piece;

/**
 * Makes the piece sets of a game.
 */
public final class PieceResolver {
	public PieceSet emptySet() { return new PieceSet(); }
}
