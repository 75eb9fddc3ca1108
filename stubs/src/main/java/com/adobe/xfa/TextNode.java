/* Stand-in for the XFA form library, which can't be had: only the members the XForms converter calls. */
package com.adobe.xfa;

public class TextNode extends Node {
	private final String text;

	public TextNode(String text) {
		this.text = text == null ? "" : text;
	}

	org.w3c.dom.Node toDom(org.w3c.dom.Document doc) {
		return doc.createTextNode(text);
	}
}
