/*
 * Action contract: apply changes the game, and TimeGame.applyAction then advances the step or
 * passes the turn.
 */
package game.hayward.ttykm.actions;

import game.hayward.ttykm.TimeGame;

/**
 * An action of the time game: it changes the board, and the game moves the turn on after it.
 */
public interface TimeAction
{
	void apply(TimeGame game);
}
