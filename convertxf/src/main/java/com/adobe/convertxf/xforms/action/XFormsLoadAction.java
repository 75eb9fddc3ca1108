/*
 * Reads a load element's show and resource attributes, kept as given, on top of the common action
 * fields.
 */
package com.adobe.convertxf.xforms.action;

import com.adobe.convertxf.util.DOMUtility;
import com.adobe.convertxf.xforms.XFormsDocument;

import org.w3c.dom.Element;

public class XFormsLoadAction extends XFormsAbstractAction {
	
	protected String m_show;
	
	protected String m_resource;

	public XFormsLoadAction(XFormsDocument xfdoc, Element paramElement) {
		super(xfdoc, paramElement,XFormsDocument.LOAD_ACTION);
		parseLoad();
	}

	/**
	 * Runs after the base constructor, so m_elm is already set when these attributes are read.
	 */
	private void parseLoad() {
		System.out.println("## PARSING LOAD ACTION..." + m_elm.getNodeName());
		m_show = DOMUtility.getAttributeValue(m_elm, "show");
		m_resource = DOMUtility.getAttributeValue(m_elm, "resource");
	}
	
	public String getShow() {
		return m_show;
	}

	public String getResource() {
		return m_resource;
	}

}
