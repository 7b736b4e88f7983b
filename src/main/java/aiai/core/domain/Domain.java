package aiai.core.domain;

/**
 * Marker type: whatever actions are resolved against. Every game is one.
 */
public interface Domain {
}
