/*
 * Plays Laniakea from games/laniakea.json through move notations, covering tile placement,
 * entering pieces, sending them back to Start, winning, forced passes, a draw and the rendered
 * image. The play helper looks each notation up in the freshly generated list. An unknown notation
 * gives index -1, so get throws instead of playing something else.
 */
package game.teubner.laniakea;

import static org.junit.jupiter.api.Assertions.*;

import aiai.core.action.ActionInstance;
import aiai.core.graphics.drawable.Drawer;
import aiai.core.graphics.drawable.ViewerType;

import game.BaseGame;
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

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LaniakeaGameTest {
	static JSONObject definition() throws Exception {
		return new JSONObject(Files.readString(Path.of("games/laniakea.json")));
	}

	static List<String> notations(BaseGame game) {
		return game.generateActions().stream().map(a -> a.notation(game)).collect(Collectors.toList());
	}

	static void play(BaseGame game, String... moves) {
		for (String move : moves) {
			List<? extends ActionInstance> actions = game.generateActions();
			game.play(actions.get(notations(game).indexOf(move)));
		}
	}

	@Test
	void tilesPiecesSendBackAndWin() throws Exception {
		BaseGame game = Main.create(definition());
		// The first four moves lay one tile of each kind, and b4-Start sends the piece on b4 back.
		play(game, "-- a4", "-x b4", "x- c4", "xx d4", "Start-a4", "Start-b4", "b4-Start");
		assertFalse(notations(game).contains("a4-Start"), "a piece on a -- tile stays");
		play(game, "-- a3");
		assertFalse(notations(game).stream().anyMatch(n -> n.startsWith("-- ")), "the -- supply is used up");
		assertTrue(notations(game).contains("-x a2"));
		play(game, "Start-c4", "c4-Start", "Start-c4", "Start-b4");
		// Before the last move, winner still holds 0; Start-a3 is what produces the win described
		// below.
		assertEquals(0, game.winner);
		play(game, "Start-a3");
		assertEquals("Turtles won", game.stateDescription());
	}

	@Test
	void showDrawsTilesPiecesStartsAndSupply(@TempDir Path dir) throws Exception {
		BaseGame game = Main.create(definition());
		play(game, "-x a4", "xx b4", "Start-a4", "Start-b4");
		File png = dir.resolve("l.png").toFile();
		new Main(game, Set.of(), new Random(1)).run(new BufferedReader(new StringReader("show " + png + "\nquit\n")),
				new PrintStream(new ByteArrayOutputStream()));
		// The expected height is 384 = (4 board rows + 2 extra rows) × 64 pixels, matching the
		// 64-pixel cells used by the Drawer below.
		assertEquals(384, ImageIO.read(png).getHeight(), "two rows below the 4x4 board");
		Drawer drawer = new Drawer(game.topology(), 64, game.skins(), 2);
		Set<String> drawn = game.drawables(ViewerType.OMNISCIENT, 1, drawer).stream()
				.map(d -> d.cell + " " + d.key).collect(Collectors.toSet());
		// Cells 0 and 1 each carry several icons, a tile plus pieces. Cells 17 to 21 lie past the
		// 16 board cells (0 to 15), so they are in the rows drawn below the board.
		assertTrue(drawn.containsAll(Set.of("0 IconSkin#4", "0 IconSkin#1", "1 IconSkin#3", "1 IconSkin#4",
				"1 IconSkin#2", "17 IconSkin#4", "18 IconSkin#3", "20 IconSkin#1", "21 IconSkin#2")));
		assertFalse(drawn.contains("0 IconSkin#3"));
	}

	@Test
	void passesThenDrawWhenNeitherCanAct() throws Exception {
		// Only two tiles of the first kind are supplied, on a 2×1 board, so both cells fill at
		// once and neither side has a move left.
		JSONObject json = definition().put("tiles", List.of(2, 0, 0, 0));
		json.getJSONObject("topology").put("cols", 2).put("rows", 1);
		BaseGame game = Main.create(json);
		play(game, "-- a1", "-- b1", "Start-a1", "Start-b1");
		assertEquals(List.of("Forced Pass"), notations(game));
		play(game, "Forced Pass");
		assertEquals("Frogs to move", game.stateDescription());
		// Two passes in a row end the game as a draw.
		play(game, "Forced Pass");
		assertEquals("Draw", game.stateDescription());
	}
}
