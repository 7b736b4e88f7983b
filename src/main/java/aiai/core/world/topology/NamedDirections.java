package aiai.core.world.topology;

/**
 * A named set of directions of a topology; no topology defines one yet.
 */
public interface NamedDirections {
}
