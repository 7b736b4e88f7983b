/*
 * Describes the mover's piece of one colour swapping places with another owner's piece. The
 * endpoints it reports come from the game's virtual piece locations for the two owner/colour
 * pairs, not from the stored cells. The stored cells appear only in the notation. Owners 0 and 5
 * are written as plain Black or Grey targets; any other owner gets a full two-sided swap label.
 */
package game.suchanek.jan.pentagame;

import aiai.core.action.ActionDisplayType;
import aiai.core.action.hashless.AbstractActionInstance;
import aiai.core.domain.Domain;
import aiai.core.domain.game.Game;
import aiai.core.world.topology.Topology;

public class Exchange extends AbstractActionInstance {
    
    final int from;
    final int to;
    final int fromColour;
    final int toColour;
    final int toWho;
    public static final int IDX = 9;

    public Exchange(int fromColour, int initiatingCell, int exchangeCell, int toWho, int toColour) {
        this.from = initiatingCell;
        this.to = exchangeCell;
        this.fromColour = fromColour;
        this.toColour = toColour;
        this.toWho = toWho;
    }

    @Override
    public int fromCell(Domain domain) {
    	// This depends on the game's current mover, so the result can change if it is queried
    	// after the turn passes.
    	Pentagame game = (Pentagame) domain;
        return game.virtualPieceLocation(game.mover, fromColour);
    }

    @Override
    public int toCell(Domain domain) {
    	Pentagame game = (Pentagame) domain;
        return game.virtualPieceLocation(toWho, toColour);
    }

    @Override
    public String notation(Domain domain) {
        Topology t = ((Game) domain).topology();

        final String movingPiece = Pentagame.C_ABBR[fromColour] + " " + Pentagame.W_ABBR[((Pentagame)domain).mover];
        final String fromDesc = t.cellToDescription(from);
        final String toDesc = t.cellToDescription(to);

        // Owner 0 is labelled as a Black target and owner 5 as Grey, with no colour or owner
        // abbreviation.
        if (toWho == 0) {
        	return movingPiece + "@" + fromDesc + "-" + toDesc + "xBlack";
        }
        if (toWho == 5) {
        	return movingPiece + "@" + fromDesc + "-" + toDesc + "xGrey";
        }
        final String swapPiece = Pentagame.C_ABBR[toColour] + " " + Pentagame.W_ABBR[toWho];
        // This produces moving piece, "@" and its cell, then " <-> ", then the swapped piece with
        // "@" and its cell.
        return movingPiece + "@" + fromDesc + " <-> " + swapPiece + " " + "@" + toDesc;  
    }

    @Override
    public ActionDisplayType displayType() {
        return ActionDisplayType.TRANSLATE;
    }

	@Override
	public int idx() {
		return IDX;
	}

}
