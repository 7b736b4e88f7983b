/*
 * A single-cell Modify action for the wolf-selection phase, written in notation as Wolf@ followed
 * by the topology's description of its cell.
 */
package game.st.mutton;

import aiai.core.action.hashless.Modify;
import aiai.core.domain.Domain;
import aiai.core.domain.game.Game;

/**
 * Turns a sheep into a wolf.
 */
public class SelectWolf extends Modify {

    public SelectWolf(int cell) { super(cell); }

    @Override
    public <T extends Domain> String notation(T resolver) {
        return "Wolf@" + ((Game) resolver).topology().cellToDescription(toCell(resolver));
    }

}
