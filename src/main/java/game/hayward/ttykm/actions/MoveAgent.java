/*
 * Moves an agent one step in direction dirn. The piece is taken off its cell, and a copy at `to`
 * goes back on the board through doPush with that direction. The active agent then follows to the
 * new cell.
 */
package game.hayward.ttykm.actions;

import aiai.core.action.ActionDisplayType;
import aiai.core.action.hashless.AbstractActionInstance;
import aiai.core.domain.Domain;

import game.hayward.ttykm.TimeGame;
import game.hayward.ttykm.pieces.TimePiece;

public class MoveAgent extends AbstractActionInstance implements TimeAction
{
	final TimePiece agent;
	final int to;
	final int dirn;

	public MoveAgent(TimePiece agent, int to, int dirn)
	{
		this.agent = agent;
		this.to = to;
		this.dirn = dirn;
	}

	@Override
	public <T extends Domain> int fromCell(T resolver)
	{
		return agent.where();
	}

	@Override
	public <T extends Domain> int toCell(T resolver)
	{
		return to;
	}

	@Override
	public <T extends Domain> String notation(T resolver)
	{
		TimeGame game = (TimeGame)resolver;
		return agent.notation(game)+" to "+game.topology().cellToDescription(to);
	}

	@Override
	public ActionDisplayType displayType()
	{
		return ActionDisplayType.TRANSLATE;
	}

	@Override
	public void apply(TimeGame game)
	{
		// The old cell is cleared before doPush so the agent is not found on its former square
		// while the push runs.
		game.removePiece(agent.where());
		game.doPush(agent.moveTo(to), to, dirn);
		game.setActiveAgent(to);
	}
}
