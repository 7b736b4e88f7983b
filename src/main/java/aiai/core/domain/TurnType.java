/*
 * How the next move is picked; Main reads it each turn.
 */
package aiai.core.domain;

/**
 * CHOICE: the player to move chooses. RANDOM: the move is drawn by the game's randomActionWeights.
 */
public enum TurnType {
	CHOICE, RANDOM
}
