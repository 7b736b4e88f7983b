package world.piece.skin;

import aiai.core.skin.Skin;

/**
 * Base of the skins that draw a game's pieces.
 */
public abstract class BasePieceSkin implements Skin {
}
