/*
 * Immutable Agent piece holding an owner number and a cell index, where a negative cell means off
 * the board. moveTo builds a new Agent at the target cell with the same owner and leaves this one
 * unchanged.
 */
package game.hayward.ttykm.pieces;

import game.hayward.ttykm.TimeGame;

public final class Agent implements TimePiece {
    final int who, where;

    public Agent(int who, int where) {
        this.who = who;
        this.where = where;
    }

    public int where() {
        return where;
    }

    public int who() {
        return who;
    }

    public PieceType what() {
        return PieceType.TYPE_AGENT;
    }

    public final static String IMAGE_NAME_W = "pawn_w.png";
    public static final String IMAGE_NAME_B = "pawn_b.png";

    public String imageKey() {
        return imageKey(who);
    }

    /**
     * Owner 1 maps to the white image and owner 2 to the black one. Any other owner, including 0,
     * throws, so image lookup fails for an unowned Agent.
     */
    public static String imageKey(int who) {
        return switch (who) {
            case 1 -> IMAGE_NAME_W;
            case 2 -> IMAGE_NAME_B;
            default -> throw new UnsupportedOperationException("Can't get here!");
        };
    }

    public String notation(TimeGame game) {
        // A negative cell prints as "off" without asking the topology, e.g. where = -1 gives
        // Agent@off.
        return "Agent@" + (where < 0 ? "off" : game.topology().cellToDescription(where));
    }

    @Override
    public TimePiece moveTo(int to) {
        return new Agent(who, to);
    }
}
