/*
 * Drives a Pentagame built from a JSON game definition by matching move notations against the
 * generated actions, then checks piece locations, turn and result descriptions, drawables and path
 * limits. The play helper regenerates the legal actions before every move, so each string must be
 * legal in the position the previous move left. WHITE_HOME is a fixed opening shared by two tests,
 * and it only works from the setup in games/pentagame.json.
 */
package game.suchanek.jan.pentagame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import aiai.core.graphics.drawable.ViewerType;

import game.Main;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class PentagameTest {
	/** Rabbit brings white home over two black stoppers and sets a grey one on 19. */
	private static final String[] WHITE_HOME = { "W rabbit@20-6xBlack", "Black-75", "C hedgehog@21-88",
			"W rabbit@6-2xBlack", "Black-74", "C hedgehog@88-89", "W rabbit@2-0", "xW@0", "Grey-19" };

	private static Pentagame create(String file) throws Exception {
		return (Pentagame) Main.create(new JSONObject(Files.readString(Path.of(file))));
	}

	private static List<String> notations(Pentagame game) {
		return game.generateActions().stream().map(a -> a.notation(game)).collect(Collectors.toList());
	}

	/**
	 * Notations and actions come from separate generateActions calls, so picking by index assumes
	 * the generator returns actions in the same order each time; a missing move fails with the
	 * whole legal list in the message.
	 */
	private static void play(Pentagame game, String... moves) {
		for (String move : moves) {
			List<String> all = notations(game);
			assertTrue(all.contains(move), move + " not in " + all);
			game.play(game.generateActions().get(all.indexOf(move)));
		}
	}

	@Test
	void twoPlayersSwapTakeStoppersBringHomeAndWin() throws Exception {
		Pentagame game = create("games/pentagame.json");
		play(game, WHITE_HOME);
		// The expected locations follow the stoppers placed by Black-75 and Grey-19, and -1 marks
		// a piece that is no longer on a cell.
		assertEquals(75, game.virtualPieceLocation(0, 1));
		assertEquals(-1, game.virtualPieceLocation(1, 0));
		assertEquals(19, game.virtualPieceLocation(5, 0));
		// The swap notation exchanges the yellow figure on 19 with the white one on 20, which is
		// why the piece indexed (2, 0) is then found on 19.
		play(game, "C hedgehog@89-88", "Y rabbit@23-19xGrey", "Grey@19-77", "C hedgehog@88-89",
				"Y rabbit@19 <-> W hedgehog @20");
		assertEquals(19, game.virtualPieceLocation(2, 0));
		assertEquals(77, game.virtualPieceLocation(5, 0));
		play(game, "C hedgehog@89-88", "Y rabbit@20-12", "xY@12", "Grey-78", "C hedgehog@88-89", "R rabbit@22-8");
		// The side is still to move until xR@8 completes the last step, and only then does the
		// description report the win.
		assertEquals("Rabbit to move", game.stateDescription());
		play(game, "xR@8");
		assertEquals("Rabbit won", game.stateDescription());
	}

	@Test
	void threeAndFourPlayersTakeTurns() throws Exception {
		String[] names = { "Rabbit", "Hedgehog", "Cat", "Swan" };
		for (int n = 3; n <= 4; ++n) {
			Pentagame game = create("games/pentagame-" + n + ".json");
			// Running n + 1 moves lets the turn wrap back to the first player, which names[who %
			// n] expects.
			for (int who = 0; who <= n; ++who) {
				assertEquals(names[who % n] + " to move", game.stateDescription());
				// Whatever action comes first is played, because only the order of turns is under
				// test.
				game.play(game.generateActions().get(0));
			}
		}
	}

	@Test
	void showDrawsFiguresOffsetWhereTheyShareAndBothStoppers() throws Exception {
		Pentagame game = create("games/pentagame.json");
		play(game, WHITE_HOME);
		File png = File.createTempFile("penta", ".png");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The commands are fed as text: show writes the PNG to the given path, and quit ends the
		// loop; Random is seeded with 1 so the run repeats.
		new Main(game, Set.of(), new Random(1)).run(new BufferedReader(new StringReader("show " + png + "\nquit\n")),
				new PrintStream(out));
		assertTrue(out.toString().contains("Wrote " + png) && png.length() > 0);
		// A null drawer is passed, and each drawable is reduced to "key@cell" so that stopper
		// discs, a plain figure and an offset figure on a shared cell can all be checked.
		List<String> keys = game.drawables(ViewerType.OMNISCIENT, 1, null).stream().map(d -> d.key + "@" + d.cell)
				.collect(Collectors.toList());
		assertTrue(keys.containsAll(List.of(ColouredDiscSkin.key(0) + "@75", ColouredDiscSkin.key(5) + "@19",
				AnimalSkins.key(2, 0) + "@20", AnimalSkins.keyWithOffset(1, 2) + "@22")), keys.toString());
	}

	@Test
	void pathsStopAtOccupiedCells() throws Exception {
		Pentagame game = create("games/pentagame.json");
		// Only the destinations of the white figure starting on 20 are collected.
		List<Integer> to = game.generateActions().stream().filter(a -> a.notation(game).startsWith("W rabbit@20"))
				.map(a -> a.toCell(game)).collect(Collectors.toList());
		assertTrue(to.containsAll(List.of(7, 6, 87)), to.toString());
		// Nothing past the black stopper on 6, nor onto or past inner junction 21 with two figures.
		for (int blocked : List.of(5, 21, 88)) {
			assertFalse(to.contains(blocked), to.toString());
		}
	}
}
