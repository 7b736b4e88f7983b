/*
 * Removal action: the piece leaves its cell for no target, so toCell is -1 and keyCells gives
 * {cell, -1}; the notation puts "x" before the cell's description.
 */
package aiai.core.action.hashless;

import aiai.core.action.ActionDisplayType;
import aiai.core.domain.Domain;
import aiai.core.domain.game.Game;

/**
 * Takes the piece on a cell off the board.
 */
public class Remove extends AbstractActionInstance {
	private final int cell;

	public Remove(int cell) { this.cell = cell; }

	@Override
	public <T extends Domain> int fromCell(T resolver) { return cell; }

	@Override
	public <T extends Domain> int toCell(T resolver) { return -1; }

	/**
	 * Casts the resolver to Game, so only a Game may be passed.
	 */
	@Override
	public <T extends Domain> String notation(T resolver) { return "x" + ((Game) resolver).topology().cellToDescription(cell); }

	@Override
	public ActionDisplayType displayType() { return ActionDisplayType.REMOVE; }

	@Override
	public int idx() { return 2; }
}
