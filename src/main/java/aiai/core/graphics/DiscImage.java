/*
 * Image that draws itself in its constructor: an ARGB square, so the corners stay transparent,
 * with an antialiased filled circle touching all four edges.
 */
package aiai.core.graphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * A filled disc of the given colour on a transparent square.
 */
public class DiscImage extends BufferedImage {
	public DiscImage(int diameter, Color colour) {
		super(diameter, diameter, TYPE_INT_ARGB);
		Graphics2D g = createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(colour);
		g.fillOval(0, 0, diameter, diameter);
		// Disposing releases the graphics context; the pixels stay in the image.
		g.dispose();
	}
}
