/*
 * Shared game state and behaviour: init builds the topology and the hash tables from the
 * definition, and play applies a move through the subclass's applyAction, then counts it and drops
 * the action cache. winner drives isTerminal and stateDescription; mover drives advancePlayer and
 * the player hash. The copy constructor lets a subclass's deepCopy carry over the counters and the
 * action list.
 */
package game;

import aiai.core.action.ActionInstance;
import aiai.core.domain.TurnType;
import aiai.core.domain.game.Game;
import aiai.core.graphics.FontUtilities;
import aiai.core.graphics.ImageSet;
import aiai.core.graphics.drawable.DrawableItem;
import aiai.core.graphics.drawable.Drawer;
import aiai.core.graphics.drawable.ViewerType;
import aiai.core.skin.Skin;
import aiai.core.utility.FactoryException;
import aiai.core.utility.HashGenerator;
import aiai.core.utility.json.JSONUtilities;
import aiai.core.world.topology.Topology;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * What every game shares: its topology, whose turn it is, the winner, the move count and the
 * cache of legal actions.
 */
public abstract class BaseGame implements Game {
	protected Topology topology;
	/**
	 * Running position hash; defaultNullMove XORs mover keys in and out of it.
	 */
	protected long hash;
	/**
	 * Key tables from initHashes: hashes is [piece][cell] and phashes is indexed by player number.
	 */
	protected long[][] hashes;
	protected long[] phashes;
	protected long[] chashes;
	/** The cache generateActions fills; play empties it after each move. */
	protected List<ActionInstance> actions = new ArrayList<>();
	/** Moves played so far. */
	public int histCount;
	/** The player to move, from 1. */
	public int mover = 1;
	/** 0 while in play, else the player who won, or a negative number for a draw. */
	public int winner;
	/**
	 * init overwrites this from the definition.
	 */
	public int numPlayers = 2;

	public BaseGame() {}

	/**
	 * Topology and key tables are shared by reference; the action list is copied into a new list
	 * of the same actions, so play clearing one game's cache leaves the other's intact.
	 */
	public BaseGame(BaseGame that) {
		this.topology = that.topology;
		this.hash = that.hash;
		this.hashes = that.hashes;
		this.phashes = that.phashes;
		this.chashes = that.chashes;
		this.actions = new ArrayList<>(that.actions);
		this.histCount = that.histCount;
		this.mover = that.mover;
		this.winner = that.winner;
		this.numPlayers = that.numPlayers;
	}

	/**
	 * Makes the topology that the definition's "topology" object names by "class", with the
	 * definition's numPlayers (2 if it has none); player 1 moves first.
	 */
	@Override
	public void init(Object resolver, Object json) throws FactoryException {
		numPlayers = JSONUtilities.findInt(json, "numPlayers", 2);
		JSONObject mgl = ((JSONObject) json).getJSONObject("topology");
		try {
			// The class needs an accessible no-argument constructor; a class that is not a
			// Topology fails the cast and becomes a FactoryException as well.
			topology = (Topology) Class.forName(mgl.getString("class")).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | ClassCastException e) {
			throw new FactoryException("Cannot make topology " + mgl.getString("class"), e);
		}
		topology.init(resolver, mgl);
		mover = 1;
		// phashes needs numPlayers + 1 slots because mover runs from 1: two players give three
		// keys, with index 0 unused by defaultNullMove.
		initHashes(1, topology.cellCount(), numPlayers + 1);
	}

	/**
	 * Plays the action: applies it, counts it and empties the action cache.
	 */
	public final void play(ActionInstance ai) {
		// applyAction runs first, while the cache still holds the old position's actions; clearing
		// afterwards makes the next generateActions build for the new position.
		applyAction(ai);
		++histCount;
		actions.clear();
	}

	@Override
	public Topology topology() { return topology; }

	protected String defaultName() { return getClass().getSimpleName(); }

	/**
	 * Any nonzero winner ends the game, draws included.
	 */
	@Override
	public boolean isTerminal() { return winner != 0; }

	/**
	 * No skins by default, so a Drawer for the game holds only images added later, such as those
	 * from drawText.
	 */
	@Override
	public List<Skin> skins() { return new ArrayList<>(); }

	@Override
	public String stateDescription() {
		if (winner > 0) {
			return getPlayerName(winner) + " won";
		}
		// -1 gives "Draw"; only -1 has an entry past index 0.
		if (winner < 0) {
			return STATE_DESCRIPTIONS[-winner];
		}
		return getPlayerName(mover) + " to move";
	}

	protected List<DrawableItem> drawables(Object resolver) { return new ArrayList<>(); }

	/**
	 * Adds the text, in colour, over the cell; its image is made the first time it is asked for.
	 */
	protected void drawText(List<DrawableItem> drawables, Drawer drawer, String text, int cell, Color colour) {
		// The colour is part of the key, so one text in two colours gets two images.
		String key = text + "#" + colour.getRGB();
		if (!drawer.containsKey(key)) {
			// Half a cell wide and tall: at cell size 64 the image is 32 square with offsets -16,
			// centred on the cell.
			int size = drawer.cellSize() / 2;
			drawer.add(key, new ImageSet(-size / 2, -size / 2, 16,
					FontUtilities.createTextImage(text, 1.0, colour, size, size)));
		}
		drawables.add(new DrawableItem(cell, key));
	}

	/**
	 * The game's text about a cell, or null where it has none.
	 */
	public String textForCell(ViewerType viewerType, int viewer, int cell) {
		// Main prints a stock line when this gives null.
		return null;
	}

	/**
	 * Cycles through 1..numPlayers: with 3 players, 1 goes to 2, 2 to 3 and 3 back to 1.
	 */
	protected void advancePlayer() { mover = mover % numPlayers + 1; }

	/**
	 * Hands the turn over without a move: the old mover's key is XORed out and the new one's in,
	 * so hash tracks whose turn it is; initHashes must have run first.
	 */
	protected void defaultNullMove() {
		hash ^= phashes[mover];
		advancePlayer();
		hash ^= phashes[mover];
	}

	@Override
	public void nullMove() { defaultNullMove(); }

	protected int numActions() { return generateActions().size(); }

	/**
	 * Every action alike.
	 */
	@Override
	public double[] randomActionWeights() {
		// Four actions give 0.25 each; no actions give an empty array.
		double[] weights = new double[numActions()];
		Arrays.fill(weights, 1.0 / weights.length);
		return weights;
	}

	@Override
	public void initHashes(int pieceDim, int boardDim, int playerDim) {
		// Seeded by class name, so every game of one class gets identical keys.
		Random r = HashGenerator.classRng(getClass());
		hashes = HashGenerator.hashArray2D(r, pieceDim, boardDim);
		phashes = HashGenerator.hashArray1D(r, playerDim);
		chashes = HashGenerator.hashArray1D(r, playerDim + 2);
	}

	@Override
	public void prepareForSearch() {}

	@Override
	public boolean isFogOfWar() { return false; }

	/**
	 * Every turn is CHOICE unless a subclass overrides this; Main then lets the human or the
	 * computer pick.
	 */
	@Override
	public TurnType getTurnType() { return TurnType.CHOICE; }

	@Override
	public String getTurnTypeDescription() { return getTurnType().toString(); }
}
