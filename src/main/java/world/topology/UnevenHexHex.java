/*
 * Builds a hex map with unequal sides by sizing a rectangular grid from the sides setting, then
 * unlinking two opposite triangular corners and, if centreless, cell cellCount / 2. The settings
 * are read before the parent init runs.
 */
package world.topology;

import aiai.core.utility.json.JSONUtilities;

import java.util.Arrays;

/**
 * A hexhex with sides of unequal length. Here, we use
 * the sides spec to set the width and height of the map then
 * lop off corners.
 *
 */
public class UnevenHexHex extends Hex  {
  private boolean isCentreless;
  private int [] sides;

  @Override
  public void init (Object resolver, Object mgl) {
    this.isCentreless = JSONUtilities.findBoolean (mgl, "centreless", false);
    this.sides  = JSONUtilities.findIntArray (mgl, "sides");
    System.out.println ("Uneven HexHex. Sides: " + Arrays.toString(sides));
    super.init (resolver, mgl);
  }

  @Override
  protected void setDimensions (Object mgl) {
    // For example, sides {3,4,5} gives a width of 6 and a height of 8, so 48 cells and a size of
    // 4.
    int hside = sides[0] + sides[1] - 1;
    int vside = sides[1] + sides[2] - 1;

    this.parameters.put ("rows", vside);
    this.parameters.put ("cols", hside);
    this.parameters.put ("size", (Math.max(hside, vside) + 1) / 2);

    this.dimensions = new int [] {hside, vside};

    cellCount = 1;
    for (int d : dimensions) cellCount *= d;
  }

  @Override
  public void setAdjacencies() {
    super.setAdjacencies();
    // With sides[1] = 4, rows 0 to 2 lose 3, 2 and 1 cells. The index mirror n - cell - 1 cuts the
    // matching opposite corner.
    for (int row = 0; row < sides [1]; row++) {
      for (int col = 0; col + row + 1 < sides[1]; col++) {
        int cell = col + row * dimensions [0];
        unlink (cell);
        unlink (dimensions [0] * dimensions [1] - cell - 1);
      }
    }

    if (this.isCentreless) {
      unlink (cellCount / 2);
    }
  }
}
