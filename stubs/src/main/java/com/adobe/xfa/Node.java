/* Stand-in for the XFA form library, which can't be had: only the members the XForms converter calls. */
package com.adobe.xfa;

/** A node of the XFA tree: an element, a text, or a packet loaded from XML. */
public abstract class Node {
	abstract org.w3c.dom.Node toDom(org.w3c.dom.Document doc);
}
