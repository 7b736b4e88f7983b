/*
 * Runs the two-player time game. The state is a board array of pieces indexed by cell, the
 * per-owner supply table off, each player's focus era, the turn step and the active agent's cell.
 * generateActions builds the legal actions for the current step, and each TimeAction changes the
 * state through the public helpers here. applyAction then either moves to the next step or, on a
 * focus shift, checks for a win and passes the turn. The chapter object, Growth or Influence, adds
 * its own actions and, for Growth, seed state.
 */
package game.hayward.ttykm;

import aiai.core.action.ActionInstance;
import aiai.core.graphics.drawable.DrawableItem;
import aiai.core.graphics.drawable.Drawer;
import aiai.core.graphics.drawable.ViewerType;
import aiai.core.skin.Skin;
import aiai.core.utility.FactoryException;
import aiai.core.utility.json.JSONUtilities;

import game.BaseGame;
import game.hayward.ttykm.actions.Backward;
import game.hayward.ttykm.actions.Forward;
import game.hayward.ttykm.actions.MoveAgent;
import game.hayward.ttykm.actions.SelectCandidate;
import game.hayward.ttykm.actions.ShiftFocus;
import game.hayward.ttykm.actions.TimeAction;
import game.hayward.ttykm.pieces.Agent;
import game.hayward.ttykm.pieces.Elephant;
import game.hayward.ttykm.pieces.FallenTree;
import game.hayward.ttykm.pieces.Shrub;
import game.hayward.ttykm.pieces.Statue;
import game.hayward.ttykm.pieces.TimePiece;
import game.hayward.ttykm.pieces.TimePiece.PieceType;
import game.hayward.ttykm.pieces.Tree;

import java.awt.Color;
import java.util.List;

/**
 * Two players, three eras of 4x4 cells (cell = index + 16 * era, on a TimeBoard). A turn: select
 * one of the mover's agents in its focus era (skipped when there is none), take two actions with
 * it, then shift the focus to another era. An opponent left with agents in one era or none at the
 * end of a turn has lost. The definition's "chapter" (1, 2 or 3) adds Growth or Influence.
 */
public class TimeGame extends BaseGame
{
	/** Where the supply index's count is drawn, as an offset for offCell. */
	public static final int[] OFFIDX_TO_OFFSET = { 0, 0, 1, 2, 1 };
	private static final String[] ERA_NAMES = { "Past", "Present", "Future" };
	/** Agents each player has in supply at the start. */
	private static final int AGENT_SUPPLY = 4;
	private static final Color TEXT = Color.ORANGE;

	/** null in chapter 1, else the chapter's Growth or Influence. */
	public Object chapter;
	/**
	 * Supply [owner][index]: index 0 agents and 4 statues of the players; 1 seeds, 2 shrubs and 3
	 * trees of owner 0.
	 */
	public int[][] off = new int[3][5];
	/** Each player's focus era. */
	public int[] activeEra = { 0, 0, 2 };
	/**
	 * Indexed by board cell only; the supply and focus cells past cellCount are drawn but never
	 * hold a piece.
	 */
	private TimePiece[] board;
	/** 0 to select an agent, 1 and 2 for its actions, 3 to shift the focus. */
	private int step;
	/**
	 * Cell of the selected agent, -1 between turns; an empty cell or another player's piece there
	 * counts as no agent.
	 */
	private int activeAgent = -1;

	public TimeGame()
	{
	}

	public TimeGame(TimeGame that)
	{
		super(that);
		// Growth holds seed bits and is copied; Influence has no fields, so both games share it.
		this.chapter = that.chapter instanceof Growth growth ? new Growth(growth) : that.chapter;
		for(int who=0;who<3;who++)
		{
			this.off[who] = that.off[who].clone();
		}
		this.activeEra = that.activeEra.clone();
		// A shallow copy: both games share the piece objects, which this class replaces through
		// moveTo and addPiece rather than changing them.
		this.board = that.board.clone();
		this.step = that.step;
		this.activeAgent = that.activeAgent;
	}

	@Override
	public TimeGame deepCopy()
	{
		return new TimeGame(this);
	}

	/**
	 * Chapter 2 reads the supply counts "seeds", "shrubs" and "trees"; chapter 3 places neutral
	 * elephants on the cells of "lightElephants" and "darkElephants".
	 */
	@Override
	public void init(Object resolver, Object json) throws FactoryException
	{
		super.init(resolver, json);
		// Covers only the three eras' 48 cells.
		board = new TimePiece[topology.cellCount()];
		for(int era=0;era<3;era++)
		{
			// Player 1 starts on cell 0 of each era (0, 16, 32) and player 2 on cell 15 (15, 31,
			// 47).
			addPiece(new Agent(1, 16*era));
			addPiece(new Agent(2, 15+16*era));
		}
		off[1][0] = off[2][0] = AGENT_SUPPLY;
		// Any other chapter, the default 1 included, leaves chapter null and adds no supply.
		switch(JSONUtilities.findInt(json, "chapter", 1))
		{
			case 2 ->
			{
				chapter = new Growth();
				off[0][1] = JSONUtilities.findInt(json, "seeds", 0);
				off[0][2] = JSONUtilities.findInt(json, "shrubs", 0);
				off[0][3] = JSONUtilities.findInt(json, "trees", 0);
			}
			case 3 ->
			{
				chapter = new Influence();
				// One statue each; Influence offers a build only while this count is above 0.
				off[1][4] = off[2][4] = 1;
				for(int cell: JSONUtilities.findIntArray(json, "lightElephants"))
				{
					addPiece(new Elephant(0, Elephant.LIGHT, cell));
				}
				for(int cell: JSONUtilities.findIntArray(json, "darkElephants"))
				{
					addPiece(new Elephant(0, Elephant.DARK, cell));
				}
			}
		}
	}

	public static int era(int cell)
	{
		// Cells 0-15 are the Past, 16-31 the Present and 32-47 the Future: cell 37 is era 2.
		return cell/16;
	}

	/**
	 * Supplies are drawn below the boards: a row for owner 0, then one for each player.
	 */
	public int offCell(int who, int offset)
	{
		// Each owner's row is four cells wide. With 48 board cells, owner 0 uses 48-51, player 1
		// 52-55 and player 2 56-59, so player 2's statues (offset 1) sit on 57.
		return topology.cellCount()+4*who+offset;
	}

	/**
	 * The cell that shows who's focus on era: a row for each player below the supplies.
	 */
	public int eraCell(int who, int era)
	{
		// Starts after the three supply rows. Player 1's row is 60-62 and player 2's is 64-66, so
		// eraCell(2, 1) is 48 + 8 + 8 + 1 = 65.
		return topology.cellCount()+8+4*who+era;
	}

	public TimePiece getPieceAt(int cell)
	{
		return board[cell];
	}

	public void addPiece(TimePiece piece)
	{
		// Overwrites whatever stood on the piece's cell; tryAdd is the checking form.
		board[piece.where()] = piece;
	}

	/**
	 * Empties the cell and returns what was on it, or null.
	 */
	public TimePiece removePiece(int cell)
	{
		TimePiece piece = board[cell];
		board[cell] = null;
		return piece;
	}

	public void movePiece(int from, int to)
	{
		// Requires a piece on from.
		addPiece(removePiece(from).moveTo(to));
	}

	/**
	 * Puts piece on pos and pushes what stood there a step on along dirn, as a chain. A pushed
	 * piece that would leave the board or enter a blocking piece is gone; a pushed tree falls: a
	 * FallenTree lies on the next cell, crushing what stands there.
	 */
	public void doPush(TimePiece piece, int pos, int dirn)
	{
		// Taking the occupant off before placing piece keeps it from being overwritten; next is
		// the cell it would be pushed to.
		TimePiece pushed = removePiece(pos);
		int next = topology.adjacencies()[pos][dirn];
		addPiece(piece);
		// A tree pushed off the board is simply gone. On the board it becomes a FallenTree on
		// next, replacing any piece there.
		if(pushed!=null&&pushed.what()==PieceType.TYPE_TREE&&next>=0)
		{
			addPiece(new FallenTree(next, dirn));
		}
		else if(pushed!=null&&pushed.what()!=PieceType.TYPE_TREE&&!isBlockedImmediate(pushed, next, dirn))
		{
			// Each call carries the chain one cell further until it meets an empty cell. A pushed
			// piece that is blocked or would leave the board is not put back, so it is lost.
			doPush(pushed.moveTo(next), next, dirn);
		}
	}

	/**
	 * True if piece cannot enter pos along dirn: pos is off the board (negative) or holds a
	 * shrub, a fallen tree or a statue. Anything else there would be pushed.
	 */
	public boolean isBlockedImmediate(TimePiece piece, int pos, int dirn)
	{
		if(pos<0||board[pos]==null)
		{
			// An empty cell is open and an off-board one is blocked; agents, trees and elephants
			// there can be pushed.
			return pos<0;
		}
		PieceType what = board[pos].what();
		return what==PieceType.TYPE_SHRUB||what==PieceType.TYPE_FALLEN_TREE||what==PieceType.TYPE_STATUE;
	}

	/**
	 * Adds the piece if its cell is empty; returns whether it did.
	 */
	public boolean tryAdd(TimePiece piece)
	{
		if(board[piece.where()]!=null)
		{
			return false;
		}
		addPiece(piece);
		return true;
	}

	public void incOff(int who, int idx)
	{
		off[who][idx]++;
	}

	public void decOff(int who, int idx)
	{
		off[who][idx]--;
	}

	public void setOff(int who, int idx, int v)
	{
		off[who][idx] = v;
	}

	/**
	 * The agent on cell takes the rest of the turn's actions.
	 */
	public void setActiveAgent(int cell)
	{
		activeAgent = cell;
	}

	public void setActiveEra(int era)
	{
		// Changes the mover's focus era only.
		activeEra[mover] = era;
	}

	@Override
	public String name()
	{
		return defaultName();
	}

	/**
	 * The step's actions; the focus shifts when there is nothing else to do: no agent to select,
	 * the active agent gone or stuck, or both actions taken.
	 */
	@Override
	public List<ActionInstance> generateActions()
	{
		// Returns the list already built for this position.
		if(!actions.isEmpty())
		{
			return actions;
		}
		TimePiece agent = activeAgent<0 ? null : board[activeAgent];
		if(step==0)
		{
			// Step 0 offers each of the mover's agents in its focus era; SelectCandidate gets both
			// the in-era index and the board cell.
			for(int idx=0;idx<16;idx++)
			{
				if(isAgentOf(board[idx+16*activeEra[mover]], mover))
				{
					actions.add(new SelectCandidate(idx, idx+16*activeEra[mover]));
				}
			}
		}
		else if(step<3&&isAgentOf(agent, mover))
		{
			// Steps 1 and 2 need the selected agent still on activeAgent; if it was pushed away or
			// crushed, nothing is added and the focus shift below is offered.
			int from = agent.where();
			for(int dirn=0;dirn<4;dirn++)
			{
				int to = topology.adjacencies()[from][dirn];
				// An occupied cell that is not blocked is allowed, and the move pushes its piece.
				if(!isBlockedImmediate(agent, to, dirn))
				{
					actions.add(new MoveAgent(agent, to, dirn));
				}
			}
			// Going forward needs the same spot in the next era, 16 cells on, to be empty.
			if(era(from)<2&&board[from+16]==null)
			{
				actions.add(new Forward(agent, from+16));
			}
			// Going back also needs at least one agent in the mover's supply.
			if(era(from)>0&&board[from-16]==null&&off[mover][0]>0)
			{
				actions.add(new Backward(agent, from-16));
			}
			if(chapter instanceof Growth growth)
			{
				growth.addActions(this, from, actions);
			}
			else if(chapter instanceof Influence influence)
			{
				influence.addActions(this, agent, actions);
			}
		}
		// This is reached at step 3, and whenever there is no agent or no move; the two eras other
		// than the current focus are offered.
		if(actions.isEmpty())
		{
			for(int era=0;era<3;era++)
			{
				if(era!=activeEra[mover])
				{
					actions.add(new ShiftFocus(era));
				}
			}
		}
		return actions;
	}

	private static boolean isAgentOf(TimePiece piece, int who)
	{
		return piece!=null&&piece.what()==PieceType.TYPE_AGENT&&piece.who()==who;
	}

	/**
	 * Applies the action; a focus shift ends the turn.
	 */
	@Override
	public void applyAction(ActionInstance ai)
	{
		((TimeAction)ai).apply(this);
		// Every other action is one step of the same turn, and the mover stays.
		if(!(ai instanceof ShiftFocus))
		{
			step++;
			return;
		}
		// Bit e is set when the opponent, 3 - mover, has an agent in era e.
		int eras = 0;
		for(TimePiece piece: board)
		{
			if(isAgentOf(piece, 3-mover))
			{
				eras |= 1<<era(piece.where());
			}
		}
		// Agents in eras 0 and 2 give 0b101, two bits, and play goes on; agents only in era 1 give
		// 0b010, and the mover wins, as it also does when the opponent has none.
		if(Integer.bitCount(eras)<=1)
		{
			winner = mover;
		}
		// Reset before advancePlayer, so the next player starts at selection with no agent.
		step = 0;
		activeAgent = -1;
		advancePlayer();
	}

	@Override
	public List<Skin> skins()
	{
		List<Skin> skins = super.skins();
		skins.add(new TimeSkin());
		return skins;
	}

	@Override
	public String getPlayerName(int who)
	{
		return who==1 ? "White" : "Black";
	}

	/**
	 * Each piece by its image key and each seed as text; below the boards each supply's count
	 * (on its piece's image) and each player's focus, its agent's image with the era's name.
	 */
	@Override
	public List<DrawableItem> drawables(ViewerType viewerType, int viewer, Object resolver)
	{
		List<DrawableItem> drawables = super.drawables(resolver);
		Drawer drawer = (Drawer)resolver;
		for(int cell=0;cell<board.length;cell++)
		{
			if(board[cell]!=null)
			{
				// The key comes from the piece and must be one of TimeSkin's file names.
				drawables.add(new DrawableItem(cell, board[cell].imageKey()));
			}
			if(chapter instanceof Growth growth&&growth.hasSeed(cell))
			{
				drawText(drawables, drawer, "seed", cell, TEXT);
			}
		}
		for(int who=0;who<3;who++)
		{
			for(int idx=0;idx<5;idx++)
			{
				// Empty supplies are not drawn.
				if(off[who][idx]==0)
				{
					continue;
				}
				// Offsets 0, 0, 1, 2, 1 for idx 0 to 4 put the players' agents and statues on 0
				// and 1, and owner 0's seeds, shrubs and trees on 0, 1 and 2, so no two used
				// supplies share a cell.
				int cell = offCell(who, OFFIDX_TO_OFFSET[idx]);
				String key = switch(idx)
				{
					case 0 -> Agent.imageKey(who);
					case 2 -> Shrub.IMAGE_NAME;
					case 3 -> Tree.IMAGE_NAME;
					case 4 -> Statue.imageKey(who);
					default -> null;
				};
				// Seeds have no image, so only their count is shown.
				if(key!=null)
				{
					drawables.add(new DrawableItem(cell, key));
				}
				drawText(drawables, drawer, Integer.toString(off[who][idx]), cell, TEXT);
			}
		}
		for(int who=1;who<3;who++)
		{
			// Each player's own agent image sits on the cell of its focus era, labelled with that
			// era's name.
			drawables.add(new DrawableItem(eraCell(who, activeEra[who]), Agent.imageKey(who)));
			drawText(drawables, drawer, ERA_NAMES[activeEra[who]], eraCell(who, activeEra[who]), TEXT);
		}
		return drawables;
	}

	/**
	 * Pieces on the board by owner, 0 for the neutral ones.
	 */
	@Override
	public int[] getOwnedPieceCounts()
	{
		int[] counts = new int[numPlayers+1];
		for(TimePiece piece: board)
		{
			if(piece!=null)
			{
				// Neutral pieces, such as the elephants placed in init, count at index 0.
				counts[piece.who()]++;
			}
		}
		return counts;
	}
}
