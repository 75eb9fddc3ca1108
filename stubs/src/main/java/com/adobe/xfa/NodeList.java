/* Stand-in for the XFA form library, which can't be had: only the members the XForms converter calls. */
package com.adobe.xfa;

import java.util.ArrayList;

/** The children of an element, in order. */
public class NodeList extends ArrayList<Node> {
	private static final long serialVersionUID = 1L;

	public void append(Node node) {
		add(node);
	}
}
