/*
 * Runs a two-player race of tiles and pieces. tiles and pieces describe the board, and counts
 * holds the off-board supply and start cells, indexed as cell minus cellCount. generateActions
 * lists tile laying, bringing on and sending back for the mover. applyAction moves one unit
 * between counts and the board, checks the mover's start for a win and always passes the turn. Two
 * forced passes in a row set winner to -1.
 */
package game.teubner.laniakea;

import aiai.core.action.ActionInstance;
import aiai.core.action.hashless.ForcedPass;
import aiai.core.graphics.drawable.DrawableItem;
import aiai.core.graphics.drawable.Drawer;
import aiai.core.graphics.drawable.ViewerType;
import aiai.core.skin.Skin;
import aiai.core.utility.FactoryException;
import aiai.core.utility.json.JSONUtilities;

import game.BaseGame;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

/**
 * Turtles (player 1) and frogs (player 2) lay tiles from a shared supply, bring their pieces on
 * from their start onto free tiles, and send the other side's pieces back from tiles with an x.
 * Whoever has all its pieces on the board at the end of its turn wins. The off-board cells follow
 * the board's: the supply of tile types 0..3, then the starts of players 1 and 2.
 */
public final class LaniakeaGame extends BaseGame {
	private static final int TILE_TYPES = 4;

	/** Tile type on each board cell, -1 where none. */
	private int[] tiles;
	/** Owner of the piece on each board cell, 0 where none. */
	private int[] pieces;
	/** Tiles or pieces on each off-board cell, counted from the first. */
	private int[] counts;
	/** Whether the last move was a forced pass. */
	private boolean passed;

	public LaniakeaGame() {}

	public LaniakeaGame(LaniakeaGame that) {
		super(that);
		this.tiles = that.tiles.clone();
		this.pieces = that.pieces.clone();
		this.counts = that.counts.clone();
		this.passed = that.passed;
	}

	@Override
	public LaniakeaGame deepCopy() { return new LaniakeaGame(this); }

	/**
	 * "tiles" gives the supply of each tile type, "pieces" the pieces each player starts with.
	 */
	@Override
	public void init(Object resolver, Object json) throws FactoryException {
		super.init(resolver, json);
		tiles = new int[topology.cellCount()];
		Arrays.fill(tiles, -1);
		pieces = new int[topology.cellCount()];
		// Copies the given supply into six slots, padding with zeros or cutting to the four tile
		// types; both starts then get "pieces", default 3. Tiles [5, 5, 4, 4] give [5, 5, 4, 4, 3,
		// 3].
		counts = Arrays.copyOf(JSONUtilities.findIntArray(json, "tiles"), TILE_TYPES + 2);
		Arrays.fill(counts, TILE_TYPES, TILE_TYPES + 2, JSONUtilities.findInt(json, "pieces", 3));
	}

	/** The supply cell of a tile type. */
	public int offTileCell(int tile) { return topology.cellCount() + tile; }

	/** The mover's start. */
	public int homePieceCell() { return allHome()[mover - 1]; }

	/** The starts of players 1 and 2. */
	public int[] allHome() { return new int[] { offTileCell(TILE_TYPES), offTileCell(TILE_TYPES + 1) }; }

	@Override
	public String name() { return defaultName(); }

	/**
	 * A tile of each type left on each untiled cell, the mover's piece onto each free tile, and
	 * each opponent's piece on an x tile back; a ForcedPass where there is none.
	 */
	@Override
	public List<ActionInstance> generateActions() {
		if (!actions.isEmpty()) { return actions; }
		// The counts index is 3 + mover: 4 for player 1 and 5 for player 2.
		int start = counts[homePieceCell() - topology.cellCount()];
		for (int cell : topology.liveCells()) {
			// An untiled cell offers one AddTile per type still in supply and nothing else.
			if (tiles[cell] < 0) {
				for (int type = 0; type < TILE_TYPES; ++type) {
					if (counts[type] > 0) actions.add(new AddTile(cell, type));
				}
			} else if (pieces[cell] == 0) {
				// A free tile takes a piece only while the mover's start is not empty.
				if (start > 0) actions.add(new BringOn(cell));
			} else if (pieces[cell] != mover && tiles[cell] > 0) {
				// Types 1 to 3 carry an x (see addTile) and type 0 has none, so an opponent's
				// piece on a type 0 tile is never sent back.
				actions.add(new BackToStart(cell));
			}
		}
		if (actions.isEmpty()) {
			actions.add(new ForcedPass());
		}
		return actions;
	}

	@Override
	public void applyAction(ActionInstance ai) {
		int n = topology.cellCount();
		switch (ai.idx()) {
			case AddTile.IDX:
				tiles[ai.toCell(this)] = ((AddTile) ai).tile;
				// fromCell is an off-board cell here, so subtracting n gives its counts index.
				--counts[ai.fromCell(this) - n];
				break;
			case BringOn.IDX:
				pieces[ai.toCell(this)] = mover;
				--counts[ai.fromCell(this) - n];
				break;
			case BackToStart.IDX:
				// The opponent's piece leaves the board and is counted again at the start given by
				// toCell.
				pieces[ai.fromCell(this)] = 0;
				++counts[ai.toCell(this) - n];
				break;
			default:
				// A second forced pass in a row: neither side can act.
				if (passed) winner = -1;
		}
		passed = ai instanceof ForcedPass;
		// Checked after every action, passes included: player 1, starting with 3 pieces, wins once
		// its third BringOn leaves counts[4] at 0.
		if (counts[homePieceCell() - n] == 0) winner = mover;
		// The turn passes after every action.
		advancePlayer();
	}

	@Override
	public List<Skin> skins() {
		List<Skin> skins = super.skins();
		skins.add(new IconSkin());
		return skins;
	}

	@Override
	public String getPlayerName(int who) { return who == 1 ? "Turtles" : "Frogs"; }

	/**
	 * Tiles and pieces on the board; each supply and start cell with its icon and count.
	 */
	@Override
	public List<DrawableItem> drawables(ViewerType viewerType, int viewer, Object resolver) {
		List<DrawableItem> drawables = super.drawables(resolver);
		int n = topology.cellCount();
		for (int cell : topology.liveCells()) {
			// Untiled cells have type -1, which draws nothing: -1 >= 2 fails, and -1 % 2 is -1 in
			// Java.
			addTile(drawables, cell, tiles[cell]);
			// Players 1 and 2 are IconSkin's TURTLE and FROG.
			if (pieces[cell] > 0) drawables.add(new DrawableItem(cell, IconSkin.key(pieces[cell])));
		}
		for (int i = 0; i < counts.length; ++i) {
			// Slots 0-3 show their tile type's arrows, and slots 4 and 5 the icons of players 1
			// and 2.
			if (i < TILE_TYPES) addTile(drawables, n + i, i);
			else drawables.add(new DrawableItem(n + i, IconSkin.key(i - TILE_TYPES + 1)));
			drawText(drawables, (Drawer) resolver, Integer.toString(counts[i]), n + i, Color.RED);
		}
		return drawables;
	}

	/**
	 * ArrowL for an x on the left (types 2 and 3), ArrowR for one on the right (types 1 and 3).
	 */
	private void addTile(List<DrawableItem> drawables, int cell, int type) {
		// Type 3 gets both arrows and type 0 none.
		if (type >= 2) drawables.add(new DrawableItem(cell, IconSkin.key(IconSkin.ARROW_L)));
		if (type % 2 == 1) drawables.add(new DrawableItem(cell, IconSkin.key(IconSkin.ARROW_R)));
	}

	/**
	 * Pieces on the board, by player from 1.
	 */
	@Override
	public int[] getOwnedPieceCounts() {
		// Sized for players 1 and 2; index 0 stays 0.
		int[] owned = new int[3];
		for (int owner : pieces) {
			if (owner > 0) ++owned[owner];
		}
		return owned;
	}
}
