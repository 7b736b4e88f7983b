/*
 * Immutable shrub piece holding only a cell. It reports owner 0, always uses one image, and moveTo
 * returns a new Shrub at the target cell.
 */
package game.hayward.ttykm.pieces;

import game.hayward.ttykm.TimeGame;

public class Shrub implements TimePiece {

    private final int where;

    public Shrub(int where) {
        this.where = where;
    }

    public TimePiece moveTo(int to) {
        return new Shrub(to);
    }

    public int where() {
        return where;
    }

    public int who() {
        return 0;
    }

    public PieceType what() {
        return PieceType.TYPE_SHRUB;
    }

    public final static String IMAGE_NAME = "shrub.png";

    public String imageKey() {
        return IMAGE_NAME;
    }

    @Override
    public String notation(TimeGame game) {
        // A negative cell prints as Shrub@off; otherwise the topology describes the cell.
        return "Shrub@" + (where < 0 ? "off" : game.topology().cellToDescription(where));
    }
}
