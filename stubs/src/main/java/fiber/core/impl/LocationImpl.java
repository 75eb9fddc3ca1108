/* Stand-in for the fiber model library, which can't be had: only the members FmlToXsdGenerator calls. */
package fiber.core.impl;

/** Where a model is read from; named in the load messages. */
public class LocationImpl {
	private final String path;

	public LocationImpl(String path) {
		this.path = path;
	}

	public String toString() {
		return path;
	}
}
