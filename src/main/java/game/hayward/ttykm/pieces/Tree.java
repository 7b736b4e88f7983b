/*
 * Immutable tree piece holding only a cell. It reports owner 0, always uses one image, and moveTo
 * returns a new Tree at the target cell.
 */
package game.hayward.ttykm.pieces;

import game.hayward.ttykm.TimeGame;

public class Tree implements TimePiece {

    private final int where;

    public Tree(int where) {
        this.where = where;
    }

    public TimePiece moveTo(int to) {
        return new Tree(to);
    }

    public int where() {
        return where;
    }

    public int who() {
        return 0;
    }

    public PieceType what() {
        return PieceType.TYPE_TREE;
    }

    public final static String IMAGE_NAME = "tree.png";

    public String imageKey() {
        return IMAGE_NAME;
    }

    @Override
    public String notation(TimeGame game) {
        // A negative cell prints as Tree@off; otherwise the topology describes the cell.
        return "Tree@" + (where < 0 ? "off" : game.topology().cellToDescription(where));
    }
}
