/*
 * Collects keyed image sets, first from each skin in the constructor, then through add, and paints
 * a list of drawables onto a new image. paint lays cells out row by row, with the topology's first
 * dimension as the column count, fills the live cells, then draws every item's image in list
 * order. All keys share one map, so a later skin or add under the same key replaces the earlier
 * image.
 */
package aiai.core.graphics.drawable;

import aiai.core.graphics.ImageSet;
import aiai.core.skin.DisplayFlag;
import aiai.core.skin.Skin;
import aiai.core.world.topology.Topology;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the board view: holds the images that skins and games make, by key, and paints
 * drawables on a plain grid of square cells, cell = column + row * width of the topology's first
 * dimension. Cells numbered past the board (off-board stores) fall on the rows below it.
 */
public final class Drawer {
	private static final Color BOARD = new Color(0x4a, 0x6b, 0x4a);
	private final Map<String, ImageSet> imageSets = new HashMap<>();
	private final Topology topology;
	private final int cellSize;

	/**
	 * Has each skin make its images for cells of cellSize.
	 */
	public Drawer(Topology topology, int cellSize, List<Skin> skins, int numPlayers) {
		this.topology = topology;
		this.cellSize = cellSize;
		for (Skin skin : skins) {
			// No display flags are passed, and each skin writes straight into imageSets.
			skin.createGraphics(topology, cellSize, cellSize, imageSets, numPlayers, EnumSet.noneOf(DisplayFlag.class));
		}
	}

	public boolean containsKey(String key) { return imageSets.containsKey(key); }

	public void add(String key, ImageSet imageSet) { imageSets.put(key, imageSet); }

	public int cellSize() { return cellSize; }

	/**
	 * The live cells as green squares, then each drawable's image, in order, centred on its cell.
	 */
	public BufferedImage paint(List<DrawableItem> drawables) {
		int cols = topology.dimensions()[0];
		int cells = topology.cellCount();
		for (DrawableItem item : drawables) {
			// Grows the picture to hold the highest drawn cell, even one past cellCount.
			cells = Math.max(cells, item.cell + 1);
		}
		// Rows are the cell count divided by the columns, rounded up: 70 cells in 8 columns give
		// 69 / 8 + 1 = 9 rows, 576 pixels tall at size 64.
		BufferedImage img = new BufferedImage(cols * cellSize, ((cells - 1) / cols + 1) * cellSize, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		for (int cell : topology.liveCells()) {
			g.setColor(BOARD);
			// Column is cell % cols and row is cell / cols: cell 10 with 8 columns sits at column
			// 2, row 1, pixel (128, 64).
			g.fillRect(cell % cols * cellSize, cell / cols * cellSize, cellSize, cellSize);
			g.setColor(Color.DARK_GRAY);
			// Width and height of cellSize - 1 keep the outline inside its own square.
			g.drawRect(cell % cols * cellSize, cell / cols * cellSize, cellSize - 1, cellSize - 1);
		}
		// List order is drawing order, so later items paint over earlier ones.
		for (DrawableItem item : drawables) {
			ImageSet set = imageSets.get(item.key);
			if (set == null) {
				throw new IllegalStateException("No image for " + item.key);
			}
			// The image's top-left corner is the cell centre plus the set's offsets.
			g.drawImage(set.image, item.cell % cols * cellSize + cellSize / 2 + set.xOffset,
					item.cell / cols * cellSize + cellSize / 2 + set.yOffset, null);
		}
		g.dispose();
		return img;
	}
}
