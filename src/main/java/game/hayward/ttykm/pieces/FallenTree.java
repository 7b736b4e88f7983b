/*
 * Immutable fallen-tree piece with a cell and a direction dirn. It always reports owner 0, and
 * moveTo keeps the direction. Both imageKey and notation depend on dirn, and notation also depends
 * on the cell.
 */
package game.hayward.ttykm.pieces;

import game.hayward.ttykm.TimeGame;

public class FallenTree implements TimePiece {

    private final int where;
    /**
     * Direction index; imageKey accepts only 0 to 3, which map in order to the n, e, s and w
     * images.
     */
    public final int dirn;

    public FallenTree(int where, int dirn) {
        this.where = where;
        this.dirn = dirn;
    }

    public TimePiece moveTo(int to) {
        return new FallenTree(to, dirn);
    }

    public int where() {
        return where;
    }

    public int who() {
        return 0;
    }

    public PieceType what() {
        return PieceType.TYPE_FALLEN_TREE;
    }

    public final static String IMAGE_NAME_N = "fallen_tree_n.png";
    public final static String IMAGE_NAME_E = "fallen_tree_e.png";
    public static final String IMAGE_NAME_S = "fallen_tree_s.png";
    public static final String IMAGE_NAME_W = "fallen_tree_w.png";

    public String imageKey() {

        return switch (dirn) {
            case 0 -> IMAGE_NAME_N;
            case 1 -> IMAGE_NAME_E;
            case 2 -> IMAGE_NAME_S;
            case 3 -> IMAGE_NAME_W;
            // Any dirn outside 0 to 3 throws here, even though the constructor accepts it.
            default -> throw new UnsupportedOperationException("Unknown direction");
        };
    }

    @Override
    public String notation(TimeGame game) {
        // The direction name always comes from the topology, but a negative cell prints "off"
        // without a cell lookup.
        return "Fallen Tree " + game.topology().directionName(dirn) + "@" + (where < 0 ? "off" : game.topology().cellToDescription(where));
    }
}
