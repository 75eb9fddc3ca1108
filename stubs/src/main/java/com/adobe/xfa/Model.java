/* Stand-in for the XFA form library, which can't be had: only the members the XForms converter calls. */
package com.adobe.xfa;

/** A packet built node by node (template, connection set); its elements share its namespace. */
public abstract class Model extends Element {
	private static final int NAME = 557;

	protected Model(AppModel app, String tag, String namespace) {
		super(namespace, tag);
		app.insertAfter(app.getLastChild(), this);
	}

	protected static <T> T find(AppModel app, Class<T> type) {
		for (Node packet : app.packets) {
			if (type.isInstance(packet)) {
				return type.cast(packet);
			}
		}
		return null;
	}

	/** A new, detached element; the name, if any, is written as its name attribute. */
	public Element createElement(int tag, String name) {
		return named(new Element(getNamespace(), nameOf(tag)), name);
	}

	protected static Element named(Element element, String name) {
		if (name != null) {
			element.setAttribute(new StringAttr(name), NAME);
		}
		return element;
	}

	public TextNode createTextNode(Object parent, Object previous, String text) {
		return new TextNode(text);
	}
}
