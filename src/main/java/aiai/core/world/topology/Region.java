package aiai.core.world.topology;

/**
 * A named set of cells of a topology; no topology defines one yet.
 */
public interface Region {
}
