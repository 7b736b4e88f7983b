/*
 * Pass with no cells, notation "Forced Pass" and kind 4, one below VoluntaryPass's 5, so a game
 * switching on idx can tell the two passes apart.
 */
package aiai.core.action.hashless;

import aiai.core.action.ActionDisplayType;
import aiai.core.domain.Domain;

/**
 * A pass when there is nothing else to do.
 */
public class ForcedPass extends AbstractActionInstance {
	@Override
	public <T extends Domain> int fromCell(T resolver) { return -1; }

	@Override
	public <T extends Domain> int toCell(T resolver) { return -1; }

	@Override
	public <T extends Domain> String notation(T resolver) { return "Forced Pass"; }

	/**
	 * Reports MODIFY, since the enum has no kind for a pass.
	 */
	@Override
	public ActionDisplayType displayType() { return ActionDisplayType.MODIFY; }

	@Override
	public int idx() { return 4; }
}
