/*
 * Default behaviour shared by the action classes in this package; subclasses supply the cells, the
 * notation and the display type.
 */
package aiai.core.action.hashless;

import aiai.core.action.ActionInstance;
import aiai.core.domain.Domain;

/**
 * Base of all action classes.
 */
public abstract class AbstractActionInstance implements ActionInstance {

	@Override
	public <T extends Domain> int[] keyCells(T resolver) {
		// Always two entries, with -1 kept: Add(5) gives {-1, 5} and a pass gives {-1, -1}.
		return new int[] { fromCell(resolver), toCell(resolver) };
	}

	/**
	 * Actions that a game does not switch on keep -1.
	 */
	@Override
	public int idx() {
		return -1;
	}
}
