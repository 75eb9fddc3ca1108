/* Stand-in for the XFA form library, which can't be had: only the members the XForms converter calls. */
package com.adobe.xfa;

public class StringAttr extends Attribute {
	public StringAttr(String value) {
		super(value);
	}

	public StringAttr(String namespace, String name, String qualifiedName, String value) {
		super(value);
	}
}
