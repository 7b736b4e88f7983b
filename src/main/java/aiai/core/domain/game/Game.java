/*
 * Contract every playable game meets, used by Main and the drawer: setup through init, moves
 * through generateActions and applyAction, the end through isTerminal, and pictures through skins
 * and drawables. BaseGame implements the shared parts; a game still supplies deepCopy, name,
 * generateActions, applyAction, getPlayerName, the viewer form of drawables and
 * getOwnedPieceCounts.
 */
package aiai.core.domain.game;

import aiai.core.action.ActionInstance;
import aiai.core.domain.Domain;
import aiai.core.domain.TurnType;
import aiai.core.graphics.drawable.DrawableItem;
import aiai.core.graphics.drawable.ViewerType;
import aiai.core.skin.Skin;
import aiai.core.utility.FactoryException;
import aiai.core.world.topology.Topology;

import java.util.List;

public interface Game extends Domain {
	/**
	 * A draw is stored as a negative winner w and described as STATE_DESCRIPTIONS[-w].
	 */
	String[] STATE_DESCRIPTIONS = { "In play", "Draw" };

	void init(Object resolver, Object json) throws FactoryException;

	Game deepCopy();

	void prepareForSearch();

	String name();

	Topology topology();

	List<? extends ActionInstance> generateActions();

	void applyAction(ActionInstance ai);

	boolean isTerminal();

	List<Skin> skins();

	String getPlayerName(int who);

	String stateDescription();

	List<DrawableItem> drawables(ViewerType viewerType, int viewer, Object resolver);

	int[] getOwnedPieceCounts();

	/**
	 * BaseGame.init calls it with one piece row, cellCount cells and numPlayers + 1 player slots.
	 */
	void initHashes(int pieceDim, int boardDim, int playerDim);

	void nullMove();

	double[] randomActionWeights();

	boolean isFogOfWar();

	TurnType getTurnType();

	String getTurnTypeDescription();
}
