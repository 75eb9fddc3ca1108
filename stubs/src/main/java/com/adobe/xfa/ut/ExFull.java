/* Stand-in for the XFA form library, which can't be had: only the members the XForms converter calls. */
package com.adobe.xfa.ut;

public class ExFull extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ExFull(Exception cause) {
		super(cause);
	}
}
