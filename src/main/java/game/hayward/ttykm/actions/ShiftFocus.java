/*
 * Switches the mover's active era. For display, both ends are mapped to era cells through eraCell,
 * from the current era to the requested one.
 */
package game.hayward.ttykm.actions;

import aiai.core.action.ActionDisplayType;
import aiai.core.action.hashless.AbstractActionInstance;
import aiai.core.domain.Domain;

import game.hayward.ttykm.TimeGame;

public class ShiftFocus extends AbstractActionInstance implements TimeAction
{
	private final int era;

	public ShiftFocus(int era)
	{
		this.era = era;
	}

	@Override
	public <T extends Domain> int fromCell(T resolver)
	{
		TimeGame game = (TimeGame)resolver;
		return game.eraCell(game.mover, game.activeEra[game.mover]);
	}

	@Override
	public <T extends Domain> int toCell(T resolver)
	{
		TimeGame game = (TimeGame)resolver;
		return game.eraCell(game.mover, era);
	}

	/**
	 * Indexed by era number, so era and activeEra values must lie in 0 to 2.
	 */
	private static final String[] ERA_NAMES = { "Past", "Present", "Future" };

	@Override
	public <T extends Domain> String notation(T resolver)
	{
		TimeGame game = (TimeGame)resolver;
		// Reads the current active era, so it shows the transition only if called before apply
		// changes it.
		return ERA_NAMES[game.activeEra[game.mover]]+"->"+ERA_NAMES[era];
	}

	@Override
	public ActionDisplayType displayType()
	{
		return ActionDisplayType.TRANSLATE;
	}

	@Override
	public void apply(TimeGame game)
	{
		game.setActiveEra(era);
	}
}
