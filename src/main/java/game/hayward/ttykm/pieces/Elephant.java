/*
 * Immutable Elephant piece with an owner, a LIGHT or DARK colour and a cell. moveTo and
 * changeOwner each build a new Elephant and keep the other two fields. imageKey picks one of six
 * images from the owner and colour, and notation shows the cell or "off".
 */
package game.hayward.ttykm.pieces;

import game.hayward.ttykm.TimeGame;

public class Elephant implements TimePiece {

    /**
     * Values for the colour field; only LIGHT is tested explicitly when choosing images.
     */
    public static final int LIGHT = 0, DARK = 1;

    private final int who, where;
    public final int colour;

    public Elephant(int who, int colour, int where) {
        this.who = who;
        this.where = where;
        this.colour = colour;
    }

    public TimePiece moveTo(int to) {
        return new Elephant(who, colour, to);
    }

    /**
     * Returns a copy with only the owner replaced, keeping colour and cell; this object is left
     * unchanged.
     */
    public Elephant changeOwner(int newOwner) {
        return new Elephant(newOwner, colour, where);
    }

    public int where() {
        return where;
    }

    public int who() {
        return who;
    }

    public PieceType what() {
        return PieceType.TYPE_ELEPHANT;
    }

    public final static String IMAGE_NAME_LT = "elephant_light.png";
    public final static String IMAGE_NAME_LT_W = "elephant_light_w.png";
    public static final String IMAGE_NAME_LT_B = "elephant_light_b.png";

    public static final String IMAGE_NAME_DK = "elephant_dark.png";
    public static final String IMAGE_NAME_DK_W = "elephant_dark_w.png";
    public static final String IMAGE_NAME_DK_B = "elephant_dark_b.png";

    public String imageKey() {

        // Owner 0 gets the plain image, 1 the _w variant and 2 the _b variant. Any colour other
        // than LIGHT falls to the dark image, e.g. owner 2 with colour 1 gives
        // elephant_dark_b.png, while an owner outside 0 to 2 throws.
        return switch (who) {
            case 0 -> colour == LIGHT ? IMAGE_NAME_LT : IMAGE_NAME_DK;
            case 1 -> colour == LIGHT ? IMAGE_NAME_LT_W : IMAGE_NAME_DK_W;
            case 2 -> colour == LIGHT ? IMAGE_NAME_LT_B : IMAGE_NAME_DK_B;
            default -> throw new UnsupportedOperationException("Can't get here!");
        };
    }

    @Override
    public String notation(TimeGame game) {
        // A negative cell prints as Elephant@off; otherwise the topology describes the cell.
        return "Elephant@" + (where < 0 ? "off" : game.topology().cellToDescription(where));
    }
}
