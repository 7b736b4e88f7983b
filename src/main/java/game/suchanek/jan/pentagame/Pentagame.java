/*
 * Keeps the whole position in loc, the cell of every piece grouped by who, and in pending, a
 * stopper picked up by a landing. board() turns loc into a cell occupancy map for generateActions
 * and moves. applyAction edits loc and pending and passes the turn only when no follow-up is due.
 * So one turn can chain several actions by the same mover: landing on a stopper, setting that
 * stopper, removing a figure on its goal, then setting a new grey stopper.
 */
package game.suchanek.jan.pentagame;

import aiai.core.action.ActionInstance;
import aiai.core.action.hashless.ForcedPass;
import aiai.core.graphics.drawable.DrawableItem;
import aiai.core.graphics.drawable.ViewerType;
import aiai.core.skin.Skin;
import aiai.core.utility.FactoryException;

import game.BaseGame;

import java.awt.Color;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * Two to four players move figures of five colours along the lines of a pentagram; a figure
 * home on the outer corner of its colour is taken off, and the first player with three home
 * wins. Black and grey stoppers block the lines until a figure lands on them and moves them on.
 */
public final class Pentagame extends BaseGame {
	/** Colour abbreviations, colour k's goal being outer corner 4k. */
	public static final String[] C_ABBR = { "W", "C", "R", "Y", "G" };
	/** Player abbreviations by player number, after AnimalSkins' animals; index 0 unused. */
	public static final String[] W_ABBR = { "", "rabbit", "hedgehog", "cat", "swan" };

	/**
	 * Cells by who (0 black stoppers, 1-4 players' figures by colour, 5 grey stoppers); -1 for a
	 * figure home or a grey stopper not yet set.
	 */
	private int[][] loc;
	/** The stopper landed on, as who * 20 + index, until the mover sets it elsewhere; else -1. */
	private int pending = -1;

	public Pentagame() {}

	public Pentagame(Pentagame that) {
		super(that);
		// Rows for players beyond numPlayers are empty arrays and clone like the rest.
		this.loc = new int[6][];
		for (int who = 0; who < 6; ++who) {
			this.loc[who] = that.loc[who].clone();
		}
		this.pending = that.pending;
	}

	@Override
	public Pentagame deepCopy() {
		return new Pentagame(this);
	}

	/**
	 * Figures of colour k start on inner junction 20 + k, black stoppers on 2, 6, 10, 14, 18.
	 */
	@Override
	public void init(Object resolver, Object json) throws FactoryException {
		super.init(resolver, json);
		// Rows start empty, so loops over all six rows skip absent players.
		loc = new int[6][0];
		loc[0] = new int[] { 2, 6, 10, 14, 18 };
		for (int who = 1; who <= numPlayers; ++who) {
			loc[who] = new int[] { 20, 21, 22, 23, 24 };
		}
		// One grey slot for each figure that can go home, five per player, so at most 20; every
		// index stays below 20 for the who * 20 + index code.
		loc[5] = new int[5 * numPlayers];
		Arrays.fill(loc[5], -1);
	}

	/**
	 * The cell of who's piece index: who 1-4 that player's figure of colour index (-1 once
	 * home), who 0 black stopper index, who 5 grey stopper index (-1 while not on the board).
	 */
	public int virtualPieceLocation(int who, int index) {
		return loc[who][index];
	}

	@Override
	public String name() { return defaultName(); }

	/**
	 * What stands on each cell: -1 nothing, who * 20 + index for one piece, -2 for more.
	 */
	private int[] board() {
		int[] at = new int[topology.cellCount()];
		Arrays.fill(at, -1);
		for (int who = 0; who < 6; ++who) {
			for (int i = 0; i < loc[who].length; ++i) {
				if (loc[who][i] >= 0) {
					// Player 2's colour 3 alone on a cell gives 43, and grey stopper 7 gives 107.
					// A second piece on the cell turns the entry into -2, which moves neither
					// passes through nor exchanges with.
					at[loc[who][i]] = at[loc[who][i]] == -1 ? who * 20 + i : -2;
				}
			}
		}
		return at;
	}

	/** Figures home, all players together. */
	private int home() {
		int n = 0;
		for (int who = 1; who <= numPlayers; ++who) {
			for (int cell : loc[who]) {
				// Home figures are -1.
				n += cell < 0 ? 1 : 0;
			}
		}
		return n;
	}

	/** Grey stoppers set so far; they are set in index order and never leave the board. */
	private int greys() {
		int n = 0;
		// Stops at the first unset grey; because loc[5] is filled in index order, this is also the
		// slot the next Add uses.
		while (n < loc[5].length && loc[5][n] >= 0) {
			++n;
		}
		return n;
	}

	/** The colour of a figure standing on its goal, or -1. */
	private int onGoal() {
		for (int who = 1; who <= numPlayers; ++who) {
			for (int c = 0; c < 5; ++c) {
				// The goal of colour c is corner 4c: 0, 4, 8, 12 or 16. The first match wins, and
				// it may be another player's figure.
				if (loc[who][c] == 4 * c) {
					return c;
				}
			}
		}
		return -1;
	}

	/**
	 * After a landing on a stopper, setting it on an empty cell; after a figure's Remove, setting
	 * a grey stopper; a figure on its goal, its Remove; else the mover's figure moves, or a pass.
	 */
	@Override
	public List<ActionInstance> generateActions() {
		if (!actions.isEmpty()) {
			return actions;
		}
		int[] at = board();
		// A pending stopper comes first; otherwise each figure that is home without its grey
		// stopper yet calls for one.
		if (pending >= 0 || greys() < home()) {
			for (int cell = 0; cell < at.length; ++cell) {
				if (at[cell] == -1) {
					// A pending of -1 places a new grey (Add 1), one below 20 re-sets that black
					// stopper (Add 0), and any other moves grey pending % 20: pending 103 gives
					// MoveGrey(3, loc[5][3], cell). The landed-on stopper's cell also holds the
					// figure, so it is never empty and never offered.
					actions.add(pending < 0 ? new Add(1, cell) : pending < 20 ? new Add(0, cell)
							: new MoveGrey(pending % 20, loc[5][pending % 20], cell));
				}
			}
		} else if (onGoal() >= 0) {
			// Only the removal is offered while a figure stands on a goal.
			actions.add(new Remove(onGoal(), 4 * onGoal()));
		} else {
			for (int c = 0; c < 5; ++c) {
				// moves returns at once for home figures (-1).
				moves(at, c, loc[mover][c]);
			}
		}
		if (actions.isEmpty()) {
			actions.add(new ForcedPass());
		}
		return actions;
	}

	/**
	 * The moves of the mover's figure of colour c from cell from: through empty cells to an empty
	 * cell, or onto a cell with one piece, figure or stopper, to exchange with it.
	 */
	private void moves(int[] at, int c, int from) {
		if (from < 0) {
			return;
		}
		boolean[] seen = new boolean[at.length];
		// Marking from as seen keeps the search from offering the start cell.
		seen[from] = true;
		Deque<Integer> todo = new ArrayDeque<>(List.of(from));
		while (!todo.isEmpty()) {
			for (int cell : topology.neighbours()[todo.pop()]) {
				if (!seen[cell]) {
					seen[cell] = true;
					// Only empty cells are passed through and queued. A cell with one piece ends
					// that path as an exchange target, and a cell with two or more (-2) is
					// neither.
					if (at[cell] == -1) {
						actions.add(new Translate(c, from, cell));
						todo.add(cell);
					} else if (at[cell] >= 0) {
						// Decodes the who * 20 + index code, so 43 gives player 2, colour 3.
						// Targets include the mover's own figures and both kinds of stopper.
						actions.add(new Exchange(c, from, cell, at[cell] / 20, at[cell] % 20));
					}
				}
			}
		}
	}

	/**
	 * Plays the action; the turn passes once no stopper or figure home waits on the mover.
	 */
	@Override
	public void applyAction(ActionInstance ai) {
		switch (ai.idx()) {
			case Translate.IDX:
				loc[mover][((Translate) ai).colour] = ((Translate) ai).to;
				break;
			case Exchange.IDX: {
				Exchange e = (Exchange) ai;
				// In both cases the figure takes the target's cell.
				loc[mover][e.fromColour] = e.to;
				// A stopper (who 0 or 5) stays under the figure until the mover sets it elsewhere.
				if (e.toWho % 5 == 0) {
					pending = e.toWho * 20 + e.toColour;
				} else {
					// A figure target swaps cells with the moving one.
					loc[e.toWho][e.toColour] = e.from;
				}
				break;
			}
			case Add.IDX: {
				Add a = (Add) ai;
				// For a black stopper the index is pending itself, since who 0 codes as 0 * 20 +
				// index; a grey goes into the first unset slot, greys().
				loc[a.stoneType == 0 ? 0 : 5][a.stoneType == 0 ? pending : greys()] = a.cell;
				pending = -1;
				break;
			}
			case MoveGrey.IDX:
				loc[5][((MoveGrey) ai).idx] = ((MoveGrey) ai).to;
				// Clearing pending lets generateActions move on to the next follow-up or to normal
				// moves.
				pending = -1;
				break;
			case Remove.IDX: {
				Remove r = (Remove) ai;
				for (int who = 1; who <= numPlayers; ++who) {
					// Takes the first player whose figure of this colour is on the goal cell;
					// onGoal may have found any player's figure.
					if (loc[who][r.colour] == r.cell) {
						loc[who][r.colour] = -1;
						// Three of the five figures home wins, counted after this removal.
						if (Arrays.stream(loc[who]).filter(cell -> cell < 0).count() == 3) {
							winner = who;
						}
						break;
					}
				}
				break;
			}
			default:
				break;
		}
		// For example, a landing on a grey stopper sets pending and the turn stays. The mover sets
		// the stopper; if the figure stands on its goal, Remove follows; then greys() < home()
		// calls for a new grey. Only after all that does the turn pass.
		if (winner == 0 && pending < 0 && greys() == home() && onGoal() < 0) {
			advancePlayer();
		}
	}

	@Override
	public String getPlayerName(int who) {
		// Capitalises the animal name: rabbit gives Rabbit.
		return Character.toUpperCase(W_ABBR[who].charAt(0)) + W_ABBR[who].substring(1);
	}

	@Override
	public List<Skin> skins() {
		List<Skin> skins = super.skins();
		skins.add(new AnimalSkins());
		skins.add(new ColouredDiscSkin(Color.BLACK, null, null, null, null, Color.GRAY));
		return skins;
	}

	/**
	 * Stoppers, then figures, offset round the cell where they share it.
	 */
	@Override
	public List<DrawableItem> drawables(ViewerType viewerType, int viewer, Object resolver) {
		List<DrawableItem> drawables = super.drawables(resolver);
		// who 0 and then who 5: the black and grey stoppers.
		for (int who = 0; who <= 5; who += 5) {
			for (int cell : loc[who]) {
				if (cell >= 0) {
					drawables.add(new DrawableItem(cell, ColouredDiscSkin.key(who)));
				}
			}
		}
		int[] figures = new int[topology.cellCount()];
		for (int who = 1; who <= numPlayers; ++who) {
			for (int cell : loc[who]) {
				if (cell >= 0) {
					// Counts figures per cell, so that figures sharing a cell get offset keys.
					figures[cell]++;
				}
			}
		}
		for (int who = 1; who <= numPlayers; ++who) {
			for (int c = 0; c < 5; ++c) {
				int cell = loc[who][c];
				if (cell >= 0) {
					drawables.add(new DrawableItem(cell, figures[cell] > 1
							? AnimalSkins.keyWithOffset(who, c) : AnimalSkins.key(who, c)));
				}
			}
		}
		return drawables;
	}

	/** Figures still on the board, by player; index 0 unused. */
	@Override
	public int[] getOwnedPieceCounts() {
		int[] counts = new int[numPlayers + 1];
		for (int who = 1; who <= numPlayers; ++who) {
			// Home figures (-1) are not counted.
			counts[who] = (int) Arrays.stream(loc[who]).filter(cell -> cell >= 0).count();
		}
		return counts;
	}
}
