/*
 * Immutable statue piece with an owner and a cell; moveTo returns a new Statue with the same
 * owner. Unlike Agent, its static imageKey accepts owner 0 and returns the plain statue image.
 */
package game.hayward.ttykm.pieces;

import game.hayward.ttykm.TimeGame;

public class Statue implements TimePiece {
    final int who, where;

    public Statue(int who, int where) {
        this.who = who;
        this.where = where;
    }

    public TimePiece moveTo(int to) {
        return new Statue(who, to);
    }

    public int where() {
        return where;
    }

    public int who() {
        return who;
    }

    public PieceType what() {
        return PieceType.TYPE_STATUE;
    }

    public final static String IMAGE_NAME = "statue.png";
    public static final String IMAGE_NAME_W = "statue_w.png";
    public static final String IMAGE_NAME_B = "statue_b.png";

    public String imageKey() {
        return imageKey(who);
    }

    /**
     * Owner 0 maps to statue.png, 1 to statue_w.png and 2 to statue_b.png, and other values throw.
     * Being static, it gives an image key without building a Statue.
     */
    public static String imageKey(int who) {
        return switch (who) {
            case 0 -> IMAGE_NAME;
            case 1 -> IMAGE_NAME_W;
            case 2 -> IMAGE_NAME_B;
            default -> throw new UnsupportedOperationException("Can't get here!");
        };
    }

    @Override
    public String notation(TimeGame game) {
        // A negative cell prints as Statue@off; otherwise the topology describes the cell.
        return "Statue@" + (where < 0 ? "off" : game.topology().cellToDescription(where));
    }
}
