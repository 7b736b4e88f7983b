/*
 * Chosen pass: no cells, notation "Pass", display MODIFY and kind 5, which keeps it apart from
 * ForcedPass's kind 4 when a game switches on idx.
 */
package aiai.core.action.hashless;

import aiai.core.action.ActionDisplayType;
import aiai.core.domain.Domain;

/**
 * A pass chosen while other moves exist.
 */
public class VoluntaryPass extends AbstractActionInstance {
	@Override
	public <T extends Domain> int fromCell(T resolver) { return -1; }

	@Override
	public <T extends Domain> int toCell(T resolver) { return -1; }

	@Override
	public <T extends Domain> String notation(T resolver) { return "Pass"; }

	@Override
	public ActionDisplayType displayType() { return ActionDisplayType.MODIFY; }

	@Override
	public int idx() { return 5; }
}
