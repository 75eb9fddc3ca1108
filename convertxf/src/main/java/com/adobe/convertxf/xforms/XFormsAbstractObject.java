/*
 * Base class for the parsed XForms objects: it ties a DOM element to its owning XFormsDocument and
 * reads the element's id attribute at construction. It also stores XForms and DOM parent links,
 * which subclasses or callers fill through the setters.
 */
package com.adobe.convertxf.xforms;

import com.adobe.convertxf.util.DOMUtility;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XFormsAbstractObject implements IXFormsObject
{
	protected Element m_elm;
	protected IXFormsObject m_xf_parent;
	protected XFormsDocument m_doc;
	protected String m_id;
	protected Node m_dom_parent;
	// TODO: implement this
	protected ArrayList m_action_groups;

	/**
	 * Leaves every field null so that a subclass can build an object without an element and fill
	 * it later through the setters.
	 */
	protected XFormsAbstractObject()
	{
		
	}
	public XFormsAbstractObject(XFormsDocument doc, Element binding_elm)
	{
		m_doc = doc;
		m_elm = binding_elm;
		parseAbstractObject();
	}

	/**
	 * With no element the id stays null, and the trace line still prints.
	 */
	private void parseAbstractObject()
	{
		if (m_elm != null) {
			DOMUtility.print(m_elm);
			System.out.println("## PARSING ABSTRACT OBJECT COMMON ATTRIBUTES..." + m_elm.getNodeName());
			m_id = DOMUtility.getAttributeValue(m_elm, "id");
		}
		System.out.println("\t\tPARSED ID..." + m_id);
	}

	public Element getDOMElement()
	{
		return m_elm;
	}

	public String getId()
	{
		return m_id;
	}

	public Node getDOMParent()
	{
		return m_dom_parent;
	}

	public ArrayList getActionGroups()
	{
		return m_action_groups;
	}

	public XFormsDocument getXFDocument()
	{
		return m_doc;
	}
	public IXFormsObject getXFParent()
	{
		return m_xf_parent;
	}
	
	public void setId(String id) {
		this.m_id = id;
	}

	public void setXFDocument(XFormsDocument doc_) {
		this.m_doc = doc_;
	}
	
	public void setXFParent(IXFormsObject parentObj) {
		this.m_xf_parent = parentObj;
	}
	
	public void setDOMParent(Node parent_node) {
		this.m_dom_parent = parent_node;
	}
	
}
