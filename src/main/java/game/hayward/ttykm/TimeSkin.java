/*
 * Supplies the time game's piece images. On createGraphics it reads each named image file found
 * beside this class, scales it to the given width and height with transparent padding, and stores
 * it in imageSets under its file name. TimeGame.drawables and the pieces' imageKey must use names
 * from this list.
 */
package game.hayward.ttykm;

import aiai.core.graphics.ImageProcessing;
import aiai.core.graphics.ImageSet;
import aiai.core.skin.DisplayFlag;
import aiai.core.utility.ResourceUtilities;
import aiai.core.world.topology.Topology;

import game.hayward.ttykm.pieces.Agent;
import game.hayward.ttykm.pieces.Elephant;
import game.hayward.ttykm.pieces.FallenTree;
import game.hayward.ttykm.pieces.Shrub;
import game.hayward.ttykm.pieces.Statue;
import game.hayward.ttykm.pieces.Tree;

import java.io.IOException;
import java.util.EnumSet;
import java.util.Map;

import javax.imageio.ImageIO;

import world.piece.skin.BasePieceSkin;

/**
 * Loads each piece image from the resources beside this class, keyed by its file name, which is
 * what the pieces' imageKey returns.
 */
public class TimeSkin extends BasePieceSkin
{
	/**
	 * Every key the game draws must appear here, or no image is loaded for it.
	 */
	private static final String[] IMAGE_NAMES = {
		Agent.IMAGE_NAME_W, Agent.IMAGE_NAME_B,
		Shrub.IMAGE_NAME, Tree.IMAGE_NAME,
		FallenTree.IMAGE_NAME_N, FallenTree.IMAGE_NAME_E, FallenTree.IMAGE_NAME_S, FallenTree.IMAGE_NAME_W,
		Statue.IMAGE_NAME, Statue.IMAGE_NAME_W, Statue.IMAGE_NAME_B,
		Elephant.IMAGE_NAME_LT, Elephant.IMAGE_NAME_LT_W, Elephant.IMAGE_NAME_LT_B,
		Elephant.IMAGE_NAME_DK, Elephant.IMAGE_NAME_DK_W, Elephant.IMAGE_NAME_DK_B
	};

	@Override
	public int createGraphics(Topology t, int width, int height, Map<String, ImageSet> imageSets, int numPlayers,
			EnumSet<DisplayFlag> flags)
	{
		for(String name: IMAGE_NAMES)
		{
			try
			{
				imageSets.put(name, new ImageSet(-width/2, -height/2, 16, ImageProcessing.scaledImage(
					ImageIO.read(ResourceUtilities.locateResource(getClass(), name)), width, height,
					ImageProcessing.Fit.TRANSPARENT_PAD)));
			}
			catch(IOException e)
			{
				// A failed read is printed and that image is left out; the rest still load.
				e.printStackTrace();
			}
		}
		return width;
	}
}
