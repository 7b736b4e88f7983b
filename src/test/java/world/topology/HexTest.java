/*
 * Builds hex grids from small JSON strings through init, which passes null as the first argument,
 * and checks cell counts, dead-cell masks, neighbour order and the edge/vertex graph of the
 * extended board.
 */
package world.topology;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class HexTest {
	static <T extends Grid> T init(T grid, String mgl) {
		grid.init(null, new JSONObject(mgl));
		return grid;
	}

	@Test
	void hexhexCutsItsCorners() {
		Hex hex = init(new Hex(), "{\"size\": 5}");
		// A hexhex of size n has 3n(n−1)+1 cells: 3·5·4+1 = 61.
		assertEquals(61, hex.liveCells().length);
		Hex small = init(new Hex(), "{\"size\": 2}");
		// Size 2 holds 3·2·1+1 = 7 live cells in a 3×3 array, so only the corner cells 0 and 8 are
		// dead.
		assertArrayEquals(new boolean[] { true, false, false, false, false, false, false, false, true }, small.deadCells());
		// The centre cell 4 lists all six neighbours in a fixed direction order.
		assertArrayEquals(new int[] { 5, 2, 1, 3, 6, 7 }, small.adjacencies()[4]);
		assertEquals(3, small.neighbours()[1].length);
	}

	@Test
	void unevenHexHexCutsBySides() {
		String sides = "\"sides\": [3, 4, 5]";
		assertEquals(36, init(new UnevenHexHex(), "{" + sides + "}").liveCells().length);
		UnevenHexHex centreless = init(new UnevenHexHex(), "{" + sides + ", \"centreless\": true}");
		assertEquals(35, centreless.liveCells().length);
		// Centreless drops one cell, 36 → 35, and no neighbour list may still point at cell 24.
		assertTrue(Arrays.stream(centreless.neighbours()).noneMatch(ns -> Arrays.stream(ns).anyMatch(n -> n == 24)));
	}

	@Test
	void extendedHexHexLinksEdgesAndVertices() {
		ExtendedHexHex board = init(new ExtendedHexHex(), "{\"size\": 2}");
		// Seven hexes have 7·6 = 42 sides, and the 12 sides shared by two cells are counted once,
		// giving 42 − 12 = 30 edges.
		assertEquals(30, board.edges.size());
		assertEquals(24, board.vertices.size());
		assertEquals(12, board.edges.stream().filter(e -> e.neighbourCells.length == 2).count());
		assertEquals(6, board.vertices.stream().filter(v -> v.neighbourCells.length == 3).count());
		assertTrue(board.edges.stream().allMatch(e -> e.neighbourVertices.length == 2));
		// Every vertex around the centre cell touches three edges.
		for (ExtendedHexHex.Vertex v : board.cellAndDirectionToVertex[4]) {
			assertEquals(3, v.neighbourEdges.length);
		}
	}
}
