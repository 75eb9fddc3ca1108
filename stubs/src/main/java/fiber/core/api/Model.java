/* Stand-in for the fiber model library, which can't be had: only the members FmlToXsdGenerator calls. */
package fiber.core.api;

import fiber.core.api.entity.Entity;

import java.util.Collection;

public interface Model {
	String getName();

	/** Top-level entities in file order. */
	Collection<Entity> getEntities();
}
