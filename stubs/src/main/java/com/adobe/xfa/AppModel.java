/* Stand-in for the XFA form library, which can't be had: only the members the XForms converter calls. */
package com.adobe.xfa;

import java.util.ArrayList;
import java.util.List;

/** The root of an XFA document: its packets in order. */
public class AppModel {
	final List<Node> packets = new ArrayList<Node>();
	private final ArrayList<Object> errors = new ArrayList<Object>();

	public AppModel(Object parent) {
	}

	/** Models are made by their own get...Model calls; a factory only announces the kind. */
	public void addFactory(ModelFactory factory) {
	}

	public ArrayList getErrorList() {
		return errors;
	}

	public Node getLastChild() {
		return packets.isEmpty() ? null : packets.get(packets.size() - 1);
	}

	void insertAfter(Node previous, Node packet) {
		packets.add(packets.indexOf(previous) + 1, packet);
	}
}
