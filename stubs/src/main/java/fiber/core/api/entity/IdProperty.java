/* Stand-in for the fiber model library, which can't be had: only the members FmlToXsdGenerator calls. */
package fiber.core.api.entity;

public interface IdProperty extends DataProperty {
	String getTypeExpression();
}
