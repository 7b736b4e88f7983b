/*
 * Adds the chapter 3 actions for the agent being moved, and makes a player's statue copies in
 * later eras follow a statue that has moved. It keeps no fields: it reads statues and owners from
 * TimeGame's board and the statue supply from off[player][4], so one instance can be shared
 * between game copies.
 */
package game.hayward.ttykm;

import aiai.core.action.ActionInstance;

import game.hayward.ttykm.actions.BuildStatue;
import game.hayward.ttykm.actions.CommandElephant;
import game.hayward.ttykm.actions.PullStatue;
import game.hayward.ttykm.actions.TrainElephant;
import game.hayward.ttykm.pieces.TimePiece;
import game.hayward.ttykm.pieces.TimePiece.PieceType;

import java.util.List;

/**
 * Chapter 3: statues and elephants. It holds no state: a statue's copies are the statues of its
 * owner in the later eras, each player having built one statue at most.
 */
public class Influence
{
	/**
	 * Nothing to record: the board holds the statue and its owner.
	 */
	public void addStatue(int who, int cell)
	{
	}

	/**
	 * The statue now on from has moved a step along dirn; its copies in the later eras follow
	 * along dirn, pushing what they enter, unless blocked.
	 */
	public void cascadeStatueMove(TimeGame game, int from, int dirn)
	{
		int who = game.getPieceAt(from).who();
		// Starts at the first cell of the era after from's: a from of 5, in era 0, starts the scan
		// at 16.
		for(int cell=(TimeGame.era(from)+1)*16;cell<game.topology().cellCount();cell++)
		{
			TimePiece statue = game.getPieceAt(cell);
			int to = game.topology().adjacencies()[cell][dirn];
			if(statue!=null&&statue.what()==PieceType.TYPE_STATUE&&statue.who()==who)
			{
				// After each statue found, the scan jumps to the end of that era. This keeps a
				// copy that has just moved, say east from 20 to 21, from being met and moved
				// again; the increment then goes on at 32.
				if(!game.isBlockedImmediate(statue, to, dirn))
				{
					// Taking the statue off first leaves its old cell empty; doPush then sets it
					// on to and pushes what is there.
					game.removePiece(cell);
					game.doPush(statue.moveTo(to), to, dirn);
				}
				// one copy an era: go on at the start of the next era
				cell = TimeGame.era(cell)*16+15;
			}
		}
	}

	/**
	 * For each cell next to the agent: build the mover's statue on it if empty; pull a statue on
	 * it; train an elephant on it that is not the mover's; or command the mover's elephant on it
	 * one step onto an empty cell or an agent.
	 */
	void addActions(TimeGame game, TimePiece agent, List<ActionInstance> actions)
	{
		int[][] adj = game.topology().adjacencies();
		for(int dirn=0;dirn<4;dirn++)
		{
			int cell = adj[agent.where()][dirn];
			TimePiece piece = cell<0 ? null : game.getPieceAt(cell);
			// An empty cell with no statue left in supply matches no branch, since every other
			// branch needs a piece.
			if(cell>=0&&piece==null&&game.off[game.mover][4]>0)
			{
				actions.add(new BuildStatue(cell, dirn));
			}
			else if(piece!=null&&piece.what()==PieceType.TYPE_STATUE)
			{
				// A pull moves the agent one step directly away from the statue, along opp(dirn),
				// so it is offered only when that step is open.
				int away = game.topology().opp(dirn), to = adj[agent.where()][away];
				if(!game.isBlockedImmediate(agent, to, away))
				{
					actions.add(new PullStatue(agent, to, away, cell));
				}
			}
			else if(piece!=null&&piece.what()==PieceType.TYPE_ELEPHANT&&piece.who()!=game.mover)
			{
				actions.add(new TrainElephant(cell));
			}
			else if(piece!=null&&piece.what()==PieceType.TYPE_ELEPHANT)
			{
				for(int step=0;step<4;step++)
				{
					int to = adj[cell][step];
					TimePiece target = to<0 ? null : game.getPieceAt(to);
					// Every empty or agent-held neighbour of the elephant, in any of the four
					// directions, is a separate command.
					if(to>=0&&(target==null||target.what()==PieceType.TYPE_AGENT))
					{
						actions.add(new CommandElephant(cell, to, step));
					}
				}
			}
		}
	}
}
