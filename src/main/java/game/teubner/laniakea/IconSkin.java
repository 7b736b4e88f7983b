/*
 * Loads each icon from the class's resources and scales it to a square the size of the smaller
 * display dimension. It stores each icon in the shared image map under key(idx) and returns that
 * square size as the spacing.
 */
package game.teubner.laniakea;

import aiai.core.graphics.ImageProcessing;
import aiai.core.graphics.ImageSet;
import aiai.core.skin.DisplayFlag;
import aiai.core.utility.ResourceUtilities;
import aiai.core.world.topology.Topology;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.EnumSet;
import java.util.Map;

import javax.imageio.ImageIO;

import world.piece.skin.BasePieceSkin;

public class IconSkin extends BasePieceSkin
{
	/**
	 * These constants are indices into IMAGES, whose slot 0 is null.
	 */
	static final int TURTLE = 1;
	static final int FROG = 2;
	static final int ARROW_L = 3;
	static final int ARROW_R = 4;
	static final String[] IMAGES;
	static {
		IMAGES = new String[] { 
				null, 
				"Turtle_S200.png", 
				"Frog.png",
				"ArrowL.png",
				"ArrowR.png",
			};
	}

	@Override
	public int createGraphics(Topology t, int width, int height, Map<String, ImageSet> imageSets, int numPlayers, EnumSet<DisplayFlag> flags) 
	{
		int spacing = Math.min(width, height);
		
		// Starting at 1 skips the null slot 0.
		for (int idx=1;idx < IMAGES.length;++idx)
			render(imageSets, spacing, idx);
		
		return spacing;
	}

	private void render(Map<String, ImageSet> imageSets, int spacing, int idx) {
		try {
			URL url = ResourceUtilities.locateResource(getClass(),IMAGES[idx]);
			BufferedImage imgBitmap = ImageIO.read(url);
			BufferedImage img = ImageProcessing.scaledImage(imgBitmap,spacing,spacing,ImageProcessing.Fit.TRANSPARENT_PAD);
			// Offsets of minus half the width and height centre the image on its anchor point.
			imageSets.put(key(idx),new ImageSet(-img.getWidth()/2, -img.getHeight()/2, 16, img));
		} catch (IOException e) {
			// A failed read is printed and leaves only that icon out of the map.
			e.printStackTrace();
		}
	}
	
	public static String key(int idx) {
		// E.g. index 2 gives "IconSkin#2".
		return IconSkin.class.getSimpleName() + "#" + idx;
	}
}
