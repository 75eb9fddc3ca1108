/* Stand-in for the fiber model library, which can't be had: only the members FmlToXsdGenerator calls. */
package fiber.core.impl;

import fiber.core.api.BuildContext;

import java.io.PrintWriter;
import java.io.Writer;

/** Writes one line per build message to the given Writer. */
public class BuildContextImpl implements BuildContext {
	private final PrintWriter messages;
	private int errorCount = 0;

	public BuildContextImpl(Writer messages, int level) {
		this.messages = new PrintWriter(messages, true);
	}

	void error(LocationImpl location, String message) {
		errorCount++;
		messages.println(location + ": " + message);
	}

	int getErrorCount() {
		return errorCount;
	}
}
