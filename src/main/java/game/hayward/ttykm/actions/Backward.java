/*
 * Turns the active agent's move to an earlier era into board changes. The agent moves to the
 * target cell, and a new agent of the same owner is placed on the cell it left. A count in slot 0
 * of the owner's off-board stock is then reduced by one, and the target becomes the active agent.
 */
package game.hayward.ttykm.actions;

import aiai.core.action.ActionDisplayType;
import aiai.core.action.hashless.AbstractActionInstance;
import aiai.core.domain.Domain;

import game.hayward.ttykm.TimeGame;
import game.hayward.ttykm.pieces.Agent;
import game.hayward.ttykm.pieces.TimePiece;

public class Backward extends AbstractActionInstance implements TimeAction
{
	final TimePiece agent;
	final int to;

	public Backward(TimePiece agent, int to)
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
		return agent.notation(game)+" <<<";
	}

	@Override
	public ActionDisplayType displayType()
	{
		return ActionDisplayType.TRANSLATE;
	}

	@Override
	public void apply(TimeGame game)
	{
		// The origin is read before the move, because the copy has to go on the cell that
		// movePiece has just vacated.
		int from = agent.where();
		game.movePiece(from, to);
		game.addPiece(new Agent(agent.who(), from));
		game.decOff(agent.who(), 0);
		game.setActiveAgent(to);
	}
}
