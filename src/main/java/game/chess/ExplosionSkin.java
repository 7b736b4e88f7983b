/*
 * Draws a burst image once at setup on a transparent background, for the cell where a capture
 * exploded, files it in imageSets under key(), and returns the width used.
 */
package game.chess;

import aiai.core.graphics.Colours;
import aiai.core.graphics.ImageSet;
import aiai.core.skin.DisplayFlag;
import aiai.core.skin.Skin;
import aiai.core.world.topology.Topology;

import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.util.EnumSet;
import java.util.Map;

/**
 * A burst, drawn where a capture exploded.
 */
public final class ExplosionSkin implements Skin {
	public static String key() { return "chess.explosion"; }

	@Override
	public int createGraphics(Topology t, int width, int height, Map<String, ImageSet> imageSets, int numPlayers,
			EnumSet<DisplayFlag> flags) {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		Polygon star = new Polygon();
		// Sixteen points at steps of 22.5 degrees alternate between half and a quarter of the size
		// from the centre, giving eight spikes; at width 64 the tips lie 32 px out and the notches
		// 16.
		for (int i = 0; i < 16; ++i) {
			double r = i % 2 == 0 ? 0.5 : 0.25;
			star.addPoint((int) (width * (0.5 + r * Math.cos(i * Math.PI / 8))), (int) (height * (0.5 + r * Math.sin(i * Math.PI / 8))));
		}
		g.setColor(Colours.RED.getColour());
		g.fill(star);
		g.setColor(Colours.YELLOW.getColour());
		// Adds a yellow circle over the middle third, for example a 21 px box at (21, 21) on a 64
		// x 64 cell.
		g.fillOval(width / 3, height / 3, width / 3, height / 3);
		g.dispose();
		imageSets.put(key(), new ImageSet(-width / 2, -height / 2, 16, img));
		return width;
	}
}
