/*
 * Moves an agent one step and drags a statue into the cell the agent left. The agent goes to `to`
 * with a push in dirn. The statue at statuePos is then moved to the agent's old cell, and the
 * Influence chapter cascades that statue move from there in the same direction.
 */
package game.hayward.ttykm.actions;

import aiai.core.action.ActionDisplayType;
import aiai.core.action.hashless.AbstractActionInstance;
import aiai.core.domain.Domain;
import aiai.core.world.topology.Topology;

import game.hayward.ttykm.Influence;
import game.hayward.ttykm.TimeGame;
import game.hayward.ttykm.pieces.TimePiece;

public class PullStatue extends AbstractActionInstance implements TimeAction
{
	final TimePiece agent;
	final int to;
	final int dirn;
	final int statuePos;

	public PullStatue(TimePiece agent, int to, int dirn, int statuePos)
	{
		this.agent = agent;
		this.statuePos = statuePos;
		this.to = to;
		this.dirn = dirn;
	}

	@Override
	public <T extends Domain> int fromCell(T resolver)
	{
		// For display the source is the statue's cell and the target is the agent's position, so
		// the arrow follows the statue.
		return statuePos;
	}

	@Override
	public <T extends Domain> int toCell(T resolver)
	{
		return agent.where();
	}

	@Override
	public <T extends Domain> String notation(T resolver)
	{
		TimeGame game = (TimeGame)resolver;
		Topology t = game.topology();
		return agent.notation(game)+" to "+t.cellToDescription(to)+" pulls "+
			t.cellToDescription(statuePos);
	}

	@Override
	public ActionDisplayType displayType()
	{
		return ActionDisplayType.TRANSLATE;
	}

	@Override
	public void apply(TimeGame game)
	{
		// `from` is read before the agent is removed, because it becomes the statue's destination.
		int from = agent.where();
		game.removePiece(from);
		game.doPush(agent.moveTo(to), to, dirn);
		game.setActiveAgent(to);
		// The statue is moved only after the agent has left `from`, so its target cell is already
		// empty.
		TimePiece statue = game.removePiece(statuePos);
		game.addPiece(statue.moveTo(from));
		((Influence)game.chapter).cascadeStatueMove(game, from, dirn);
	}
}
