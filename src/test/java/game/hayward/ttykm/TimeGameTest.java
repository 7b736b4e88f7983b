/*
 * Tests a board game played across three eras, one chapter per definition file under games/. Moves
 * are picked by notation from the offered actions and played in turn. The board is four columns by
 * twelve rows, numbered cell = column + row * 4, and each era is four rows (16 cells) deep. So one
 * square in past, present and future sits at c, c + 16 and c + 32. Pieces are read back through at
 * by cell id, and supplies through off[player][type].
 */
package game.hayward.ttykm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import aiai.core.action.ActionInstance;
import aiai.core.graphics.drawable.Drawer;
import aiai.core.graphics.drawable.ViewerType;

import game.Main;
import game.hayward.ttykm.pieces.Agent;
import game.hayward.ttykm.pieces.FallenTree;
import game.hayward.ttykm.pieces.Shrub;
import game.hayward.ttykm.pieces.TimePiece;
import game.hayward.ttykm.pieces.Tree;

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

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class TimeGameTest
{
	private static TimeGame game(int chapter) throws Exception
	{
		return (TimeGame)Main.create(new JSONObject(Files.readString(Path.of("games/time-"+chapter+".json"))));
	}

	private static ActionInstance find(TimeGame game, String notation)
	{
		// Returns null rather than failing, so tests can assert that a move is not offered.
		return game.generateActions().stream().filter(a -> a.notation(game).equals(notation)).findFirst().orElse(null);
	}

	/** Plays each move, failing on one the game does not offer. */
	private static void play(TimeGame game, String... notations)
	{
		for(String notation: notations)
		{
			ActionInstance action = find(game, notation);
			// The failure message lists every notation on offer, showing what was playable
			// instead.
			assertTrue(action!=null, notation+" not in "+game.generateActions().stream().map(a -> a.notation(game)).toList());
			game.play(action);
		}
	}

	private static String at(TimeGame game, int cell)
	{
		TimePiece piece = game.getPieceAt(cell);
		// Type name and owner, e.g. "TYPE_AGENT 1"; null for an empty cell.
		return piece==null ? null : piece.what()+" "+piece.who();
	}

	@Test
	void chapterOnePushesOffTravelsAndWins() throws Exception
	{
		TimeGame game = game(1);
		play(game, "Select Agent@a12", "Agent@a12 to a11", "Agent@a11 >>>", "Past->Present",
			"Select Agent@d1", "Agent@d1 to c1", "Agent@c1 to b1", "Future->Past",
			"Select Agent@a7", "Agent@a7 to a6", "Agent@a6 >>>", "Present->Future",
			"Select Agent@d9", "Agent@d9 to c9", "Agent@c9 >>>", "Past->Present",
			"Select Agent@a2", "Agent@a2 to b2", "Agent@b2 to b1");
		// Cell 45 is b1, where the last step ended; the focus change that follows gives White the
		// win.
		assertEquals("TYPE_AGENT 1", at(game, 45));
		assertEquals(0, game.winner);
		play(game, "Future->Past");
		assertEquals(1, game.winner);
		assertEquals("White won", game.stateDescription());

		game = game(1);
		play(game, "Select Agent@a12", "Agent@a12 to b12", "Agent@b12 to a12", "Past->Present",
			"Select Agent@d1", "Agent@d1 to c1", "Agent@c1 <<<");
		assertEquals("TYPE_AGENT 2", at(game, 30));
		assertEquals("TYPE_AGENT 2", at(game, 46));
		assertEquals(3, game.off[2][0]);
	}

	@Test
	void chapterTwoGrowsATreeThatFallsAndIsTakenBack() throws Exception
	{
		TimeGame game = game(2);
		play(game, "Select Agent@a12", "Plant Seed@b12");
		// A seed on b12 (cell 1) shows in the next era as a shrub at 17 and in the one after as a
		// tree at 33.
		assertEquals("TYPE_SHRUB 0", at(game, 17));
		assertEquals("TYPE_TREE 0", at(game, 33));
		play(game, "Agent@a12 to a11", "Past->Future",
			"Select Agent@d1", "Agent@d1 to c1", "Agent@c1 to d1", "Future->Present",
			"Select Agent@a4", "Agent@a4 to b4");
		// The agent steps from a4 (32) onto the tree at b4 (33), which falls one cell further
		// east, to 34.
		assertEquals("TYPE_FALLEN_TREE 0", at(game, 34));
		play(game, "Agent@b4 to b3", "Future->Past",
			"Select Agent@d5", "Agent@d5 to c5", "Agent@c5 to d5", "Present->Future",
			"Select Agent@a11", "Agent@a11 to a12", "Remove Seed@b12");
		// Removing the seed also clears the shrub and the fallen tree grown from it, and the
		// neutral player's supplies of types 1 to 3 read 4 each.
		assertNull(at(game, 17));
		assertNull(at(game, 34));
		assertEquals(List.of(4, 4, 4), List.of(game.off[0][1], game.off[0][2], game.off[0][3]));
	}

	@Test
	void chapterThreeBuildsPullsTrainsAndCommands() throws Exception
	{
		TimeGame game = game(3);
		play(game, "Select Agent@a12", "Agent@a12 to b12", "Build Statue@c12");
		// A statue built on c12 (cell 2) is copied into the later eras at 18 and 34.
		assertEquals(List.of("TYPE_STATUE 1", "TYPE_STATUE 1", "TYPE_STATUE 1"), List.of(at(game, 2), at(game, 18), at(game, 34)));
		assertEquals(0, game.off[1][4]);
		play(game, "Past->Present",
			"Select Agent@d1", "Agent@d1 to d2", "Agent@d2 <<<", "Future->Present",
			"Select Agent@a8", "Agent@a8 to b8", "Agent@b8 to a8 pulls c8");
		// Pulling from b8 (17) to a8 (16) drags the statue from c8 (18) to 17, and its future copy
		// moves from 34 to 33.
		assertEquals(List.of("TYPE_STATUE 1", "TYPE_STATUE 1"), List.of(at(game, 17), at(game, 33)));
		assertNull(at(game, 34));
		play(game, "Present->Past",
			"Select Agent@d6", "Agent@d6 to d7", "Agent@d7 to c7", "Present->Future",
			"Select Agent@b12", "Train Elephant@b11");
		// The elephant trained on b11 (cell 5) also appears at 21 and 37.
		assertEquals(List.of("TYPE_ELEPHANT 1", "TYPE_ELEPHANT 1", "TYPE_ELEPHANT 1"), List.of(at(game, 5), at(game, 21), at(game, 37)));
		play(game, "Agent@b12 to a12", "Past->Present",
			"Select Agent@d2", "Agent@d2 to d1", "Agent@d1 to d2", "Future->Past",
			"Select Agent@a8", "Agent@a8 to a7", "Elephant@b7-c7");
		// Commanded from b7 (21) to c7 (22), the elephant moves, and the agent that gave the order
		// stays on a7 (20).
		assertEquals(List.of("TYPE_ELEPHANT 1", "TYPE_AGENT 1"), List.of(at(game, 22), at(game, 20)));
		assertEquals(3, game.getOwnedPieceCounts()[2]);
	}

	@Test
	void showDrawsThePiecesTheSuppliesAndTheFocus() throws Exception
	{
		TimeGame game = game(2);
		File file = File.createTempFile("time", ".png");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new Main(game, Set.of(), new Random(1)).run(new BufferedReader(new StringReader("show "+file+"\nquit\n")), new PrintStream(out));
		assertTrue(out.toString().contains("Wrote "+file));
		// The saved image is 17 cells of the drawer's 64-pixel size high.
		assertEquals(17*64, ImageIO.read(file).getHeight());
		List<String> items = game.drawables(ViewerType.OMNISCIENT, 1, new Drawer(game.topology(), 64, game.skins(), 2))
			.stream().map(d -> d.cell+" "+d.key).toList();
		assertTrue(items.containsAll(List.of("0 pawn_w.png", "47 pawn_b.png", "49 shrub.png", "50 tree.png", "52 pawn_w.png",
			"56 pawn_b.png", "60 pawn_w.png", "66 pawn_b.png")), items.toString());
		// Cells past 47, the last board cell d1, hold supply labels (the one at 48 starts "4#")
		// and, at 60, the focus label.
		assertTrue(items.stream().anyMatch(i -> i.startsWith("48 4#"))&&items.stream().anyMatch(i -> i.startsWith("60 Past#")));
	}

	@Test
	void pushesRunAsAChainAndLosePiecesAtTheEdgeOrABlocker() throws Exception
	{
		TimeGame game = game(2);
		// Player 2's agents on b12, c12, d12 and b11, with shrubs on a11 (4) and b10 (9), set up a
		// push chain and two blockers.
		for(int cell: new int[] { 1, 2, 3, 5 })
		{
			game.addPiece(new Agent(2, cell));
		}
		game.addPiece(new Shrub(4));
		game.addPiece(new Shrub(9));
		play(game, "Select Agent@a12");
		// The shrub on a11 blocks the step south.
		assertNull(find(game, "Agent@a12 to a11"));
		play(game, "Agent@a12 to b12");
		// The step to b12 shoves the row east: player 2's agents land on 2 and 3, and the one from
		// d12 goes off the edge.
		assertEquals(List.of("TYPE_AGENT 1", "TYPE_AGENT 2", "TYPE_AGENT 2"), List.of(at(game, 1), at(game, 2), at(game, 3)));
		play(game, "Agent@b12 to b11");
		// Pushing the b11 agent south into the shrub on b10 removes the agent and leaves the shrub
		// in place.
		assertEquals(List.of("TYPE_AGENT 1", "TYPE_SHRUB 0"), List.of(at(game, 5), at(game, 9)));
		assertEquals(5, game.getOwnedPieceCounts()[2]);

		game = game(2);
		game.addPiece(new Tree(1));
		game.addPiece(new Agent(2, 2));
		play(game, "Select Agent@a12", "Agent@a12 to b12");
		// A tree pushed into an occupied cell falls there, facing east, and then blocks the next
		// step east.
		assertEquals(FallenTree.IMAGE_NAME_E, game.getPieceAt(2).imageKey());
		assertNull(find(game, "Agent@b12 to c12"));
	}

	@Test
	void travelNeedsAnEmptyCellAndSupplyAndAFocusWithoutAgentsIsSkipped() throws Exception
	{
		TimeGame game = game(1);
		play(game, "Select Agent@a12");
		// Forward travel is not offered from the starting cell a12, but after a step to b12 it is.
		assertNull(find(game, "Agent@a12 >>>"));
		play(game, "Agent@a12 to b12", "Agent@b12 >>>", "Past->Present", "Select Agent@d1");
		assertNull(find(game, "Agent@d1 <<<"));
		// Zeroing player 2's type-0 supply removes the backward travel from c1 that the first test
		// plays.
		game.setOff(2, 0, 0);
		play(game, "Agent@d1 to c1");
		assertNull(find(game, "Agent@c1 <<<"));

		TimeGame noPast = game(1);
		noPast.removePiece(0);
		// With the piece on cell 0 removed, only the two focus changes out of Past are offered.
		assertEquals(List.of("Past->Present", "Past->Future"), noPast.generateActions().stream().map(a -> a.notation(noPast)).toList());
	}
}
