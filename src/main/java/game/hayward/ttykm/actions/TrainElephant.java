/*
 * Trains the elephant on a cell by changing who owns the elephants from its era onward.
 */
package game.hayward.ttykm.actions;

import aiai.core.action.ActionDisplayType;
import aiai.core.action.hashless.AbstractActionInstance;
import aiai.core.domain.Domain;

import game.hayward.ttykm.TimeGame;
import game.hayward.ttykm.pieces.Elephant;
import game.hayward.ttykm.pieces.TimePiece;

public class TrainElephant extends AbstractActionInstance implements TimeAction
{
	final int cell;

	public TrainElephant(int cell)
	{
		this.cell = cell;
	}

	@Override
	public <T extends Domain> int fromCell(T resolver)
	{
		return cell;
	}

	@Override
	public <T extends Domain> int toCell(T resolver)
	{
		return cell;
	}

	@Override
	public <T extends Domain> String notation(T resolver)
	{
		TimeGame game = (TimeGame)resolver;
		return "Train Elephant@"+game.topology().cellToDescription(cell);
	}

	@Override
	public ActionDisplayType displayType()
	{
		return ActionDisplayType.MODIFY;
	}

	@Override
	public void apply(TimeGame game)
	{
		Elephant test;
		TimePiece p;
		// The colour is read from the elephant at `cell`, so that cell must hold an Elephant or
		// the cast fails.
		int era, idx, tcell, colour = ((Elephant)game.getPieceAt(cell)).colour;

		// the elephant's own era and every later one
		for(era=TimeGame.era(cell);era<3;era++)
		{
			// Each era has 16 cells; for example, era 2 and idx 3 give cell 35.
			for(idx=0;idx<16;idx++)
			{
				tcell = idx+16*era;
				p = game.getPieceAt(tcell);
				if(p instanceof Elephant)
				{
					test = (Elephant)p;
					// elephants of this colour join the mover,
					// the mover's elephants of other colours become neutral
					if(test.colour==colour)
					{
						if(test.who()==game.mover)
						{
							continue;
						}
						else
						{
							// Ownership is changed by removing the elephant and adding a
							// changed-owner copy on the same cell, never by editing it in place.
							game.removePiece(tcell);
							game.addPiece(test.changeOwner(game.mover));
						}
					}
					else
					{
						if(test.who()==game.mover)
						{
							game.removePiece(tcell);
							// Owner 0 marks the elephant as belonging to no player.
							game.addPiece(test.changeOwner(0));
						}
						else
						{
							continue;
						}
					}
				}
			}
		}
	}
}
