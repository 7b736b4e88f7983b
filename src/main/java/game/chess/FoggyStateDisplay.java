/*
 * Builds the fog-of-war view of a chess position for one viewer: a status text, the list of
 * drawable items for the board and an HTML description of a single cell. drawables first makes
 * sure the Drawer passed as resolver holds every piece image it needs. It then marks cells as
 * visible from the viewer's threat map and legal move targets, and shows each live cell as a piece
 * or as fog. textForCell hides enemy pieces in the same way but judges visibility from attacked
 * cells only. The two text helpers cache three offset images per text and colour and emit all
 * three.
 */
package game.chess;

import aiai.core.action.ActionInstance;
import aiai.core.domain.game.Game;
import aiai.core.graphics.Colours;
import aiai.core.graphics.FontUtilities;
import aiai.core.graphics.ImageSet;
import aiai.core.graphics.drawable.DrawableItem;
import aiai.core.graphics.drawable.Drawer;
import aiai.core.graphics.drawable.ViewerType;
import aiai.core.utility.bitboard.IBitBoard2D;

import game.chess.actions.ChessAction;
import game.chess.end.EndCondition;
import game.chess.end.ThreeChecks;
import game.chess.eval.SearchtimeEvaluator;
import game.chess.piece.Piece;
import game.chess.piece.PieceSet;
import game.chess.piece.PieceState;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields; every method reads only the engine and arguments it is given.
 */
public class FoggyStateDisplay implements StateDisplay {

	@Override
	public final String stateDescription(ChessEngine engine, ViewerType viewerType, int viewer) {
		// A winner of zero throws; a negative winner indexes STATE_DESCRIPTIONS by its absolute
		// value (winner -2 reads entry 2), and a positive winner is a player index.
		if (engine.isTerminal()) {
			if (engine.winner == 0)
				throw new UnsupportedOperationException("Use negative winner to show draw");
			else if (engine.winner < 0)
				return Game.STATE_DESCRIPTIONS[-engine.winner] + "\n" + engine.reason;
			else {
				String winnerName = engine.getPlayerName(engine.winner);
				return winnerName + " won\n" + "\n" + engine.reason;
			}
		}
		final StringBuilder sb = new StringBuilder();
		// historyCount is zero before any move, so the first line reads "1. <owner> to move".
		sb.append(engine.historyCount() + 1).append(". ").append(engine.getOwnerName()).append(" to move");
		if (engine.isInCheck())
			sb.append("\nCheck!");

		// Matching is by simple class name, so any end condition class named ThreeChecks enables
		// the check counters, which are indexed by player (1 white, 2 black).
		boolean is3Check = false;
		for (EndCondition ec : engine.data.endConditions)
			if (ec.getClass().getSimpleName().equals(ThreeChecks.class.getSimpleName())) {
				is3Check = true;
				break;
			}
		if (is3Check)
			sb.append("\nWhite checked: ").append(engine.checks[1]).append(", Black checked: ")
					.append(engine.checks[2]);
		if (engine.data.showHeuristics || engine.data.debug) {
			// Remaining piece value as a share of the total: cpv 30 and tpv 40 print mid->75.00%
			// and end->25.00%.
			sb.append("\nPhase: mid->")
					.append(String.format("%.2f", engine.currentPieceValues * 100.0 / engine.totalPieceValues))
					.append("%, end->")
					.append(String.format("%.2f", 100.0 - engine.currentPieceValues * 100.0 / engine.totalPieceValues))
					.append("%");
			sb.append("\nPhase: cpv=").append(String.format("%.2f", engine.currentPieceValues)).append(", tpv=")
					.append(String.format("%.2f", engine.totalPieceValues));
			sb.append("\nDebug: ");
			if (engine.lastCapture != null)
				sb.append("\nlastCapture=").append(engine.lastCapture.toString(engine));
			if (engine.penultimateCapture != null)
				sb.append("\npenultimateCapture=").append(engine.penultimateCapture.toString(engine));
			// A negative lastTo means no move has been made yet; the cell may also hold no piece,
			// hence the null check.
			if (engine.lastTo() >= 0) {
				PieceState lastP = engine.pieceForCell(engine.lastTo());
				if (lastP != null)
					sb.append("\nlastMoved=").append(lastP.toString(engine));
			}
		}
		return sb.toString();
	}

	@Override
	public final List<DrawableItem> drawables(ChessEngine engine, ViewerType viewerType, int viewer, Object resolver) {
		final List<DrawableItem> result = new ArrayList<>();
		final Drawer drawer = (Drawer) resolver;
		// Images are only added when their key is missing, so repeated calls reuse the Drawer's
		// cache; with makeAllImageIndexes both image indexes 0 and 1 are built, otherwise only the
		// configured one.
		for (int who = 1; who <= 2; who++)
			for (Piece p : engine.data.activePieces) {
				if (engine.data.makeAllImageIndexes) {
					for (int i = 0; i <= 1; i++) {
						final String k = p.skin().key(who, i);
						if (!drawer.containsKey(k))
							drawer.add(k, p.skin().makeImage(drawer.cellSize(), who, i));
					}
				} else {
					final String k = p.skin().key(who, engine.data.pieceImageIndex);
					if (!drawer.containsKey(k))
						drawer.add(k, p.skin().makeImage(drawer.cellSize(), who, engine.data.pieceImageIndex));
				}
			}
		// A negative value means there is no explosion to show.
		if (engine.getLastExplosion() >= 0)
			result.add(new DrawableItem(engine.getLastExplosion(), ExplosionSkin.key()));

		// cells the viewer attacks or can move to are not fogged
		final List<ChessAction> actions = engine.actionsFor(viewer);
		// The copy is needed because set() below would otherwise write move targets into the
		// engine's own threat map.
		final IBitBoard2D visible = engine.threatMaps.myThreatMap(viewer).attackedCellsAll.deepCopy();
		for (ActionInstance ai : actions) {
			int to = ai.toCell(engine);
			// Skips actions whose destination is negative or outside the board.
			if (to >= 0 && to < engine.topology().cellCount())
				visible.set(to);
		}
		// AI viewers get fog on every cell, own pieces included; omniscient viewers see every
		// piece and no fog; any other viewer always sees its own pieces, and an empty cell or
		// enemy piece is fogged unless the cell is visible.
		for (int cell : engine.topology().liveCells()) {
			final PieceState p = engine.pieceForCell(cell);
			if (viewerType == ViewerType.AI)
				result.add(new DrawableItem(cell, FoggedSkin.key()));
			else if (viewerType == ViewerType.OMNISCIENT) {
				if (p != null)
					result.add(new DrawableItem(p.cell, p.displayKey(engine, engine.data.pieceImageIndex)));

			} else {
				if (p == null) {
					if (!visible.get(cell))
						result.add(new DrawableItem(cell, FoggedSkin.key()));
				} else if (p.owner == viewer)
					result.add(new DrawableItem(p.cell, p.displayKey(engine, engine.data.pieceImageIndex)));
				else if (visible.get(cell))
					result.add(new DrawableItem(p.cell, p.displayKey(engine, engine.data.pieceImageIndex)));
				else
					result.add(new DrawableItem(cell, FoggedSkin.key()));
			}
		}
		// Off-board pieces loop over numPlayers rather than the fixed two; each piece type is
		// drawn once at its off location, and a count label is added only above one, so three
		// knights show one knight and "3".
		if (engine.data.showOffPieces) {
			for (int who = 1; who <= engine.data.numPlayers; who++)
				for (Piece p : engine.data.activePieces) {
					final int count = engine.getOff()[who][p.ordinal()];
					if (count > 0) {
						final int cell = engine.offLocationForPiece(who, p);
						final String key = p.skin().key(who, engine.data.pieceImageIndex);
						result.add(new DrawableItem(cell, key));
						if (count > 1)
							drawPieceCount(result, drawer, Integer.toString(count), cell, Colours.GRAPHITE.getColour());
					}
				}
		}
		if (engine.data.showAttacked) {
			// Puts an "x" of half the cell size on each cell attacked by the side not to move,
			// black when player 1 is to move and white otherwise.
			final ThreatMap map = engine.threatMaps.enemyThreatMap(engine.getOwner());
			final IBitBoard2D attacks = map.attackedCellsAll;
			for (int cell = attacks.nextSetBit(0); cell >= 0; cell = attacks.nextSetBit(cell + 1)) {
				drawText(result, drawer, "x", cell, engine.getOwner() == 1 ? Color.BLACK : Color.WHITE,
						drawer.cellSize() / 2);
			}
		}

		// The first loop checks that each listed piece is the one the board holds at its cell; the
		// second checks that each board piece sits at index pid of its owner's list, printing
		// "null" instead of indexing past the end when pid is out of range.
		if (engine.data.trace) {
			// consistency checks between the piece lists and the board
			System.out.println("========== " + engine.historyCount() + " ==========");
			for (int who = 1; who <= 2; who++)
				for (PieceState p : engine.pieceStates[who]) {
					final PieceState op = engine.pieceForCell(p.cell);
					if (p != op)
						System.out.println("Mismatch piece record != board record! " + p.toString(engine));
				}
			for (int cell : engine.topology().liveCells()) {
				final PieceState op = engine.pieceForCell(cell);
				if (op != null) {
					if (op.pid >= engine.pieceStates[op.owner].length || op != engine.pieceStates[op.owner][op.pid])
						System.out.println("Mismatch board record != piece record! " + op.toString(engine) + " vs "
								+ (op.pid >= engine.pieceStates[op.owner].length ? "null"
										: engine.pieceStates[op.owner][op.pid].toString(engine)));
				}
			}
		}
		return result;
	}

	private static void drawPieceCount(List<DrawableItem> result, Drawer drawer, String text, int cell, Color colour) {
		// The key joins text and RGB, so each pair is rendered once; .hi (white, shifted -2) and
		// .lo (black, shifted +2) form a shadow under the coloured .f layer, emitted in that
		// order, and the label is placed up and left of the cell anchor by size.
		final String key = text + "#" + colour.getRGB();
		if (!drawer.containsKey(key + ".hi")) {
			final int size = drawer.cellSize() / 2;

			BufferedImage i = FontUtilities.createTextImage(text, 1.0, Color.WHITE, size * text.length(), size);
			drawer.add(key + ".hi", new ImageSet(-size - i.getWidth() / 2 - 2, -size, 16, i));
			i = FontUtilities.createTextImage(text, 1.0, Color.BLACK, size * text.length(), size);
			drawer.add(key + ".lo", new ImageSet(-size - i.getWidth() / 2 + 2, -size, 16, i));
			i = FontUtilities.createTextImage(text, 1.0, colour, size * text.length(), size);
			drawer.add(key + ".f", new ImageSet(-size - i.getWidth() / 2, -size, 16, i));
		}
		result.add(new DrawableItem(cell, key + ".hi"));
		result.add(new DrawableItem(cell, key + ".lo"));
		result.add(new DrawableItem(cell, key + ".f"));
	}

	private static void drawText(List<DrawableItem> result, Drawer drawer, String text, int cell, Color colour,
			int size) {

		// The key ignores size, so only the first call for a text and colour decides the rendered
		// size.
		final String key = text + "#" + colour.getRGB();
		if (!drawer.containsKey(key + ".hi")) {

			BufferedImage i = FontUtilities.createTextImage(text, 1.0, Color.WHITE, size, size);
			drawer.add(key + ".hi", new ImageSet(-i.getWidth() / 2 - 2, -i.getHeight() / 2 - 2, 16, i));
			i = FontUtilities.createTextImage(text, 1.0, Color.BLACK, size, size);
			drawer.add(key + ".lo", new ImageSet(-i.getWidth() / 2 + 2, -i.getHeight() / 2 + 2, 16, i));
			i = FontUtilities.createTextImage(text, 1.0, colour, size, size);
			drawer.add(key + ".f", new ImageSet(-i.getWidth() / 2, -i.getHeight() / 2, 16, i));
		}
		result.add(new DrawableItem(cell, key + ".hi"));
		result.add(new DrawableItem(cell, key + ".lo"));
		result.add(new DrawableItem(cell, key + ".f"));
	}

	@Override
	public String textForCell(ChessEngine engine, ViewerType viewerType, int viewer, int cell) {
		// Out-of-range cells return null rather than an empty HTML body.
		if (cell < 0 || cell >= engine.topology().cellCount())
			return null;
		final StringBuilder sb = new StringBuilder();
		sb.append("<html>");
		PieceState p = engine.pieceForCell(cell);
		// An enemy piece the viewer does not see (see drawables) reads as an empty cell.
		if (p != null && p.owner != viewer && viewerType != ViewerType.OMNISCIENT
				&& (viewerType == ViewerType.AI || !engine.threatMaps.myThreatMap(viewer).attackedCellsAll.get(cell)))
			p = null;
		if (p == null) {
			if (engine.data.showHeuristics) {
				sb.append("Heuristics:<hr/>");
				sb.append("Total incremental: w=").append(String.format("%,.2f", engine.incrementalScoresMid[1]))
						.append(", b=").append(String.format("%,.2f", engine.incrementalScoresMid[2])).append("<br/>");
				// Each piece type of the side to move is listed once, when add reports it as new;
				// the interpolated cell weight is shown first, then the raw mid and end weights.
				final PieceSet set = engine.data.pieceResolver.emptySet();
				sb.append("Cell Values:<hr/>");
				for (PieceState pd : engine.pieceStates[engine.getOwner()])
					if (set.add(pd.pieceType)) {
						final BasePieceValues vals = engine.data.basePieceValues.get(engine.getOwner())
								.get(pd.pieceType);
						sb.append(pd.pieceType).append(": ")
								.append(String.format("%,.2f",
										engine.interpolate(vals.midgameCellWeights[cell], vals.endgameCellWeights[cell])))
								.append(" (").append(String.format("%,.2f", vals.midgameCellWeights[cell])).append("/")
								.append(String.format("%,.2f", vals.endgameCellWeights[cell])).append(")").append("<br/>");
					}
			}
		} else {
			sb.append(p.pieceType.name()).append(" (").append(p.pieceType.notation()).append(")").append("<hr/>");
			sb.append(hyperlink(p.pieceType.footnotes()));
			sb.append("<br/>");
			sb.append("<br/>");
			p.pieceType.generator().describeMoves(engine, p.pieceType, p.owner, sb);
			sb.append("<br/>");
			// Promotion targets are joined with commas and no spaces.
			final PieceSet promotions = engine.data.promotionRule.promotionsForPiece(engine, p.owner, p.pieceType);
			if (promotions.size() > 0) {
				sb.append("Promotes to: ");
				boolean first = true;
				for (Piece promotion : promotions) {
					if (!first)
						sb.append(",");
					first = false;
					sb.append(promotion);
				}
			}
			if (engine.data.showHeuristics) {
				final BasePieceValues vals = engine.data.basePieceValues.get(p.owner).get(p.pieceType);
				// Sized numPlayers+1 so player numbers index it directly; the evaluator adds this
				// piece's contribution and scores[p.owner] is shown as the runtime value.
				final double[] scores = new double[engine.data.numPlayers + 1];
				final SearchtimeEvaluator spe = p.pieceType.pieceEvaluationGenerator();
				spe.addToScores(engine, p, scores);
				sb.append("<br/>");
				sb.append("<br/>");
				sb.append("Heuristics:<hr/>");
				sb.append("Total incremental: w=").append(String.format("%,.2f", engine.incrementalScoresMid[1]))
						.append(", b=").append(String.format("%,.2f", engine.incrementalScoresMid[2])).append("<br/>");
				sb.append("piece value").append("<br/>");
				sb.append("&nbsp;&nbsp;&nbsp;&nbsp;current: ").append(String.format("%,.2f", p.currentValue(engine)))
						.append("<br/>");
				sb.append("&nbsp;&nbsp;&nbsp;&nbsp;runtime:").append(String.format("%,.2f", scores[p.owner]))
						.append("<br/>");
				sb.append("&nbsp;&nbsp;&nbsp;&nbsp;base:").append(String.format("%,.2f", vals.baseMidValue))
						.append("/").append(String.format("%,.2f", vals.baseEndValue)).append("<br/>");
				sb.append("cell score: ").append("mid=").append(String.format("%,.2f", vals.midgameCellWeights[cell]))
						.append(", end=").append(String.format("%,.2f", vals.endgameCellWeights[cell]))
						.append(", current=")
						.append(String.format("%,.2f",
								engine.interpolate(vals.midgameCellWeights[cell], vals.endgameCellWeights[cell])))
						.append("<br/>");
				sb.append(p.pieceType.pieceEvaluationGenerator().explainScores(engine, p));
			}
		}
		sb.append("</html>");
		return sb.toString();
	}

	private static String hyperlink(String footnotes) {
		// An "http:" match is taken before "https:" is tried, wherever each occurs.
		int urlStart = footnotes.indexOf("http:");
		if (urlStart < 0)
			urlStart = footnotes.indexOf("https:");
		// indexOf gives -1 when absent, so -1+5=4 fails the test below and ".htm" is tried, then
		// the string end.
		int urlEnd = footnotes.indexOf(".html") + 5;
		if (urlEnd < 5)
			urlEnd = footnotes.indexOf(".htm") + 4;
		if (urlEnd < 5)
			urlEnd = footnotes.length();
		// If the ending found lies before the URL start, the footnotes are returned unchanged.
		if (urlStart >= 0 && urlEnd > urlStart) {
			final String url = footnotes.substring(urlStart, urlEnd);
			return footnotes.substring(0, urlStart) + "<a href=\"" + url + "\">" + url + "</a>"
					+ footnotes.substring(urlEnd);
		}
		return footnotes;
	}
}
