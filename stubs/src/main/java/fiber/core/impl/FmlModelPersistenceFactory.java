/* Stand-in for the fiber model library, which can't be had: only the members FmlToXsdGenerator calls. */
package fiber.core.impl;

public class FmlModelPersistenceFactory {
	public FmlModelLoader newModelLoader() {
		return new FmlModelLoader();
	}
}
