/* Stand-in for the fiber model library, which can't be had: only the members FmlToXsdGenerator calls. */
package fiber.core.api;

/** Collects the messages of a model build. */
public interface BuildContext {
}
