/*
 * Adds the XForms delete attributes at and nodeset to the common action fields, read after the
 * base constructor has parsed the shared ones.
 */
package com.adobe.convertxf.xforms.action;

import com.adobe.convertxf.util.DOMUtility;
import com.adobe.convertxf.xforms.XFormsDocument;

import org.w3c.dom.Element;

public class XFormsDeleteAction extends XFormsAbstractAction {

	protected String m_at;

	protected String m_nodeset;

	public XFormsDeleteAction(XFormsDocument xfdoc, Element paramElement) {
		super(xfdoc, paramElement, XFormsDocument.DELETE_ACTION);
		parseDelete();
	}

	/**
	 * Both values come straight from DOMUtility and are kept as unevaluated strings.
	 */
	private void parseDelete() {
		System.out.println("## PARSING DELETE ACTION..." + m_elm.getNodeName());
		m_at = DOMUtility.getAttributeValue(m_elm, "at");

		m_nodeset = DOMUtility.getAttributeValue(m_elm, "nodeset");
	}

	public String getAt() {
		return m_at;
	}

	public String getNodeset() {
		return m_nodeset;
	}
}
