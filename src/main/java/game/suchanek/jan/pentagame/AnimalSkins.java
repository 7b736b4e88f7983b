/*
 * Loads one animal picture per player and colour from resources and scales it to the cell size.
 * Each picture is stored under two keys: a centred image, and a copy shifted onto a circle at an
 * angle chosen per player. When loading fails, the stack trace is printed and that pair gets no
 * entries. The method returns the width used.
 */
package game.suchanek.jan.pentagame;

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

public final class AnimalSkins extends BasePieceSkin {
	@Override
	public int createGraphics(Topology t, int width,
	        int height, Map<String,ImageSet> imageSets,
	        int numPlayers, EnumSet<DisplayFlag> flags)
	{
	    // Degenerate cell sizes add no images and report a width of 1.
	    if (width<=1 || height<=1) {
	    	return 1;
	    }

        // Player numbers start at 1 because ANIMALS[0] is null.
        for (int who=1; who<=numPlayers; ++who) {
            for (int colour=0; colour<COLOURS.length; ++colour) {
        		try {
        			// For example, colour 1 and player 2 look up "cyan_hedgehog200.png".
        			URL url = ResourceUtilities.locateResource(getClass(), COLOURS[colour] + ANIMALS[who] + "200.png");
        			BufferedImage imgBitmap = ImageIO.read(url);
        			ImageProcessing.awaitLoad(imgBitmap);
            		// The picture fills 80% of the cell, so a width of 100 gives 80 pixels.
            		BufferedImage img = ImageProcessing.scaledImage(imgBitmap, 8*width/10, 8*height/10, ImageProcessing.Fit.TRANSPARENT_PAD);
		            double pieceXOffset = -img.getWidth()/2.0;
		            double pieceYOffset = -img.getHeight()/2.0;
		            // The division is done in integers before widening, so a width of 101 gives a
		            // radius of 50.0.
		            double radius0 = (width)/2;
		            // the offset variant sits on a circle, one angle per player starting at the top
			        double angle0 = Math.PI/2 + (1*who-1)*2*Math.PI/numPlayers;
			        double angle0x = pieceXOffset + radius0*Math.cos(angle0);
			        // The sine is subtracted because screen y grows downward, which keeps π/2
			        // above the centre.
			        double angle0y = pieceYOffset - radius0*Math.sin(angle0);
			        String key = key(who, colour);
		            imageSets.put(key, new ImageSet((int)pieceXOffset,  (int)pieceYOffset, 16, img));
			        String key2 = keyWithOffset(who, colour);
		            imageSets.put(key2, new ImageSet((int)angle0x,  (int)angle0y, 16, img));
        		} catch (IOException e) {
        			e.printStackTrace();
        		}
          }
        }
	    
		return width;
	}
	
	/**
	 * For example, key(2, 1) gives "cyan_hedgehog", matching the file name without its size
	 * suffix.
	 */
	public static final String key(int who, int colour) {
		return COLOURS[colour] + ANIMALS[who];
	}
	
	public static final String keyWithOffset(int who, int colour) {
		return COLOURS[colour] + ANIMALS[who] + "/offset";
	} 

	private static final String[] COLOURS = new String[] { "white_", "cyan_", "red_", "yellow_", "green_" };
	private static final String[] ANIMALS = new String[] { null, "rabbit", "hedgehog", "cat", "swan" };
}
