/*
 * Drives chess variants end to end. Each test builds a game from a JSON definition under games/
 * and replays moves written in the engine's own notation. It then checks the state text, board
 * contents, off-board counts, drawn items or the text printed by Main's command loop. Variant
 * rules come from the definition file and from flags set on it, so one helper covers standard,
 * three-check, explosion and fog-of-war games.
 */
package game.chess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import aiai.core.graphics.drawable.DrawableItem;
import aiai.core.graphics.drawable.Drawer;
import aiai.core.graphics.drawable.ViewerType;

import game.Main;
import game.chess.piece.Piece;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class ChessEngineTest {
	/** The game of the definition file, with the named flags set, after the moves. */
	private static ChessEngine play(String file, String moves, String... flags) throws Exception {
		JSONObject json = new JSONObject(Files.readString(Path.of("games/" + file)));
		for (String flag : flags) {
			json.put(flag, true);
		}
		ChessEngine game = (ChessEngine) Main.create(json);
		// The -1 limit keeps empty pieces, and the isEmpty check skips them, so "" plays no moves
		// at all.
		for (String move : moves.split(" ", -1)) {
			if (!move.isEmpty()) {
				// Plays the first offered action whose notation matches; orElseThrow fails the
				// test on a move the engine does not offer.
				game.play(game.generateActions().stream().filter(a -> a.notation(game).equals(move)).findFirst().orElseThrow());
			}
		}
		return game;
	}

	private static int cell(ChessEngine game, String name) { return game.topology().descriptionToCell(name).id; }

	private static List<DrawableItem> draw(ChessEngine game) {
		// Fog-of-war games are drawn as a human sees them so the fog shows; other games are drawn
		// in full. Both are drawn for the side to move.
		return game.drawables(game.isFogOfWar() ? ViewerType.HUMAN : ViewerType.OMNISCIENT, game.mover,
				new Drawer(game.topology(), 64, game.skins(), 2));
	}

	@Test
	void scholarsMateWins() throws Exception {
		assertTrue(play("chess.json", "").stateDescription().startsWith("1. White to move"));
		ChessEngine game = play("chess.json", "e2-e4 e7-e5 Qd1-h5 Nb8-c6 Bf1-c4 Ng8-f6 Qh5xf7");
		assertEquals("White won\n\nCheckmate", game.stateDescription());
	}

	@Test
	void inCheckOnlyMovesOutOfCheckAreLegal() throws Exception {
		ChessEngine game = play("chess.json", "e2-e4 f7-f6 Qd1-h5");
		assertTrue(game.stateDescription().contains("\nCheck!"));
		// After the queen checks along h5 to e8, blocking with g7-g6 is Black's only legal reply.
		assertEquals(List.of("g7-g6"), game.generateActions().stream().map(a -> a.notation(game)).toList());
	}

	@Test
	void castlingEnPassantAndPromotion() throws Exception {
		ChessEngine game = play("chess.json", "e2-e4 e7-e5 Ng1-f3 Nb8-c6 Bf1-c4 Bf8-c5 O-O");
		assertEquals(Piece.KING, game.pieceForCell(cell(game, "g1")).pieceType);
		assertEquals(Piece.ROOK, game.pieceForCell(cell(game, "f1")).pieceType);
		game = play("chess.json", "e2-e4 a7-a6 e4-e5 d7-d5 e5xd6");
		// En passant: e5xd6 removes the pawn that stood on d5 and adds one pawn to player 2's off
		// count.
		assertNull(game.pieceForCell(cell(game, "d5")));
		assertEquals(1, game.getOff()[2][Piece.PAWN.ordinal()]);
		// Capture-promotion: the pawn on g7 takes the rook on h8 and becomes a knight.
		game = play("chess.json", "h2-h4 g7-g5 h4xg5 h7-h6 g5xh6 Bf8-g7 h6xg7 a7-a6 g7xh8=N");
		assertEquals(Piece.KNIGHT, game.pieceForCell(cell(game, "h8")).pieceType);
	}

	@Test
	void stalemateIsADraw() throws Exception {
		ChessEngine game = play("chess.json", "e2-e3 a7-a5 Qd1-h5 Ra8-a6 Qh5xa5 h7-h5 h2-h4 Ra6-h6 Qa5xc7 f7-f6 "
				+ "Qc7xd7 Ke8-f7 Qd7xb7 Qd8-d3 Qb7xb8 Qd3-h7 Qb8xc8 Kf7-g6 Qc8-e6");
		// winner is -1 for a drawn game.
		assertEquals(-1, game.winner);
		assertEquals("Draw\nStalemate", game.stateDescription());
	}

	@Test
	void thirdCheckWins() throws Exception {
		// Qd1-h5 and Qh5xg6 are White's two checks; the next line adds Bc4-f7 as the third.
		ChessEngine game = play("threecheck.json", "e2-e4 f7-f6 Qd1-h5 g7-g6 Qh5xg6 h7xg6 Bf1-c4 a7-a6");
		assertTrue(game.stateDescription().endsWith("White checked: 2, Black checked: 0"));
		game = play("threecheck.json", "e2-e4 f7-f6 Qd1-h5 g7-g6 Qh5xg6 h7xg6 Bf1-c4 a7-a6 Bc4-f7");
		assertEquals("White won\n\nThree checks", game.stateDescription());
	}

	@Test
	void captureExplodes() throws Exception {
		ChessEngine game = play("explosion.json", "e2-e4 d7-d5 e4xd5");
		int d5 = cell(game, "d5");
		assertNull(game.pieceForCell(d5));
		assertTrue(draw(game).stream().anyMatch(d -> d.cell == d5 && d.key.equals(ExplosionSkin.key())));
		// The explosion mark lasts one move: after a7-a6, getLastExplosion is -1 again.
		assertEquals(-1, play("explosion.json", "e2-e4 d7-d5 e4xd5 a7-a6").getLastExplosion());
		game = play("explosion.json", "Ng1-f3 a7-a6 Nf3-e5 a6-a5 Ne5xf7");
		// The blast on f7 leaves the piece on e7 but clears g8, and it takes the king, which ends
		// the game.
		assertTrue(game.pieceForCell(cell(game, "e7")) != null && game.pieceForCell(cell(game, "g8")) == null);
		assertEquals("White won\n\nKing blown up", game.stateDescription());
	}

	@Test
	void offPiecesAttacksAndTrace() throws Exception {
		ChessEngine game = play("chess.json", "e2-e4 d7-d5 e4xd5 e7-e6 d5xe6", "trace");
		PrintStream out = System.out;
		ByteArrayOutputStream traced = new ByteArrayOutputStream();
		// Trace output goes to System.out, so it is captured while drawing, and the stream is
		// restored before any assertion can fail.
		System.setOut(new PrintStream(traced));
		List<DrawableItem> items = draw(game);
		System.setOut(out);
		assertTrue(traced.toString().startsWith("==========") && !traced.toString().contains("Mismatch"));
		int off = game.offLocationForPiece(2, Piece.PAWN);
		// Both Black pawns taken (from d5 and e6) share one off cell, drawn with the pawn skin and
		// a label whose key starts with their count, "2#".
		assertTrue(items.stream().anyMatch(d -> d.cell == off && d.key.equals(Piece.PAWN.skin().key(2, 0))));
		assertTrue(items.stream().anyMatch(d -> d.cell == off && d.key.startsWith("2#")));
		// One attack marker is drawn for each cell set in player 2's enemy threat map.
		assertEquals(game.threatMaps.enemyThreatMap(2).attackedCellsAll.cardinality(),
				items.stream().filter(d -> d.key.startsWith("x#") && d.key.endsWith(".f")).count());
	}

	@Test
	void fogHidesWhatTheMoverCannotSee() throws Exception {
		ChessEngine game = play("darkchess.json", "e2-e4 d7-d5");
		List<DrawableItem> items = draw(game);
		// After e2-e4 d7-d5, 26 cells stay fogged, and the unfogged items sit only on White's own
		// pieces and the pawn on d5.
		assertEquals(26, items.stream().filter(d -> d.key.equals(FoggedSkin.key())).count());
		Set<Integer> seen = new java.util.HashSet<>(Set.of(cell(game, "d5")));
		for (var p : game.pieceStates[1]) {
			seen.add(p.cell);
		}
		assertEquals(seen, Set.copyOf(items.stream().filter(d -> !d.key.equals(FoggedSkin.key())).map(d -> d.cell).toList()));
		// At the start Black, not on move, sees the two rows its pawns attack and move to, not White's.
		assertEquals(32, play("darkchess.json", "").drawables(ViewerType.HUMAN, 2, new Drawer(game.topology(), 64, game.skins(), 2))
				.stream().filter(d -> d.key.equals(FoggedSkin.key())).count());
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		// Under fog, info on e7 prints empty html, while the visible pawn on d5 is described.
		new Main(game, Set.of(), new Random(1)).run(new BufferedReader(new StringReader("info e7\ninfo d5\nquit\n")), new PrintStream(text));
		assertTrue(text.toString().contains("<html></html>\n<html>PAWN (P)"), text.toString());
	}

	@Test
	void infoOnPawnKnightAndEmptyCell() throws Exception {
		// The showHeuristics flag adds base values and cell scores to info. Empty e4 still gets a
		// cell-value report, not "Nothing to say".
		ChessEngine game = play("chess.json", "", "showHeuristics");
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		new Main(game, Set.of(), new Random(1)).run(new BufferedReader(new StringReader("info e2\ninfo g1\ninfo e4\nquit\n")), new PrintStream(text));
		for (String part : List.of("PAWN (P)<hr/>", "<a href=\"https://en.wikipedia.org/wiki/Pawn_(chess)\">", "forward",
				"Promotes to: KNIGHT,BISHOP,ROOK,QUEEN", "KNIGHT (N)", "Jumps", "base:3.20/3.00", "cell score: mid=",
				"Cell Values:<hr/>ROOK: 0.10 (0.10/0.10)")) {
			assertTrue(text.toString().contains(part), part);
		}
		assertFalse(text.toString().contains("Nothing to say"));
	}
}
