/*
 * Wraps Class.getResource: a relative name resolves against the package folder of cls, and a
 * missing resource gives null.
 */
package aiai.core.utility;

import java.net.URL;

public final class ResourceUtilities {
	private ResourceUtilities() {}

	/**
	 * The resource of that name in the folder of cls's package.
	 */
	public static URL locateResource(Class<?> cls, String name) {
		return cls.getResource(name);
	}
}
