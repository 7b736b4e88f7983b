/*
 * Lets ChessEngine pass its description, drawing and cell text to whichever implementation
 * ChessData chose by the fog flag. Each call is given the engine and the viewer, so one instance
 * serves every engine copy that shares the data.
 */
package game.chess;

import aiai.core.graphics.drawable.DrawableItem;
import aiai.core.graphics.drawable.ViewerType;

import java.util.List;

/**
 * Describes and draws a chess engine's state for a viewer.
 */
public interface StateDisplay {
	String stateDescription(ChessEngine engine, ViewerType viewerType, int viewer);

	List<DrawableItem> drawables(ChessEngine engine, ViewerType viewerType, int viewer, Object resolver);

	/**
	 * HTML about the cell: its piece, or with showHeuristics the cell's values; null off the board.
	 */
	String textForCell(ChessEngine engine, ViewerType viewerType, int viewer, int cell);
}
