/*
 * Contract for an object in the XForms tree. It reads and writes the owning XFormsDocument, the
 * XForms parent and the id, exposes the backing DOM element, and lets the DOM parent node be set.
 */
package com.adobe.convertxf.xforms;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Represents a non-control element.
 */
public interface IXFormsObject {

	public abstract XFormsDocument getXFDocument();

	public abstract Element getDOMElement();

	public abstract IXFormsObject getXFParent();

	public abstract void setXFDocument(XFormsDocument doc);

	public abstract String getId();

	public abstract void setId(String id);

	public abstract void setXFParent(IXFormsObject parent);

	public abstract void setDOMParent(Node node);

}
