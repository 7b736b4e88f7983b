/*
 * Builds the piece images for the sheep, wolf and corpse pictures. For each one it loads the
 * resource, scales it to the cell size and registers four variants. key names an image by its file
 * name, adding "m" for the moved variant. The drawing code appends "x" for an inactive piece, so
 * the two suffixes combine.
 */
package game.st.mutton;

import aiai.core.graphics.ImageProcessing;
import aiai.core.graphics.ImageSet;
import aiai.core.skin.DisplayFlag;
import aiai.core.utility.ResourceUtilities;
import aiai.core.world.topology.Topology;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.EnumSet;
import java.util.Map;

import javax.imageio.ImageIO;

import world.piece.skin.BasePieceSkin;

public final class SheepSkin extends BasePieceSkin {
	/**
	 * Order must match Mutton's SHEEP_LAYER, WOLF_LAYER and CORPSE_LAYER, which are passed here as
	 * indices.
	 */
	private static final String[] FILENAMES = new String[] { 
			"sheep200.png",
			"wolf200.png",
			"cross200.png"
	};

	public SheepSkin() { }
	
	@Override
	public int createGraphics(Topology t, int width, int height, Map<String, ImageSet> imageSets, int numPlayers,
			EnumSet<DisplayFlag> flags) {
		// Degenerate sizes register nothing and report 1.
		if(width <= 1 || height <= 1) return 1;
		
		for(int layer = 0; layer < FILENAMES.length; ++layer) {
			try {
				final URL url = ResourceUtilities.locateResource(getClass(), FILENAMES[layer]);
				final BufferedImage imgBitmap = ImageIO.read(url);
				ImageProcessing.awaitLoad(imgBitmap);
				final BufferedImage img = ImageProcessing.scaledImage(imgBitmap, width, height, ImageProcessing.Fit.TRANSPARENT_PAD);
				String key = key(layer, false);
				imageSets.put(key, new ImageSet(-width/2, -height/2, 16, img));
				imageSets.put(key + "x", new ImageSet(-width/2, -height/2, 16, ImageProcessing.shrimpify(img, 100)));
				String mkey = key(layer, true);
				BufferedImage moved = ImageProcessing.deepCopy(img);
				// The moved variant recolours black pixels red on a copy, leaving the plain image
				// untouched.
				ImageProcessing.replace(moved, Color.BLACK, Color.RED);
				imageSets.put(mkey, new ImageSet(-width/2, -height/2, 16, moved));
				imageSets.put(mkey + "x", new ImageSet(-width/2, -height/2, 16, ImageProcessing.shrimpify(moved, 100)));
				
				
			} catch (IOException e) { e.printStackTrace(); }
		}
		return width;
	}
	
	public static final String key(int layer, boolean moved) {
		return FILENAMES[layer] + (moved?"m":""); 
	}

}
