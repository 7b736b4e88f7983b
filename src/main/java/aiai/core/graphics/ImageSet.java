/*
 * Holds a picture with its placement: Drawer puts the top-left corner at the cell centre plus the
 * offsets, so offsets of minus half the picture's size centre it, as BaseGame.drawText does.
 */
package aiai.core.graphics;

import java.awt.image.BufferedImage;

/**
 * An image and where its top left corner goes relative to the centre of the cell it is drawn on.
 */
public final class ImageSet {
	public final int xOffset;
	public final int yOffset;
	public final int layer;
	public final BufferedImage image;

	public ImageSet(int xOffset, int yOffset, int layer, BufferedImage image) {
		this.xOffset = xOffset;
		this.yOffset = yOffset;
		this.layer = layer;
		this.image = image;
	}
}
