/*
 * Renders one line of text into a new transparent image, its font sized from the box height and
 * shrunk to fit the width.
 */
package aiai.core.graphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public final class FontUtilities {
	private FontUtilities() {}

	/**
	 * The text centred on a transparent width x height image, its font as tall as scale times the
	 * height allows and narrowed until the text fits the width.
	 */
	public static BufferedImage createTextImage(String text, double scale, Color colour, int width, int height) {
		// Math.max keeps both sizes at least 1, since BufferedImage rejects zero or negative
		// sizes.
		BufferedImage img = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		float size = (float) Math.max(1, scale * height);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 1).deriveFont(size));
		FontMetrics fm = g.getFontMetrics();
		if (fm.stringWidth(text) > width) {
			// Scales the size by width over text width: height 32 and scale 1 give size 32, and a
			// text 48 wide in a box 32 wide drops to 32 * 32 / 48, about 21.3.
			g.setFont(g.getFont().deriveFont(size * width / fm.stringWidth(text)));
			fm = g.getFontMetrics();
		}
		g.setColor(colour);
		// drawString takes the baseline, so the line height is centred and the ascent added; the x
		// leaves equal margins left and right.
		g.drawString(text, (width - fm.stringWidth(text)) / 2, (height - fm.getHeight()) / 2 + fm.getAscent());
		g.dispose();
		return img;
	}
}
