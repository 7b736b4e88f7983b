/*
 * Tests a sheep game on a hex board. A farmer places 26 sheep, the wolf side makes four of them
 * wolves, then the farmer shoots or passes and the wolf eats and relocates sheep. Play runs until
 * a score threshold is reached or no wolf is left. Helpers build games from definition files and
 * play moves by notation. Later tests also feed text to Main's command loop and read what it
 * prints.
 */
package game.st.mutton;

import static org.junit.jupiter.api.Assertions.*;

import aiai.core.action.ActionInstance;
import aiai.core.graphics.Colours;
import aiai.core.graphics.drawable.DrawableItem;
import aiai.core.graphics.drawable.Drawer;
import aiai.core.graphics.drawable.ViewerType;
import aiai.core.world.topology.Topology;
import game.BaseGame;
import game.Main;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class MuttonTest {
	static BaseGame start(String file) throws Exception {
		return Main.create(new JSONObject(Files.readString(Path.of(file))));
	}

	static String notation(BaseGame game, int i) {
		return game.generateActions().get(i).notation(game);
	}

	static void play(BaseGame game, String notation) {
		for (ActionInstance ai : game.generateActions()) {
			if (ai.notation(game).equals(notation)) {
				game.play(ai);
				return;
			}
		}
		// Reached only when no offered action has that notation.
		fail("no move " + notation);
	}

	/** 26 sheep on the first free cells, then the first four of them made wolves, whose cells come back. */
	static Set<String> setUp(BaseGame game) {
		Set<String> wolves = new HashSet<>();
		for (int i = 0; i < 26; ++i) {
			assertEquals("Farmer to add a sheep", game.stateDescription());
			// Action 0 is always played, so sheep fill the free cells in the order they are
			// offered.
			game.play(game.generateActions().get(0));
		}
		for (int i = 0; i < 4; ++i) {
			assertEquals(2, game.mover);
			// substring(5) drops the first five characters of the notation, leaving the cell name;
			// the farmer later shoots it as "x" + name.
			wolves.add(notation(game, 0).substring(5));
			game.play(game.generateActions().get(0));
		}
		return wolves;
	}

	static String run(BaseGame game, Set<Integer> computer, String input) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new Main(game, computer, new Random(1)).run(new BufferedReader(new StringReader(input)), new PrintStream(out));
		return out.toString();
	}

	@Test
	void phasesTurnsAndRelocationAwayFromTheCorpse() throws Exception {
		BaseGame game = start("games/mutton.json");
		setUp(game);
		assertTrue(game.stateDescription().startsWith("Farmer to shoot a sheep, or pass"));
		play(game, "Pass");
		assertTrue(game.stateDescription().startsWith("Wolf to eat a sheep"));
		game.play(game.generateActions().get(0));
		Topology t = game.topology();
		// The wolf keeps the move through its relocations, and none of them may land next to a9.
		while (game.mover == 2) {
			assertTrue(game.stateDescription().startsWith("Wolf to move a sheep"));
			for (ActionInstance ai : game.generateActions()) {
				assertFalse(List.of(t.neighbours()[t.descriptionToCell("a9").id]).contains(ai.toCell(game)));
			}
			game.play(game.generateActions().get(0));
		}
		// Player 1 ends with 21 pieces, and the wolf's score is 1 of 11.
		assertEquals(21, game.getOwnedPieceCounts()[1]);
		assertTrue(game.stateDescription().contains("Wolf Score: 1/11"));
	}

	@Test
	void wolfWinsAtTheThreshold() throws Exception {
		// With "scoreThreshhold" at 1, a single point ends the game.
		JSONObject def = new JSONObject(Files.readString(Path.of("games/mutton.json"))).put("scoreThreshhold", 1);
		BaseGame game = Main.create(def);
		Set<String> wolves = setUp(game);
		for (ActionInstance ai : game.generateActions()) {
			// Skips actions without a from cell, drops the leading character of the notation to
			// get the target cell, and shoots the first sheep that is not a wolf.
			if (ai.fromCell(game) >= 0 && !wolves.contains(ai.notation(game).substring(1))) {
				game.play(ai);
				break;
			}
		}
		assertEquals("Wolf won", game.stateDescription());
	}

	@Test
	void farmerWinsWhenNoWolfIsLeft() throws Exception {
		BaseGame game = start("games/mutton.json");
		Set<String> wolves = setUp(game);
		while (!game.isTerminal()) {
			if (game.mover == 1) {
				String wolf = wolves.iterator().next();
				play(game, "x" + wolf);
				wolves.remove(wolf);
			} else {
				// The wolf side always plays its last offered action. When that is a "from-to"
				// move starting on a wolf's cell, the tracked cell moves with it.
				String move = notation(game, game.generateActions().size() - 1);
				String[] cells = move.split("-");
				if (cells.length == 2 && wolves.remove(cells[0])) {
					wolves.add(cells[1]);
				}
				play(game, move);
			}
		}
		assertTrue(wolves.isEmpty());
		assertEquals("Farmer won", game.stateDescription());
	}

	@Test
	void onlyTheWolfSeesWolvesAndLettersTakeBlameColours() throws Exception {
		BaseGame game = start("games/mutton.json");
		setUp(game);
		play(game, "Pass");
		game.play(game.generateActions().get(0));
		game.play(game.generateActions().get(0));
		Drawer drawer = new Drawer(game.topology(), 64, game.skins(), 2);
		for (int viewer = 1; viewer <= 2; ++viewer) {
			List<DrawableItem> items = game.drawables(ViewerType.HUMAN, viewer, drawer);
			// Viewer 1 sees no wolf images, and viewer 2 sees all four.
			assertEquals(viewer == 1 ? 0 : 4, items.stream().filter(d -> d.key.startsWith("wolf200.png")).count());
			assertTrue(items.stream().anyMatch(d -> d.key.equals("Z#" + Colours.SILVER.getColour().getRGB())));
			assertTrue(items.stream().anyMatch(d -> d.key.endsWith("#" + Colours.YELLOW.getColour().getRGB())));
			assertNotNull(drawer.paint(items));
		}
		String out = run(game, Set.of(), "show target/mutton.png\nquit\n");
		assertTrue(out.contains("Wrote target/mutton.png") && Files.size(Path.of("target/mutton.png")) > 0);
	}

	@Test
	void computerPlaysOneSideOrBothToTheEnd() throws Exception {
		// With the computer as player 2, each "1" line plays the human's first listed move; with
		// both sides automatic, no input is needed.
		assertTrue(run(start("games/mutton.json"), Set.of(2), "1\n".repeat(300)).trim().endsWith("won"));
		assertTrue(run(start("games/mutton.json"), Set.of(1, 2), "").trim().endsWith("won"));
	}

	@Test
	void startRefusesStrayInputAndPlaysANumber() throws Exception {
		BaseGame game = start("games/mutton.json");
		String out = run(game, Set.of(), "0\n62\n99999999999\nfoo\ninfo a9\n1\nquit\n");
		// "0", "62", the overflowing number and "foo" each bring back the prompt for 1 to 61; "1"
		// then makes the single move counted by histCount.
		assertEquals(4, out.split("Type a move number from 1 to 61").length - 1);
		assertTrue(out.contains("Nothing to say of a9"));
		assertEquals(1, game.histCount);
	}

	@Test
	void unevenHexHexHas36Cells() throws Exception {
		BaseGame game = start("games/mutton-uneven.json");
		// The uneven definition's board has 36 live cells, and each one gets an opening placement.
		assertEquals(36, game.topology().liveCells().length);
		assertEquals(36, game.generateActions().size());
	}
}
