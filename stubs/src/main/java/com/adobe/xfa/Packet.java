/* Stand-in for the XFA form library, which can't be had: only the members the XForms converter calls. */
package com.adobe.xfa;

import com.adobe.xfa.ut.ExFull;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/** A packet read from XML text, placed after a given packet of the app model. */
public class Packet extends Node {
	private org.w3c.dom.Element root;

	public Packet(AppModel app, Node previous) {
		app.insertAfter(previous, this);
	}

	/** Parses the XML text as the packet's content; a failure is thrown as ExFull. */
	public void loadXML(InputStream in, boolean ignoreAggregating, boolean ignoreDTD) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		try {
			root = factory.newDocumentBuilder().parse(in).getDocumentElement();
		} catch (Exception e) {
			throw new ExFull(e);
		}
		dropIndentation(root);
	}

	/** Drops whitespace-only text, so that the packet is indented like the rest of the file. */
	private static void dropIndentation(org.w3c.dom.Node node) {
		for (org.w3c.dom.Node child = node.getFirstChild(); child != null;) {
			org.w3c.dom.Node next = child.getNextSibling();
			if (child.getNodeType() == org.w3c.dom.Node.TEXT_NODE && child.getNodeValue().trim().isEmpty()) {
				node.removeChild(child);
			} else {
				dropIndentation(child);
			}
			child = next;
		}
	}

	org.w3c.dom.Node toDom(org.w3c.dom.Document doc) {
		return root == null ? doc.createTextNode("") : doc.importNode(root, true);
	}
}
