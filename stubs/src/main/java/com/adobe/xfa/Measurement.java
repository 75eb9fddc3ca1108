/* Stand-in for the XFA form library, which can't be had: only the members the XForms converter calls. */
package com.adobe.xfa;

/** A length such as "8in" or "203mm". */
public class Measurement extends Attribute {
	public Measurement(String name, String value) {
		super(value);
	}
}
