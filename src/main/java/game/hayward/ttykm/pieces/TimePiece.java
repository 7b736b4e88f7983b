/*
 * A time-game piece: its cell, owner and type. TimeGame keeps pieces in a board array indexed by
 * where(), and moving one means placing the new piece that moveTo returns.
 */
package game.hayward.ttykm.pieces;

import game.hayward.ttykm.TimeGame;

/**
 * A piece of the time game. Pieces are immutable: moveTo returns a new piece on the other cell.
 */
public interface TimePiece {
    enum PieceType {
        TYPE_AGENT, TYPE_SHRUB, TYPE_TREE, TYPE_FALLEN_TREE, TYPE_STATUE, TYPE_ELEPHANT
    }

    int where();

    /**
     * The owner: 1 or 2, or 0 for a neutral piece.
     */
    int who();

    PieceType what();

    TimePiece moveTo(int to);

    /**
     * The key of the piece's image in the skin.
     */
    String imageKey();

    String notation(TimeGame game);
}
