/*
 * Moves the active agent to an era cell without leaving a copy behind, unlike the backward move,
 * and makes the destination the active agent.
 */
package game.hayward.ttykm.actions;

import aiai.core.action.ActionDisplayType;
import aiai.core.action.hashless.AbstractActionInstance;
import aiai.core.domain.Domain;

import game.hayward.ttykm.TimeGame;
import game.hayward.ttykm.pieces.TimePiece;

public class Forward extends AbstractActionInstance implements TimeAction
{
	final TimePiece agent;
	final int to;

	public Forward(TimePiece agent, int to)
	{
		this.agent = agent;
		this.to = to;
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
		return agent.notation(game)+" >>>";
	}

	@Override
	public ActionDisplayType displayType()
	{
		return ActionDisplayType.TRANSLATE;
	}

	@Override
	public void apply(TimeGame game)
	{
		// The source is read from the agent at apply time, so the agent must still be on the cell
		// recorded when the action was made.
		game.movePiece(agent.where(), to);
		game.setActiveAgent(to);
	}
}
