package aiai.core.skin;

/**
 * Options a skin may be asked to honour; none is defined yet.
 */
public enum DisplayFlag {
}
