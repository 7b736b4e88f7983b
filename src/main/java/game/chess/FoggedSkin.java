/*
 * Draws once at setup a grey cell with two pale ovals, to cover a cell the viewer cannot see, and
 * files it in imageSets under key(). The grey fills the whole cell, so nothing beneath shows.
 */
package game.chess;

import aiai.core.graphics.ImageSet;
import aiai.core.skin.DisplayFlag;
import aiai.core.skin.Skin;
import aiai.core.world.topology.Topology;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.EnumSet;
import java.util.Map;

/**
 * Grey cloud over a cell the viewer cannot see.
 */
public final class FoggedSkin implements Skin {
	public static String key() { return "chess.fogged"; }

	@Override
	public int createGraphics(Topology t, int width, int height, Map<String, ImageSet> imageSets, int numPlayers,
			EnumSet<DisplayFlag> flags) {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.GRAY);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.LIGHT_GRAY);
		// At 64 x 48 the two ovals are 32 x 16 boxes at (8, 12) and (21, 24), which overlap near
		// the middle.
		g.fillOval(width / 8, height / 4, width / 2, height / 3);
		g.fillOval(width / 3, height / 2, width / 2, height / 3);
		g.dispose();
		imageSets.put(key(), new ImageSet(-width / 2, -height / 2, 16, img));
		return width;
	}
}
