package aiai.core.skin;

import aiai.core.graphics.ImageSet;
import aiai.core.world.topology.Topology;

import java.util.EnumSet;
import java.util.Map;

/**
 * Makes the images a game's drawables name, for cells of the given size.
 */
public interface Skin {
	/**
	 * Puts each image under its key in imageSets and returns the cell size used.
	 */
	int createGraphics(Topology t, int width, int height, Map<String, ImageSet> imageSets, int numPlayers,
			EnumSet<DisplayFlag> flags);
}
