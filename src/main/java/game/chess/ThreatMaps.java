/*
 * Gives out ThreatMap snapshots of the engine it belongs to, building a new one with an owner
 * filter on each call.
 */
package game.chess;

/**
 * The cells each side attacks, worked out from the board when asked.
 */
public final class ThreatMaps {
	private final ChessEngine engine;

	ThreatMaps(ChessEngine engine) { this.engine = engine; }

	/**
	 * Each call scans the current board again, and the result does not follow later moves.
	 */
	public ThreatMap myThreatMap(int player) { return new ThreatMap(engine, owner -> owner == player); }

	/** The cells the player's opponents attack. */
	public ThreatMap enemyThreatMap(int player) { return new ThreatMap(engine, owner -> owner != player); }
}
