/*
 * Interface every move implements: the cell and notation queries take the game as resolver, so
 * subclasses can cast it to Game for its topology, and idx gives an action kind number.
 */
package aiai.core.action;

import aiai.core.domain.Domain;

/**
 * One move of a game. Cells are resolved against the game; -1 stands for no cell.
 */
public interface ActionInstance {
	<T extends Domain> int fromCell(T resolver);

	<T extends Domain> int toCell(T resolver);

	<T extends Domain> String notation(T resolver);

	/**
	 * The cells the move touches.
	 */
	<T extends Domain> int[] keyCells(T resolver);

	ActionDisplayType displayType();

	/**
	 * The action kind, which games switch on.
	 */
	int idx();
}
