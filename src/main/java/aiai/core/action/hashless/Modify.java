/*
 * In-place change: from and to are the same cell, so keyCells gives {cell, cell}, and the notation
 * puts an asterisk before the cell's description.
 */
package aiai.core.action.hashless;

import aiai.core.action.ActionDisplayType;
import aiai.core.domain.Domain;
import aiai.core.domain.game.Game;

/**
 * Changes the piece on a cell in place.
 */
public class Modify extends AbstractActionInstance {
	private final int cell;

	public Modify(int cell) { this.cell = cell; }

	@Override
	public <T extends Domain> int fromCell(T resolver) { return cell; }

	@Override
	public <T extends Domain> int toCell(T resolver) { return cell; }

	@Override
	public <T extends Domain> String notation(T resolver) { return "*" + ((Game) resolver).topology().cellToDescription(cell); }

	@Override
	public ActionDisplayType displayType() { return ActionDisplayType.MODIFY; }

	/**
	 * Kind 14, the highest number among these actions, so it stays apart from Add, Translate,
	 * Remove and the passes.
	 */
	@Override
	public int idx() { return 14; }
}
