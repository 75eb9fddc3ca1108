/* Stand-in for the XFA form library, which can't be had: only the members the XForms converter calls. */
package com.adobe.xfa;

import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/** Writes an app model as an XDP file: its packets in order inside xdp:xdp. */
public class Document {
	private static final String XDP_NS = "http://ns.adobe.com/xdp/";
	private final AppModel app;

	public Document(AppModel app) {
		this.app = app;
	}

	public void saveAs(OutputStream out, Object node, DOMSaveOptions options) throws Exception {
		org.w3c.dom.Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		org.w3c.dom.Element xdp = doc.createElementNS(XDP_NS, "xdp:xdp");
		doc.appendChild(xdp);
		for (Node packet : app.packets) {
			xdp.appendChild(packet.toDom(doc));
		}
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		if (options.displayFormat != 0) {
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		}
		transformer.transform(new DOMSource(doc), new StreamResult(out));
		out.flush();
	}
}
