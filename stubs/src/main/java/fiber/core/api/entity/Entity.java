/* Stand-in for the fiber model library, which can't be had: only the members FmlToXsdGenerator calls. */
package fiber.core.api.entity;

import java.util.Collection;
import java.util.List;

public interface Entity {
	String getName();

	boolean isPersistentEntity();

	Collection<IdProperty> getIdProperties();

	/** Ids, properties, inlines and variants in file order. */
	List<EntityChild> getChildList();
}
