/* Stand-in for the XFA form library, which can't be had: only the members the XForms converter calls. */
package com.adobe.xfa;

/** An attribute value; its XML name comes from the id it is set under. */
public abstract class Attribute {
	final String value;

	protected Attribute(String value) {
		this.value = value;
	}
}
