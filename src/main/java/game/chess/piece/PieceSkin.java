/*
 * Draws a chess piece's images in code for a cell size and owner and names each image by a key.
 * makeImage draws the outline polygon for index 0, or an inset disc otherwise, adding the piece's
 * notation letter for index 1. The fill follows the owner and the line uses the contrasting
 * colour.
 */
package game.chess.piece;

import aiai.core.graphics.FontUtilities;
import aiai.core.graphics.ImageSet;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;

/**
 * Draws a piece in code: image index 0 is its outline, 1 a disc with its letter. White for
 * player 1, black for player 2, grey for owner 0.
 */
public final class PieceSkin {
	private final Piece piece;
	/** The outline's corners, x y on a 16 x 16 grid. */
	private final int[] outline;

	PieceSkin(Piece piece, String outline) {
		this.piece = piece;
		// Expects whole numbers separated by single spaces, an even count of them, read as x y
		// pairs.
		this.outline = Arrays.stream(outline.split(" ")).mapToInt(Integer::parseInt).toArray();
	}

	public String key(int owner, int index) { return "chess." + piece + owner + "." + index; }

	public ImageSet makeImage(int cellSize, int owner, int index) {
		BufferedImage img = new BufferedImage(cellSize, cellSize, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// A black line on the white and grey fills and a white line on the black fill keep the
		// edge and the letter visible.
		Color line = owner == 2 ? Color.WHITE : Color.BLACK;
		Shape shape = new Ellipse2D.Double(cellSize / 8.0, cellSize / 8.0, cellSize * 0.75, cellSize * 0.75);
		if (index == 0) {
			Polygon polygon = new Polygon();
			for (int i = 0; i < outline.length; i += 2) {
				// Multiplying before dividing keeps the scale exact: at cellSize 40, x 8 gives
				// 8*40/16 = 20, where dividing first would give 16.
				polygon.addPoint(outline[i] * cellSize / 16, outline[i + 1] * cellSize / 16);
			}
			shape = polygon;
		}
		g.setColor(owner == 1 ? Color.WHITE : owner == 2 ? Color.BLACK : Color.GRAY);
		g.fill(shape);
		g.setColor(line);
		g.setStroke(new BasicStroke(cellSize / 32f));
		g.draw(shape);
		if (index == 1) {
			g.drawImage(FontUtilities.createTextImage(piece.notation(), 0.5, line, cellSize, cellSize), 0, 0, null);
		}
		g.dispose();
		return new ImageSet(-cellSize / 2, -cellSize / 2, 16, img);
	}
}
