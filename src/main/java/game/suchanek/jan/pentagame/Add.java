/*
 * Describes placing a stone of one type onto a single cell, with no source cell and a readable
 * label built from the board topology.
 */
package game.suchanek.jan.pentagame;

import aiai.core.action.ActionDisplayType;
import aiai.core.action.hashless.AbstractActionInstance;
import aiai.core.domain.Domain;
import aiai.core.domain.game.Game;
import aiai.core.world.topology.Topology;

public class Add extends AbstractActionInstance {
    final int stoneType;
    final int cell;
    
    public static final int IDX = 0;

    public Add(int colour, int cell) {
        this.cell = cell;
        this.stoneType = colour;
    }
    
    @Override
    public int fromCell(Domain domain) {
        // An added stone has no origin, so -1 is returned instead of a cell index and only toCell
        // names a location.
        return -1;
    }

    @Override
    public int toCell(Domain domain) {
        return cell;
    }

    @Override
    public String notation(Domain domain) {
        Topology t = ((Game) domain).topology();

        // Type 0 reads "Black" and every other value "Grey", so type 1 on a cell described as "c3"
        // gives "Grey-c3".
        return (stoneType == 0 ? "Black" : "Grey") + "-" + t.cellToDescription(cell);  
    }

    @Override
    public int idx() {
        return IDX;
    }

    @Override
    public ActionDisplayType displayType() {
        return ActionDisplayType.ADD;
    }

}
