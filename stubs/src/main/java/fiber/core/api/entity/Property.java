/* Stand-in for the fiber model library, which can't be had: only the members FmlToXsdGenerator calls. */
package fiber.core.api.entity;

import fiber.core.api.type.Type;

public interface Property extends EntityChild {
	String getName();

	Type getType();

	/** True for ids and for properties without a derived expression. */
	boolean isData();

	boolean isDerived();

	boolean hasGuard();
}
