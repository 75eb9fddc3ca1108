package com.adobe.guides.generator.utilities;

/**
 * Command-line option parser with POSIX getopt rules: options are single letters after a '-',
 * a letter followed by ':' in the option string takes an argument (joined, as in "-odir", or as
 * the next word), "--" ends the options, and so does the first operand.
 */
public class GetOpt {
	/** When true, unknown options and missing arguments are reported on System.err. */
	public boolean optErr = false;

	private final String[] args;
	private final String optString;
	private int optIndex = 0;
	private int charIndex = 1;
	private String optArg = null;

	public GetOpt(String[] args, String optString) {
		this.args = args;
		this.optString = optString;
	}

	/**
	 * Returns the next option letter, '?' for an unknown option or a missing argument, or -1 when
	 * the options are over.
	 */
	public int getopt() {
		optArg = null;
		if (charIndex == 1) {
			if (optIndex >= args.length || !args[optIndex].startsWith("-")
					|| args[optIndex].length() < 2) {
				return -1;
			}
			if (args[optIndex].equals("--")) {
				optIndex++;
				return -1;
			}
		}
		String word = args[optIndex];
		char c = word.charAt(charIndex++);
		boolean last = charIndex >= word.length();
		int pos = optString.indexOf(c);
		if (c == ':' || pos < 0) {
			error("illegal option -- " + c);
			next(last);
			return '?';
		}
		if (pos + 1 < optString.length() && optString.charAt(pos + 1) == ':') {
			if (!last) {
				optArg = word.substring(charIndex);
			} else if (optIndex + 1 < args.length) {
				optArg = args[++optIndex];
			} else {
				error("option requires an argument -- " + c);
				next(true);
				return '?';
			}
			next(true);
		} else {
			next(last);
		}
		return c;
	}

	private void next(boolean wordDone) {
		if (wordDone) {
			optIndex++;
			charIndex = 1;
		}
	}

	private void error(String message) {
		if (optErr) {
			System.err.println(message);
		}
	}

	public String optArgGet() {
		return optArg;
	}

	/** The index in args of the first operand once getopt has returned -1. */
	public int optIndexGet() {
		return optIndex;
	}
}
