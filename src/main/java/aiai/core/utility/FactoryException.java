/*
 * Checked failure when a class named in a definition cannot be built; BaseGame.init and
 * Main.create wrap the reflection error as its cause.
 */
package aiai.core.utility;

/**
 * Something named in a definition could not be made.
 */
public class FactoryException extends Exception {
	private static final long serialVersionUID = 1L;

	public FactoryException(String message, Throwable cause) {
		super(message, cause);
	}
}
