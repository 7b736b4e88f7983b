/*
 * Move between two cells: fromCell and toCell return the stored pair, keyCells gives {from, to},
 * and the notation joins both cell descriptions with a hyphen.
 */
package aiai.core.action.hashless;

import aiai.core.action.ActionDisplayType;
import aiai.core.domain.Domain;
import aiai.core.domain.game.Game;
import aiai.core.world.topology.Topology;

/**
 * Moves a piece from one cell to another.
 */
public class Translate extends AbstractActionInstance {
	/**
	 * Both cells are stored as given; nothing here checks that they differ or lie on the board.
	 */
	private final int from;
	private final int to;

	public Translate(int from, int to) { this.from = from; this.to = to; }

	@Override
	public <T extends Domain> int fromCell(T resolver) { return from; }

	@Override
	public <T extends Domain> int toCell(T resolver) { return to; }

	@Override
	public <T extends Domain> String notation(T resolver) {
		// The topology is fetched once and used for both descriptions.
		Topology t = ((Game) resolver).topology();
		return t.cellToDescription(from) + "-" + t.cellToDescription(to);
	}

	@Override
	public ActionDisplayType displayType() { return ActionDisplayType.TRANSLATE; }

	@Override
	public int idx() { return 1; }
}
