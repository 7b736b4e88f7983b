/*
 * Renders a chess engine's state for a viewer in three forms: a text summary of the turn or the
 * result, a list of drawable items keyed by image name, and HTML hover text for each cell.
 * drawables registers piece images with the Drawer passed as resolver before any item refers to
 * their keys. The two text helpers cache three layered images for each text and colour under the
 * ".hi", ".lo" and ".f" suffixes. Heuristic, debug and trace output is added only when the
 * engine's data flags ask for it.
 */
package game.chess;

import aiai.core.domain.game.Game;
import aiai.core.graphics.Colours;
import aiai.core.graphics.FontUtilities;
import aiai.core.graphics.ImageSet;
import aiai.core.graphics.drawable.DrawableItem;
import aiai.core.graphics.drawable.Drawer;
import aiai.core.graphics.drawable.ViewerType;
import aiai.core.utility.bitboard.IBitBoard2D;

import game.chess.end.ThreeChecks;
import game.chess.eval.SearchtimeEvaluator;
import game.chess.piece.Piece;
import game.chess.piece.PieceSet;
import game.chess.piece.PieceState;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class DefaultStateDisplay implements StateDisplay {

    /**
     * Describe the current state
     */
    @Override
    public final String stateDescription(ChessEngine engine, ViewerType viewerType, int viewer) {
        // A terminal winner of zero is rejected. A negative winner indexes Game.STATE_DESCRIPTIONS
        // by its negation, so -1 picks entry 1. A positive winner is a player number whose name is
        // shown, followed by the reason.
        if (engine.isTerminal()) {
            if (engine.winner == 0) {
                throw new UnsupportedOperationException("Use negative winner to show draw");
            } else if (engine.winner <= 0) {
                return Game.STATE_DESCRIPTIONS[-engine.winner] + "\n" + engine.reason;
            } else {
                String pname = engine.getPlayerName(engine.winner);
                return pname + " won\n" + "\n" + engine.reason;
            }
        }
        StringBuilder sb = new StringBuilder();
        // The move number is the history count plus one, so with two entries in history the line
        // reads "3. <owner> to move".
        sb.append(engine.historyCount() + 1).append(". ").append(engine.getOwnerName()).append(" to move");
        if (engine.isInCheck()) {
            sb.append("\nCheck!");
        }
        boolean is3Check = false;
        // Three-check is detected by comparing simple class names rather than by type, so a class
        // with that simple name in any package also matches.
        for (var endCondition : engine.data.endConditions) {
            var s = endCondition.getClass().getSimpleName();
            if (s.equals(ThreeChecks.class.getSimpleName())) {
                is3Check = true;
                break;
            }
        }
        if (is3Check) {
            // Check counts are read from indexes 1 and 2, labelled white and black.
            sb.append("\nWhite checked: ").append(engine.checks[1]).append(", Black checked: ").append(engine.checks[2]);
        }
        if (engine.data.showHeuristics || engine.data.debug) {
            // Phase is current piece value over total piece value. For example, cpv=30 and tpv=40
            // give mid->75.00% and end->25.00%.
            sb.append("\nPhase: mid->").append(String.format("%.2f", 100.0 * engine.currentPieceValues / (engine.totalPieceValues))).append("%, end->").append(String.format("%.2f", 100.0 - 100.0 * engine.currentPieceValues / (engine.totalPieceValues))).append("%");
            sb.append("\nPhase: cpv=").append(String.format("%.2f", engine.currentPieceValues)).append(", tpv=").append(String.format("%.2f", engine.totalPieceValues));
            sb.append("\nDebug: ");
            if (engine.lastCapture != null) {
                sb.append("\nlastCapture=").append(engine.lastCapture.toString(engine));
            }
            if (engine.penultimateCapture != null) {
                sb.append("\npenultimateCapture=").append(engine.penultimateCapture.toString(engine));
            }
            // A negative lastTo skips the last-moved line, as does an empty cell at that index.
            int lastC = engine.lastTo();
            if (lastC >= 0) {
                PieceState lastP = engine.pieceForCell(lastC);
                if (lastP != null) {
                    sb.append("\nlastMoved=").append(lastP.toString(engine));
                }
            }
        }
        return sb.toString();
    }

    /**
     * @return Get drawables by image set key and offset
     */
    @Override
    public final List<DrawableItem> drawables(ChessEngine engine, ViewerType viewerType, int viewer, Object resolver) {
        List<DrawableItem> result = new ArrayList<>();
        Drawer drawer = (Drawer) resolver;
        // Images are registered for owners 0 to 2 for every active piece type, whatever numPlayers
        // is. A key already in the drawer is never rebuilt.
        for (int owner = 0; owner <= 2; ++owner) {
            for (Piece pieceType : engine.data.activePieces) {
                // With makeAllImageIndexes, both image indexes 0 and 1 are built; otherwise only
                // the configured pieceImageIndex is built.
                if (engine.data.makeAllImageIndexes) {
                    for (int index = 0; index <= 1; ++index) {
                        String key = pieceType.skin().key(owner, index);
                        if (!drawer.containsKey(key)) {
                            drawer.add(key, pieceType.skin().makeImage(drawer.cellSize(), owner, index));
                        }
                    }

                } else {
                    String key = pieceType.skin().key(owner, engine.data.pieceImageIndex);
                    if (!drawer.containsKey(key)) {
                        drawer.add(key, pieceType.skin().makeImage(drawer.cellSize(), owner, engine.data.pieceImageIndex));
                    }
                }
            }
        }
        // A non-negative last explosion cell puts the explosion item first in the result, ahead of
        // every piece.
        if (engine.getLastExplosion() >= 0) {
            result.add(new DrawableItem(engine.getLastExplosion(), ExplosionSkin.key()));
        }
        // Board pieces for owners 0 through numPlayers each use their own display key, which is
        // given the configured image index.
        for (int owner = 0; owner <= engine.data.numPlayers; ++owner) {
            for (PieceState piece : engine.pieceStates[owner]) {
                String key = piece.displayKey(engine, engine.data.pieceImageIndex);
                result.add(new DrawableItem(piece.cell, key));
            }
        }
        // Each piece type with a positive off count gets one image at its off location. A count
        // text is added only when the count exceeds one.
        if (engine.data.showOffPieces) {
            for (int owner = 0; owner <= engine.data.numPlayers; ++owner) {
                for (var pieceType : engine.data.activePieces) {
                    int count = engine.getOff()[owner][pieceType.ordinal()];
                    if (count > 0) {
                        int cell = engine.offLocationForPiece(owner, pieceType);
                        String key = pieceType.skin().key(owner, engine.data.pieceImageIndex);
                        result.add(new DrawableItem(cell, key));
                        if (count > 1) {
                            // Show the count when several pieces of this type are off
                            drawPieceCount(result, drawer, Integer.toString(count), cell, Colours.GRAPHITE.getColour());
                        }
                    }
                }
            }
        }

        if (engine.data.showAttacked) {
            // Cells threatened by the enemy of the side to move are each marked with an "x" at
            // half cell size. The mark is black when owner 1 is to move and white otherwise.
            ThreatMap map = engine.threatMaps.enemyThreatMap(engine.getOwner());
            IBitBoard2D attacks = map.attackedCellsAll;
            // The nextSetBit walk ends when it returns a negative index.
            for (int cell = attacks.nextSetBit(0); cell >= 0; cell = attacks.nextSetBit(cell + 1)) {
                drawText(result, drawer, "x", cell, engine.getOwner() == 1 ? Color.BLACK : Color.WHITE, drawer.cellSize() / 2);
            }
        }
        // Trace mode cross-checks the two piece records and prints to standard output. First,
        // every piece of owners 1 and 2 must be the very object that the board returns for its
        // cell.
        if (engine.data.trace) {
            System.out.println("========== " + engine.historyCount() + " ==========");
            for (int owner = 1; owner <= 2; ++owner) {
                for (PieceState p : engine.pieceStates[owner]) {
                    if (p != engine.pieceForCell(p.cell)) {
                        System.out.println("Mismatch piece record != board record! " + p.toString(engine));
                    }

                }
            }
            // Second, every occupied live cell must hold the object stored at its owner and pid.
            // The pid is bounds-checked before indexing, and an out-of-range pid is printed as
            // "null".
            for (int cell : engine.topology().liveCells()) {
                PieceState pfc = engine.pieceForCell(cell);
                if (pfc != null && (pfc.pid >= engine.pieceStates[pfc.owner].length || pfc != (engine.pieceStates[pfc.owner][pfc.pid]))) {
                    System.out.println("Mismatch board record != piece record! " + pfc.toString(engine) + " vs " + (pfc.pid >= engine.pieceStates[pfc.owner].length ? "null" : engine.pieceStates[pfc.owner][pfc.pid].toString(engine)));
                }
            }
        }
        return result;
    }

    /**
     * The text is sized at half a cell, and its image width is that size times the text length.
     * With cellSize 64, "12" becomes a 64x32 image. Every layer is shifted up and left by the
     * size; the highlight moves 2 px further left, the shadow 2 px right, and the foreground sits
     * between them. Only the ".hi" key is checked before all three layers are built. The key
     * format matches drawText, so identical text and colour reuse whichever images were made
     * first.
     */
    private static void drawPieceCount(List<DrawableItem> result, Drawer drawer, String text, int cell, Color colour) {
        String key = text + "#" + colour.getRGB();
        if (!drawer.containsKey(key + ".hi")) {
            int size = drawer.cellSize() / 2;
            BufferedImage highlight = FontUtilities.createTextImage(text, 1.0, Color.WHITE, size * text.length(), size);
            drawer.add(key + ".hi", new ImageSet(-size - highlight.getWidth() / 2 - 2, -size, 16, highlight));
            BufferedImage shadow = FontUtilities.createTextImage(text, 1.0, Color.BLACK, size * text.length(), size);
            drawer.add(key + ".lo", new ImageSet(-size- shadow.getWidth() / 2 + 2, -size, 16, shadow));
            BufferedImage foreground = FontUtilities.createTextImage(text, 1.0, colour, size * text.length(), size);
            drawer.add(key + ".f", new ImageSet(-size - foreground.getWidth() / 2, -size, 16, foreground));
        }
        result.add(new DrawableItem(cell, key + ".hi"));
        result.add(new DrawableItem(cell, key + ".lo"));
        result.add(new DrawableItem(cell, key + ".f"));
    }
    /**
     * All three layers are centred on the cell by offsetting half their width and height. The
     * highlight moves 2 px up and left, the shadow 2 px down and right, and the foreground is
     * drawn last, on top.
     */
    private static void drawText(List<DrawableItem> result, Drawer drawer, String text, int cell, Color colour, int size) {
        String key = text + "#" + colour.getRGB();
        if (!drawer.containsKey(key + ".hi")) {
            BufferedImage highlight = FontUtilities.createTextImage(text, 1.0, Color.WHITE, size, size);
            drawer.add(key + ".hi", new ImageSet(-highlight.getWidth() / 2 - 2, -highlight.getHeight() / 2 - 2, 16, highlight));
            BufferedImage shadow = FontUtilities.createTextImage(text, 1.0, Color.BLACK, size, size);
            drawer.add(key + ".lo", new ImageSet(-shadow.getWidth() / 2 + 2, -shadow.getHeight() / 2 + 2, 16, shadow));
            BufferedImage foreground = FontUtilities.createTextImage(text, 1.0, colour, size, size);
            drawer.add(key + ".f", new ImageSet(-foreground.getWidth() / 2, -foreground.getHeight() / 2, 16, foreground));
        }
        result.add(new DrawableItem(cell, key + ".hi"));
        result.add(new DrawableItem(cell, key + ".lo"));
        result.add(new DrawableItem(cell, key + ".f"));
    }

    @Override
    public String textForCell(ChessEngine engine, ViewerType viewerType, int viewer, int cell) {
        // A cell outside the topology returns null, so no hover text is produced.
        if (cell < 0 || cell >= engine.topology().cellCount()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");

        PieceState state = engine.pieceForCell(cell);
        if (state == null) {
            // For an empty cell, heuristics list each piece type of the side to move once, because
            // set.add is true only for a type's first appearance. Each entry shows the
            // interpolated cell weight, followed by the raw mid and end weights.
            if (engine.data.showHeuristics) {
                sb.append("Heuristics:<hr/>");
                sb.append("Total incremental: w=").append(String.format("%,.2f", engine.incrementalScoresMid[1])).append(", b=").append(String.format("%,.2f", engine.incrementalScoresMid[2])).append("<br/>");

                PieceSet set = engine.data.pieceResolver.emptySet();
                sb.append("Cell Values:<hr/>");
                for (var p : engine.pieceStates[engine.getOwner()]) {
                    if (set.add(p.pieceType)) {
                        BasePieceValues vals = engine.data.basePieceValues.get(engine.getOwner()).get(p.pieceType);
                        sb.append(p.pieceType).append(": ").append(String.format("%,.2f", engine.interpolate(vals.midgameCellWeights[cell], vals.endgameCellWeights[cell]))).append(" (").append(String.format("%,.2f", vals.midgameCellWeights[cell])).append("/").append(String.format("%,.2f", vals.endgameCellWeights[cell])).append(")<br/>");
                    }
                }
            }
        } else {
            sb.append(state.pieceType.name()).append(" (").append(state.pieceType.notation()).append(")").append("<hr/>");
            sb.append(hyperlink(state.pieceType.footnotes()));
            sb.append("<br/>");
            sb.append("<br/>");
            state.pieceType.generator().describeMoves(engine, state.pieceType, state.owner, sb);
            sb.append("<br/>");
            // Promotion targets are joined with commas and no spaces, and the line is omitted when
            // the set is empty.
            PieceSet promotions = engine.data.promotionRule.promotionsForPiece(engine, state.owner, state.pieceType);
            if (promotions.size() > 0) {
                sb.append("Promotes to: ");
                boolean first = true;
                for (var promotion : promotions) {
                    if (!first) {
                        sb.append(",");
                    }
                    first = false;
                    sb.append(promotion);
                }
            }
            if (engine.data.showHeuristics) {
                // Values are taken for the piece's owner.
                BasePieceValues vals = engine.data.basePieceValues.get(state.owner).get(state.pieceType);
                // The scores array has one slot per player index, 0 through numPlayers. The
                // evaluator adds into it, and the "runtime" line reads the entry for the piece's
                // owner.
                double[] scores = new double[engine.data.numPlayers + 1];
                SearchtimeEvaluator eval = state.pieceType.pieceEvaluationGenerator();
                eval.addToScores(engine, state, scores);
                sb.append("<br/>");
                sb.append("<br/>");
                sb.append("Heuristics:<hr/>");
                sb.append("Total incremental: w=").append(String.format("%,.2f", engine.incrementalScoresMid[1])).append(", b=").append(String.format("%,.2f", engine.incrementalScoresMid[2])).append("<br/>");

                sb.append("piece value<br/>&nbsp;&nbsp;&nbsp;&nbsp;current: ").append(String.format("%,.2f", state.currentValue(engine))).append("<br/>");
                sb.append("&nbsp;&nbsp;&nbsp;&nbsp;runtime:").append(String.format("%,.2f", scores[state.owner])).append("<br/>");
                sb.append("&nbsp;&nbsp;&nbsp;&nbsp;base:").append(String.format("%,.2f", vals.baseMidValue)).append("/").append(String.format("%,.2f", vals.baseEndValue)).append("<br/>");
                sb.append("cell score: ").append("mid=").append(String.format("%,.2f", vals.midgameCellWeights[cell])).append(", end=").append(String.format("%,.2f", vals.endgameCellWeights[cell])).append(", current=").append(String.format("%,.2f", engine.interpolate(vals.midgameCellWeights[cell], vals.endgameCellWeights[cell]))).append("<br/>");

                sb.append(state.pieceType.pieceEvaluationGenerator().explainScores(engine, state));
            }
        }
        sb.append("</html>");
        return sb.toString();
    }

    /**
     * Wraps one URL in an anchor. The start is the first "http:", or else the first "https:". The
     * end falls just after the first ".html", or else after the first ".htm", or else at the end
     * of the text. The checks against 5 catch indexOf returning -1, which makes 4 or 3 after the
     * additions.
     */
    private static String hyperlink(String footnotes) {
        int urlStart = footnotes.indexOf("http:");
        if (urlStart < 0) {
            urlStart = footnotes.indexOf("https:");
        }
        int urlEnd = footnotes.indexOf(".html") + 5;
        if (urlEnd < 5) {
            urlEnd = footnotes.indexOf(".htm") + 4;
        }
        if (urlEnd < 5) {
            urlEnd = footnotes.length();
        }
        // If the chosen end is not past the start, for instance when ".html" appears only before
        // the URL, the footnotes are returned unchanged. Text with neither scheme is also returned
        // unchanged.
        if (urlStart >= 0 && urlEnd > urlStart) {
            String url = footnotes.substring(urlStart, urlEnd);
            return footnotes.substring(0, urlStart) + "<a href=\"" + url + "\">" + url + "</a>" + footnotes.substring(urlEnd);
        }
        return footnotes;
    }
}
