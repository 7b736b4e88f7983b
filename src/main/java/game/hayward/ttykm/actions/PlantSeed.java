/*
 * Plants a seed and lets it grow through the later eras. Seed stock slot 1 is used first. A shrub
 * then goes on the same square one era later and a tree two eras later, but each only while the
 * slot 2 or slot 3 stock is above zero and tryAdd succeeds. The first failure stops the chain.
 */
package game.hayward.ttykm.actions;

import aiai.core.action.ActionDisplayType;
import aiai.core.action.hashless.AbstractActionInstance;
import aiai.core.domain.Domain;

import game.hayward.ttykm.Growth;
import game.hayward.ttykm.TimeGame;
import game.hayward.ttykm.pieces.Shrub;
import game.hayward.ttykm.pieces.Tree;

public class PlantSeed extends AbstractActionInstance implements TimeAction
{
	final int to;

	public PlantSeed(int to)
	{
		this.to = to;
	}

	@Override
	public <T extends Domain> int fromCell(T resolver)
	{
		TimeGame game = (TimeGame)resolver;
		return game.offCell(0, TimeGame.OFFIDX_TO_OFFSET[1]);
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
		return "Plant Seed@"+game.topology().cellToDescription(to);
	}

	@Override
	public ActionDisplayType displayType()
	{
		return ActionDisplayType.ADD;
	}

	@Override
	public void apply(TimeGame game)
	{
		final int cellCount = game.topology().cellCount();
		int t;

		// The seed is taken from slot 1 of row 0 of the off-board stock, whoever is moving.
		game.decOff(0, 1);
		((Growth)game.chapter).addSeed(game, to);
		// For example, to=3 tries a shrub at 19 and then a tree at 35. A cell at or past cellCount
		// ends the growth.
		t = to+16;
		if(t>=cellCount||game.off[0][2]<=0)
		{
			return;
		}
		if(!game.tryAdd(new Shrub(t)))
		{
			return;
		}
		// Stock is reduced only after tryAdd succeeds, so a refused placement costs nothing.
		game.decOff(0, 2);
		t = t+16;
		if(t>=cellCount||game.off[0][3]<=0)
		{
			return;
		}
		if(!game.tryAdd(new Tree(t)))
		{
			return;
		}
		game.decOff(0, 3);
	}
}
