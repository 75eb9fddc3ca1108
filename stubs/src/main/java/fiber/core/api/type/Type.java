/* Stand-in for the fiber model library, which can't be had: only the members FmlToXsdGenerator calls. */
package fiber.core.api.type;

public interface Type {
	/** The type text: a primitive, an entity name, or T[]. */
	String getExpression();

	boolean isPersistentEntity();

	boolean isNonPersistentEntity();

	boolean isCollectionType();

	/** The innermost element type of a collection; the type itself otherwise. */
	Type getLeafType();
}
