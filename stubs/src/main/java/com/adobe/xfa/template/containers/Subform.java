/* Stand-in for the XFA form library, which can't be had: only the members the XForms converter calls. */
package com.adobe.xfa.template.containers;

import com.adobe.xfa.Element;

public class Subform extends Element {
	public Subform(String namespace) {
		super(namespace, "subform");
	}
}
