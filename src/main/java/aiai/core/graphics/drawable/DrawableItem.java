/*
 * Drawing item that Drawer.paint resolves by key, throwing if no image set was stored under it.
 */
package aiai.core.graphics.drawable;

/**
 * The image set under key, drawn on cell.
 */
public final class DrawableItem {
	public final int cell;
	public final String key;

	public DrawableItem(int cell, String key) {
		this.cell = cell;
		this.key = key;
	}
}
