/*
 * Reads the game's JSON options into final fields once at setup, makes the end conditions by
 * reflection, and builds every owner's value tables for ChessEngine and the evaluator to read. The
 * display is chosen here by the fog flag, so the engine only hands its display calls on to it.
 */
package game.chess;

import aiai.core.utility.FactoryException;
import aiai.core.utility.json.JSONUtilities;
import aiai.core.world.topology.Topology;

import game.chess.end.EndCondition;
import game.chess.piece.Piece;
import game.chess.piece.PieceResolver;
import game.chess.piece.PromotionRule;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * What a chess definition sets: "endConditions" (class names in game.chess.end, asked in
 * order), "explosions", "fog", and the display flags; with the pieces and their values.
 */
public final class ChessData {
	public final List<EndCondition> endConditions = new ArrayList<>();
	public final boolean explosions;
	public final boolean fog;
	public final boolean showHeuristics;
	public final boolean debug;
	public final boolean makeAllImageIndexes;
	public final boolean showOffPieces;
	public final boolean showAttacked;
	public final boolean trace;
	public final int pieceImageIndex;
	public final int numPlayers;
	public final Piece[] activePieces = Piece.values();
	public final PieceResolver pieceResolver = new PieceResolver();
	public final PromotionRule promotionRule = new PromotionRule();
	/** By owner, then piece. */
	public final List<Map<Piece, BasePieceValues>> basePieceValues = new ArrayList<>();
	/** Describes and draws the game: through the fog with "fog". */
	public final StateDisplay display;

	ChessData(Object json, Topology topology, int numPlayers) throws FactoryException {
		this.numPlayers = numPlayers;
		explosions = JSONUtilities.findBoolean(json, "explosions", false);
		fog = JSONUtilities.findBoolean(json, "fog", false);
		showHeuristics = JSONUtilities.findBoolean(json, "showHeuristics", false);
		debug = JSONUtilities.findBoolean(json, "debug", false);
		makeAllImageIndexes = JSONUtilities.findBoolean(json, "makeAllImageIndexes", false);
		showOffPieces = JSONUtilities.findBoolean(json, "showOffPieces", false);
		showAttacked = JSONUtilities.findBoolean(json, "showAttacked", false);
		trace = JSONUtilities.findBoolean(json, "trace", false);
		pieceImageIndex = JSONUtilities.findInt(json, "pieceImageIndex", 0);
		display = fog ? new FoggyStateDisplay() : new DefaultStateDisplay();
		// The cast requires the definition to be a JSONObject, and the array is required, since
		// getJSONArray throws when the key is absent. Each name is joined to EndCondition's
		// package and made with its no-argument constructor; the list's order is the order in
		// which applyAction asks them.
		for (Object name : ((JSONObject) json).getJSONArray("endConditions")) {
			try {
				endConditions.add((EndCondition) Class.forName(EndCondition.class.getPackageName() + "." + name)
						.getDeclaredConstructor().newInstance());
			} catch (ReflectiveOperationException | ClassCastException e) {
				// A missing class, one without a usable no-argument constructor, or one that is
				// not an EndCondition all stop the setup here, naming the entry.
				throw new FactoryException("Cannot make end condition " + name, e);
			}
		}
		// Owner 0 gets a table too, so the list index is the owner number itself and get(owner)
		// needs no offset.
		for (int owner = 0; owner <= numPlayers; ++owner) {
			Map<Piece, BasePieceValues> values = new EnumMap<>(Piece.class);
			for (Piece piece : activePieces) {
				values.put(piece, new BasePieceValues(piece, owner, topology));
			}
			basePieceValues.add(values);
		}
	}
}
