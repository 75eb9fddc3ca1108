/*
 * Reads an insert element's at, position and nodeset attributes as plain strings after the base
 * constructor parses the common action fields.
 */
package com.adobe.convertxf.xforms.action;

import com.adobe.convertxf.util.DOMUtility;
import com.adobe.convertxf.xforms.XFormsDocument;

import org.w3c.dom.Element;

public class XFormsInsertAction extends XFormsAbstractAction {
	
	protected String m_at;
	
	protected String m_position;
	
	protected String m_nodeset;

	public XFormsInsertAction(XFormsDocument xfdoc, Element paramElement) {
		super(xfdoc, paramElement,XFormsDocument.INSERT_ACTION);
		parseInsert();
	}

	/**
	 * No value is checked or evaluated here; position, for example, keeps whatever text the
	 * element holds.
	 */
	private void parseInsert() {
		System.out.println("## PARSING INSERT ACTION..." + m_elm.getNodeName());
		m_at = DOMUtility.getAttributeValue(m_elm, "at");
		m_position = DOMUtility.getAttributeValue(m_elm, "position");
		m_nodeset = DOMUtility.getAttributeValue(m_elm, "nodeset");
	}
	
	public String getAt() {
		return m_at;
	}

	public String getPosition() {
		return m_position;
	}
	
	public String getNodeset() {
		return m_nodeset;
	}
}
