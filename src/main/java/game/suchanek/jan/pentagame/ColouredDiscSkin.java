/*
 * Makes one flat disc image for each non-null colour passed to the constructor. Each disc is two
 * thirds of the cell width, centred on its anchor, and stored under a key built from its index.
 */
package game.suchanek.jan.pentagame;

import aiai.core.graphics.DiscImage;
import aiai.core.graphics.ImageSet;
import aiai.core.skin.DisplayFlag;
import aiai.core.world.topology.Topology;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.EnumSet;
import java.util.Map;

import world.piece.skin.BasePieceSkin;

public class ColouredDiscSkin extends BasePieceSkin {
	private final Color[] colours;
	
	public ColouredDiscSkin(Color ... colours) {
		this.colours = colours;
	}
	
	@Override
	public int createGraphics(Topology t, int width, int height,
	        Map<String, ImageSet> imageSets, int numPlayers,
	        EnumSet<DisplayFlag> flags) {
		if (width <= 1 || height <= 1) {
			return 1;
		}
		// The number of discs follows the colours array, not numPlayers, and indices start at 0.
		for (int who = 0; who < this.colours.length; who++) {
			// A null colour leaves its index without an image.
			if (this.colours[who] != null) {
				// A width of 90 gives a 60-pixel disc.
				BufferedImage imgDisc = new DiscImage(width*2/3, this.colours[who]);
				ImageSet imageSet = new ImageSet(-imgDisc.getWidth()/2, -imgDisc.getHeight()/2, 16, imgDisc);
				imageSets.put(key(who), imageSet);
			}
		}
		return width;
	}

	public static String key(int who) {
		// For example, key(2) gives "ColouredDiscSkin#2".
		return ColouredDiscSkin.class.getSimpleName() + "#" + who;
	} 
}
