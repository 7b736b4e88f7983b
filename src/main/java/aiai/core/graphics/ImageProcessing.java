/*
 * Image helpers that each return a new ARGB image made by the private draw, except replace, which
 * edits pixels in place.
 */
package aiai.core.graphics;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public final class ImageProcessing {
	private ImageProcessing() {}

	public enum Fit {
		/** Keep the aspect ratio and pad the rest of the box with transparency. */
		TRANSPARENT_PAD
	}

	/**
	 * Images here come from ImageIO, which has read them whole by the time it returns, so there is
	 * nothing to wait for.
	 */
	public static void awaitLoad(BufferedImage img) {
	}

	/**
	 * Fits the whole picture in the box: 100x50 into 64x64 gives scale min(0.64, 1.28) = 0.64, a
	 * 64x32 picture drawn 16 pixels down, with transparent bands above and below.
	 */
	public static BufferedImage scaledImage(BufferedImage img, int width, int height, Fit fit) {
		double scale = Math.min((double) width / img.getWidth(), (double) height / img.getHeight());
		int w = (int) Math.round(img.getWidth() * scale);
		int h = (int) Math.round(img.getHeight() * scale);
		return draw(img, width, height, (width - w) / 2, (height - h) / 2, w, h, 1f);
	}

	/**
	 * The shrunk variant: the picture at half its size, centred on a canvas of the same size,
	 * drawn at the given opacity in percent.
	 */
	public static BufferedImage shrimpify(BufferedImage img, int opacity) {
		int w = img.getWidth(), h = img.getHeight();
		// For 64x64 the picture is drawn 32x32 at (16, 16); opacity 50 becomes alpha 0.5.
		return draw(img, w, h, w / 4, h / 4, w / 2, h / 2, opacity / 100f);
	}

	/**
	 * The copy is always TYPE_INT_ARGB, whatever the source's type.
	 */
	public static BufferedImage deepCopy(BufferedImage img) {
		return draw(img, img.getWidth(), img.getHeight(), 0, 0, img.getWidth(), img.getHeight(), 1f);
	}

	/**
	 * Recolours in place every pixel of colour from (whatever its alpha) to colour to, keeping
	 * the pixel's alpha.
	 */
	public static void replace(BufferedImage img, Color from, Color to) {
		for (int y = 0; y < img.getHeight(); ++y) {
			for (int x = 0; x < img.getWidth(); ++x) {
				int argb = img.getRGB(x, y);
				// Only the low 24 bits, the RGB, are compared, so the alpha of both the pixel and
				// from is ignored.
				if ((argb & 0xffffff) == (from.getRGB() & 0xffffff)) {
					// The pixel's own alpha byte is kept and to's RGB put under it.
					img.setRGB(x, y, (argb & 0xff000000) | (to.getRGB() & 0xffffff));
				}
			}
		}
	}

	private static BufferedImage draw(BufferedImage img, int width, int height, int x, int y, int w, int h, float alpha) {
		// Sizes below 1 are raised to 1, since BufferedImage needs positive sizes.
		BufferedImage out = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = out.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		// SRC_OVER with alpha scales the picture's opacity by alpha as it lands on the transparent
		// canvas.
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
		// No image observer is needed, since a BufferedImage is already fully in memory.
		g.drawImage(img, x, y, w, h, null);
		g.dispose();
		return out;
	}
}
