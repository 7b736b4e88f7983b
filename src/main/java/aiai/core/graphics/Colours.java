/*
 * Fixed palette: each constant holds a java.awt Color built from red, green and blue bytes, read
 * back through getColour.
 */
package aiai.core.graphics;

import java.awt.Color;

public enum Colours {
	GRAPHITE(new Color(0x41, 0x42, 0x4c)),
	SILVER(new Color(0xc0, 0xc0, 0xc0)),
	YELLOW(new Color(0xff, 0xd7, 0x00)),
	ORANGE(new Color(0xff, 0x8c, 0x00)),
	RED(new Color(0xdc, 0x14, 0x3c));

	private final Color colour;

	Colours(Color colour) { this.colour = colour; }

	public Color getColour() { return colour; }
}
