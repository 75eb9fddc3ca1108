/* Stand-in for the fiber model library, which can't be had: only the members FmlToXsdGenerator calls. */
package fiber.core.api.entity;

public interface DataProperty extends Property {
	boolean isId();

	boolean isOptional();

	/** The property of the referenced entity that this one reflects, or null. */
	Property getMappedByProperty();

	String getMappedByExpression();
}
