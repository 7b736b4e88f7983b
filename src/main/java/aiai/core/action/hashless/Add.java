/*
 * Placement action: it has no source cell, its target is the stored cell, and its notation is just
 * that cell's description from the resolver's topology.
 */
package aiai.core.action.hashless;

import aiai.core.action.ActionDisplayType;
import aiai.core.domain.Domain;
import aiai.core.domain.game.Game;

/**
 * Places a piece on a cell.
 */
public class Add extends AbstractActionInstance {
	private final int cell;

	public Add(int cell) { this.cell = cell; }

	@Override
	public <T extends Domain> int fromCell(T resolver) { return -1; }

	@Override
	public <T extends Domain> int toCell(T resolver) { return cell; }

	/**
	 * The resolver must be a Game, or the cast throws ClassCastException.
	 */
	@Override
	public <T extends Domain> String notation(T resolver) { return ((Game) resolver).topology().cellToDescription(cell); }

	@Override
	public ActionDisplayType displayType() { return ActionDisplayType.ADD; }

	/**
	 * Kind 0, against Translate's 1 and Remove's 2.
	 */
	@Override
	public int idx() { return 0; }

	public int cell() { return cell; }
}
