/*
 * Describes a grey piece moving between two fixed cells. The endpoints are returned exactly as
 * given, and a "Grey@from-to" label is built from the topology's cell descriptions.
 */
package game.suchanek.jan.pentagame;

import aiai.core.action.ActionDisplayType;
import aiai.core.action.hashless.AbstractActionInstance;
import aiai.core.domain.Domain;
import aiai.core.domain.game.Game;
import aiai.core.world.topology.Topology;

public final class MoveGrey extends AbstractActionInstance {
    
    final int from;
    final int to;
    final int idx;
    public static final int IDX = 100;

    public MoveGrey(int idx, int from, int to) {
    	this.idx = idx;
        this.from = from;
        this.to = to;
    }

    @Override
    public int fromCell(Domain domain) {
        return from;
    }

    @Override
    public int toCell(Domain domain) {
        return to;
    }

    @Override
    public String notation(Domain domain) {
        Topology t = ((Game) domain).topology();
                
        String piece = "Grey";
        // For cells described "a1" and "b2", the label is "Grey@a1-b2".
        return piece + "@" + t.cellToDescription(from) + "-" + t.cellToDescription(to);  
    }

    @Override
    public ActionDisplayType displayType() {
        return ActionDisplayType.TRANSLATE;
    }

    @Override
    public int idx() {
        // The constant 100 is returned, not the idx value passed to the constructor.
        return IDX;
    }
}
