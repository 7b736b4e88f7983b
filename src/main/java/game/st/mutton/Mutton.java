/*
 * Implements a two-player hidden-role game on a topology of cells, stored as five bit-board layers
 * plus per-cell letter and blame arrays. The farmer first places 26 lettered sheep, then the wolf
 * secretly turns 4 of them into wolves. After that the farmer shoots a piece or passes, and the
 * wolf eats a sheep next to a wolf and must then relocate every live piece beside the carcass.
 * generateActions derives the legal actions from the phase (histCount) and the layers, and
 * applyAction updates the layers while keeping the hash in step by XOR. drawables shows wolves
 * only to the wolf side or an omniscient viewer.
 */
package game.st.mutton;

import aiai.core.action.ActionInstance;
import aiai.core.action.hashless.Add;
import aiai.core.action.hashless.ForcedPass;
import aiai.core.action.hashless.Remove;
import aiai.core.action.hashless.Translate;
import aiai.core.action.hashless.VoluntaryPass;
import aiai.core.domain.TurnType;
import aiai.core.graphics.Colours;
import aiai.core.graphics.drawable.DrawableItem;
import aiai.core.graphics.drawable.Drawer;
import aiai.core.graphics.drawable.ViewerType;
import aiai.core.skin.Skin;
import aiai.core.utility.FactoryException;
import aiai.core.utility.HashGenerator;
import aiai.core.utility.bitboard.Context2D;
import aiai.core.utility.bitboard.IBitBoard2D;
import aiai.core.utility.json.JSONUtilities;

import game.BaseGame;

import java.awt.Color;
import java.util.List;
import java.util.Random;

public final class Mutton extends BaseGame {
	/**
	 * Player ids, compared with mover and stored in winner.
	 */
	private static final int FARMER = 1;
	private static final int WOLF = 2;

	/**
	 * Indices into boards and hashes; the first three are also passed to SheepSkin.key as image
	 * indices.
	 */
	private static final int SHEEP_LAYER = 0;
	private static final int WOLF_LAYER = 1;
	private static final int CORPSE_LAYER = 2;
	/**
	 * Pieces the wolf still has to relocate after eating; while non-empty the wolf's turn
	 * continues.
	 */
	private static final int MOVES_LAYER = 3;
	/**
	 * Live cells holding nothing; corpse cells are not in it, so nothing can be placed or moved
	 * onto them.
	 */
	private static final int EMPTY_LAYER = 4;

	private Context2D context;
	private IBitBoard2D[] boards;
	/**
	 * Placement index per cell, taken from histCount, so the 26 sheep are labelled A to Z; it
	 * travels with the piece in move.
	 */
	private int[] letters;
	private int scoreThreshhold;
	/**
	 * How often the piece on a cell has been relocated; it travels with the piece and drives both
	 * the label colour and randomActionWeights.
	 */
	private int[] blame;
	/**
	 * Cell of the most recent kill, whose neighbours are forbidden as relocation targets; -1 until
	 * the first kill.
	 */
	private int lastCorpse;
	/**
	 * Cleared by every kill, so it only holds the cells reached in the latest relocation round.
	 */
	private IBitBoard2D moved; //for graphics
	/**
	 * Set by prepareForSearch and copied by the copy constructor; it makes farmer turns RANDOM in
	 * getTurnType.
	 */
	private boolean inSearch;

	
	public Mutton() {}
	
	@Override
	public final Mutton deepCopy() {
		return new Mutton(this);
	}
	
	/**
	 * Shares the context but deep-copies every board and array, so a copy can apply actions
	 * without altering this state.
	 */
	public Mutton(Mutton that) {
		super(that);
		this.context = that.context;
		this.boards = new IBitBoard2D[that.boards.length];
		for(int layer = 0; layer < boards.length; ++layer) {
			this.boards[layer] = that.boards[layer].deepCopy();
		}
		this.letters = that.letters.clone();
		this.blame = that.blame.clone();
		this.lastCorpse = that.lastCorpse;
		this.moved = that.moved.deepCopy();
		this.inSearch = that.inSearch;
		this.scoreThreshhold = that.scoreThreshhold;
	}
	
	@Override
	public final void init(Object resolver, Object json) throws FactoryException {
		super.init(resolver,json);
		this.context = new Context2D(topology.dimensions());
		this.boards = new IBitBoard2D[] {
			context.createBitBoard2D(),
			context.createBitBoard2D(),
			context.createBitBoard2D(),
			context.createBitBoard2D(),
			context.createBitBoard2D()
		};
		this.moved = context.createBitBoard2D();
		this.letters = new int[topology.cellCount()];
		this.blame = new int[topology.cellCount()];
		this.lastCorpse = -1;
		// Cells outside liveCells are never set in any layer, so no action can target them.
		for(int cell: topology.liveCells())
		{
			boards[EMPTY_LAYER].set(cell);
		}
		// Number of lost sheep at which the wolf wins; 11 when the JSON omits it.
		this.scoreThreshhold = JSONUtilities.findInt(json, "scoreThreshhold", 11);
	}
	
	@Override
	public void prepareForSearch() { this.inSearch = true; }
	
	/**
	 * Only the sheep layer enters the hash; the empty layer is never hashed.
	 */
	private void add(int letter, int cell) {
		boards[EMPTY_LAYER].clear(cell);
		boards[SHEEP_LAYER].set(cell);
		letters[cell] = letter;
		hash ^= hashes[SHEEP_LAYER][cell];
	}
	
	/**
	 * The corpse stays on the cell and the cell is not returned to the empty layer, so it stays
	 * blocked for the rest of the game.
	 */
	private void kill(int layer, int cell) {
		boards[layer].clear(cell);
		hash ^= hashes[layer][cell];
		boards[CORPSE_LAYER].set(cell);
		hash ^= hashes[CORPSE_LAYER][cell];
		lastCorpse = cell;
	}
	
	/**
	 * Converts in place, keeping letter and blame, so to the farmer the wolf is the same lettered
	 * sheep.
	 */
	private void makeWolf(int cell) {
		boards[SHEEP_LAYER].clear(cell);
		hash ^= hashes[SHEEP_LAYER][cell];
		boards[WOLF_LAYER].set(cell);
		hash ^= hashes[WOLF_LAYER][cell];
	}
	
	/**
	 * Moving letter and blame and zeroing the source keeps a cell's labels tied to the piece
	 * standing on it.
	 */
	private void move(int layer, int from, int to) {
		boards[EMPTY_LAYER].set(from);
		boards[layer].clear(from);
		hash ^= hashes[layer][from];
		letters[to] = letters[from];
		letters[from] = 0;
		blame[to] = blame[from];
		blame[from] = 0;
		boards[EMPTY_LAYER].clear(to);
		boards[layer].set(to);
		hash ^= hashes[layer][to];
	}
	
	
	@Override
	public String name() { return super.defaultName(); }
	
	@Override
	public final List<ActionInstance> generateActions() {
		//Check if already exists
		if(!actions.isEmpty()) { return actions; }
	
		else if(histCount < 26) {
			// histCount 0 to 25: one Add per empty cell, giving 26 placements.
			IBitBoard2D targets = boards[EMPTY_LAYER];
			for(int cell = targets.nextSetBit(0); cell >= 0; cell = targets.nextSetBit(cell + 1)) {
				actions.add(new Add(cell));
			} 	

		} else if(histCount < 30) {
			// histCount 26 to 29: four selections, each from the remaining sheep.
			IBitBoard2D targets = boards[SHEEP_LAYER];
			for(int cell = targets.nextSetBit(0); cell >= 0; cell = targets.nextSetBit(cell + 1)) {
				actions.add(new SelectWolf(cell));
			} 	

		} else if(mover == FARMER) {
			//Shoot a sheep or pass
			var targets = boards[SHEEP_LAYER].deepCopy();
			// Wolves look like sheep to the farmer, so both layers are valid targets.
			targets.or(boards[WOLF_LAYER]);
			for(int cell = targets.nextSetBit(0); cell >= 0; cell = targets.nextSetBit(cell + 1)) {
				actions.add(new Remove(cell));
			} 
			actions.add(new VoluntaryPass());
		} else if(boards[MOVES_LAYER].isEmpty()) {
			//Eat a sheep next to a wolf
			IBitBoard2D targets = context.createBitBoard2D();
			// Collect every neighbour of every wolf, then keep only sheep; wolves are never
			// offered as prey.
			for(int w = boards[WOLF_LAYER].nextSetBit(0); w >= 0; w = boards[WOLF_LAYER].nextSetBit(w + 1)) {
				for(int n: topology.neighbours()[w]) {
					targets.set(n);
				}
			} 
			targets.and(boards[SHEEP_LAYER]);
			for(int cell = targets.nextSetBit(0); cell >= 0; cell = targets.nextSetBit(cell + 1)) {
				actions.add(new Remove(cell));
			} 
		} else {
			//choose a non-neighbour of the last corpse
			int from = boards[MOVES_LAYER].nextSetBit(0);
			// The piece moved is the lowest set cell in MOVES_LAYER, so pending pieces are
			// relocated one at a time in cell order, each to an empty cell not adjacent to
			// lastCorpse.
			IBitBoard2D targets = boards[EMPTY_LAYER].deepCopy();
			for(int n: topology.neighbours()[lastCorpse]) {
				targets.clear(n);
			}
			for(int cell = targets.nextSetBit(0); cell >= 0; cell = targets.nextSetBit(cell + 1)) {
				actions.add(new Translate(from, cell));
			} 
		}
		
		// Reached, for example, when no sheep touches a wolf or a pending piece has no legal
		// destination.
		if(actions.isEmpty()) {
			actions.add(new ForcedPass());
		}
		
		return actions;
	}
	
	@Override
	public final void applyAction(ActionInstance ai) {
		// The old mover's key is removed here and the current mover's key added at the end, so any
		// advancePlayer inside the switch is reflected in the hash.
		hash ^= phashes[mover];
		int to = ai.toCell(this);
		int from = ai.fromCell(this);
		switch(ai.idx()) {
			case 5: {
				
				// Only passes the turn; the board is unchanged.
				advancePlayer();
				break;
			}
			// The same side keeps choosing while histCount is below 29; the 4th wolf (histCount
			// 29) hands the turn to the farmer.
			case 14: {
				makeWolf(to);
				if(histCount == 29) advancePlayer();
				break;
			}
			//Place a sheep
			case 0: {
				// The first sheep gets letter 0 ('A'); the placement at histCount 25 is the 26th
				// and passes the turn to the wolf.
				add(histCount, to);
				if(histCount == 25) advancePlayer();
				
				break;
			}

			case 1: {
				//Move
				moved.set(to);
				// The layer comes from what stands on the source, so sheep and wolves are
				// relocated alike; blame is incremented after move has carried it over.
				move(boards[SHEEP_LAYER].get(from)?SHEEP_LAYER:WOLF_LAYER, from, to);
				blame[to] += 1;
				// Clearing the source makes generateActions offer the next pending piece; the turn
				// passes only when none remain.
				boards[MOVES_LAYER].clear(from);
				hash ^= hashes[MOVES_LAYER][from];
				
				if(boards[MOVES_LAYER].isEmpty()) {
					advancePlayer();
				}
				
				break;
			}
			case 2: {
				moved.clear();
				kill(boards[SHEEP_LAYER].get(from)?SHEEP_LAYER:WOLF_LAYER, from);
				
				//If the farmer shot a sheep leave them alone
				if(mover != FARMER) {
					// Every sheep or wolf next to the carcass, including the wolf that ate, is
					// marked for relocation. With two sheep and that wolf adjacent, the wolf gets
					// three relocation actions before the farmer moves.
					for(int cell: topology.neighbours()[from]) {
						if(boards[SHEEP_LAYER].get(cell) ||
								boards[WOLF_LAYER].get(cell)) {
							boards[MOVES_LAYER].set(cell);
							hash ^= hashes[MOVES_LAYER][cell];
						}
					}
				} else {
					advancePlayer();
				}

				// 26 sheep minus 4 wolves leaves 22, so any lost sheep, even one the farmer shot,
				// adds to the wolf's score; with 13 sheep left the score is 9.
				int sheepEaten = 22 - boards[SHEEP_LAYER].cardinality();
				
				if(sheepEaten >= scoreThreshhold) {
					winner = WOLF;
					hash ^= chashes[winner];
					break;
				}

				// The farmer wins once every wolf has been shot.
				if(boards[WOLF_LAYER].isEmpty()) {
					winner = FARMER;
					hash ^= chashes[winner];
				}

				break;
			}
			case 4: {
				//The other player wins
				winner = (mover == FARMER) ? WOLF : FARMER;
				hash ^= chashes[winner];
				
				break;
			}
		}
		
		

		hash ^= phashes[mover];
	}

	@Override
	public final List<Skin> skins() {
		final List<Skin> skins = super.skins();
		skins.add(new SheepSkin());
		return skins;
	}

	@Override
	public String getPlayerName(int who) { return who == WOLF ? "Wolf" : "Farmer"; }

	@Override
	public final String stateDescription() { 
		if(isTerminal()) {
			return super.stateDescription();
		} else if(histCount < 26) {
			return "Farmer to add a sheep"; 
		} else if(histCount < 30) {
			return "Wolf to select a wolf"; 
		}
		final String scores = new StringBuilder()
			.append("\nSheep Remaining: ")
			.append(boards[SHEEP_LAYER].cardinality())
			.append("\nWolves Remaining: ")
			.append(boards[WOLF_LAYER].cardinality())
			.append("\nWolf Score: ")
			.append(22 - boards[SHEEP_LAYER].cardinality())
			.append("/")
			.append(scoreThreshhold)
			.toString();
		if(mover == FARMER) {
			return new StringBuilder().append("Farmer to shoot a sheep, or pass")
					.append(scores).toString();
		} else if(boards[MOVES_LAYER].isEmpty()) {
			return new StringBuilder().append("Wolf to eat a sheep")
					.append(scores).toString();
		} else {
			return new StringBuilder().append("Wolf to move a sheep")
					.append(scores).toString();
		}
		
	}
	
	@Override
	public List<DrawableItem> drawables(ViewerType viewerType, int viewer, Object resolver) {
		var drawables = super.drawables(resolver);
		for(int cell: topology.liveCells()) {
			// With no relocation pending every piece is drawn active; otherwise only the next
			// piece to move is, and the rest use the "x" image.
			boolean isActive = (boards[MOVES_LAYER].isEmpty() ||
					boards[MOVES_LAYER].nextSetBit(0) == cell);
			var blameColor = Colours.SILVER.getColour();
			switch(blame[cell]) {
				case 0: blameColor = Colours.SILVER.getColour(); break;
				case 1: blameColor = Colours.YELLOW.getColour(); break;
				case 2: blameColor = Colours.ORANGE.getColour(); break;
				default: blameColor = Colours.RED.getColour(); break;
			}
			if(boards[SHEEP_LAYER].get(cell)) {
				drawables.add(new DrawableItem(cell, SheepSkin.key(SHEEP_LAYER, moved.get(cell)) + (isActive?"":"x")));
				// 65 plus the letter index gives 'A' for the first sheep placed.
				drawText(drawables, (Drawer) resolver, Character.toString(65 + letters[cell]), cell, blameColor);
			}
			if(boards[CORPSE_LAYER].get(cell)) {
				drawables.add(new DrawableItem(cell, SheepSkin.key(CORPSE_LAYER, false)));
			}
			if(boards[WOLF_LAYER].get(cell)) {
				// Only an omniscient viewer or a human wolf player sees wolf images; everyone else
				// sees a sheep with the same letter and blame colour.
				if (viewerType == ViewerType.OMNISCIENT ||
                    (viewerType == ViewerType.HUMAN && viewer == WOLF)) {
                    drawables.add(new DrawableItem(cell,
                            SheepSkin.key(WOLF_LAYER, moved.get(cell)) + (isActive ? "" : "x")));
                } else {
                    drawables.add(new DrawableItem(cell,
                            SheepSkin.key(SHEEP_LAYER, moved.get(cell)) + (isActive ? "" : "x")));
                }
				drawText(drawables, (Drawer) resolver, Character.toString(65 + letters[cell]), cell, blameColor);
			} 
		}
		
		return drawables;
	}

	@Override
	public int[] getOwnedPieceCounts() {
		// Order is corpses, sheep, wolves.
		return new int[] {
				boards[CORPSE_LAYER].cardinality(),
				boards[SHEEP_LAYER].cardinality(),
				boards[WOLF_LAYER].cardinality()
		};
	}

	@Override
	public final void initHashes(int pieceDim, int boardDim, int playerDim) {
		var r = HashGenerator.classRng(getClass());
		// One key array per layer, the moves and empty layers included.
		hashes = HashGenerator.hashArray2D(r, 5, boardDim);
		phashes = HashGenerator.hashArray1D(r, playerDim);
		chashes = HashGenerator.hashArray1D(r, playerDim+2);
	}
	
	@Override
	public void nullMove() {
		defaultNullMove();
	}

	@Override
	public double[] randomActionWeights() {
		double[] weights = new double[numActions()];
		int sum = 0;
		for (int i = 0; i < actions.size(); i++) {
			final ActionInstance ai = actions.get(i);
			final int from = ai.fromCell(this);									  
			final int to = ai.toCell(this);
			// An action from a piece that has been relocated scores 10 times blame squared plus
			// the largest count of pieces around any neighbour of its source; blame 2 with at most
			// 3 such pieces gives 43.
			if(from >= 0 && blame[from] > 0) {
				IBitBoard2D all = boards[SHEEP_LAYER].deepCopy();
				all.or(boards[WOLF_LAYER]);
				int maxN = 0;
				for(int ncell: topology.neighbours()[from]) {
					IBitBoard2D test = context.createBitBoard2D(ncell).allHexAdjacentExclusive(context);
					test.and(all);
					maxN = Math.max(maxN, test.cardinality());
				}		

				final int val = (10 * blame[from] * blame[from]) + maxN;
				weights[i] = val;
				sum += val;
			} else if(to >= 0) {
				int maxN = 0;
				IBitBoard2D test = context.createBitBoard2D(to).allHexAdjacentExclusive(context);
				test.and(boards[SHEEP_LAYER]);
				maxN = Math.max(maxN, test.cardinality());
				for(int ncell: topology.neighbours()[to]) {
					if(boards[SHEEP_LAYER].get(ncell)) {
						IBitBoard2D test1 = context.createBitBoard2D(ncell).allHexAdjacentExclusive(context);
						test1.and(boards[SHEEP_LAYER]);
						maxN = Math.max(maxN, test1.cardinality() + 1);
					}
				}		
				final int val = 6 - maxN;
				weights[i] = val * val;
				sum += val * val;

			}
		}
		// Actions with neither cell keep weight 0; weights are scaled to sum to 1, and when all
		// are zero the base weighting is used.
		if (sum == 0) return super.randomActionWeights();
		for (int i = 0; i < actions.size(); i++) {
			weights[i] /= sum;
		}
		return weights;
	}

	@Override
	public boolean isFogOfWar() { return true; }

	@Override
	public TurnType getTurnType() { return inSearch && mover == FARMER ? TurnType.RANDOM : TurnType.CHOICE; }

	@Override
	public String getTurnTypeDescription() { return TurnType.CHOICE.toString(); }
}
