package com.adobe.convertxf.xforms.action;

import com.adobe.convertxf.util.DOMUtility;
import com.adobe.convertxf.xforms.XFormsDocument;

import org.w3c.dom.Element;

/**
 * Represents an XForms 1.0 'setvalue' action
 */
public class XFormsSetValueAction extends XFormsAbstractAction
{
	protected String m_value;
	protected boolean m_isInlineText;
	
    public XFormsSetValueAction( XFormsDocument xf_doc, Element xf_elm )
	{
       super(xf_doc, xf_elm, XFormsDocument.SETVALUE_ACTION);
	   parseSetValue();	
    }
	
	/**
	 * Parses the XML node for this action and populates any property values
	 */
	 private void parseSetValue()
	 {
		System.out.println("## PARSING SET VALUE..." + m_elm.getNodeName());	
		m_value = DOMUtility.getAttributeValue(m_elm, "value");
		// The value attribute takes precedence. Element text is consulted only when the attribute
		// is absent.
		if (m_value == null) {
			// look for in-line text
			m_value = DOMUtility.getTextForNode(m_elm);
			// Set only when the value came from element text, so callers can tell text from the
			// attribute. It stays false when both are absent and m_value is null.
			if (m_value != null) m_isInlineText = true;
		}
		System.out.println("\t value attribute..." + m_value);	
    }

	public String getValue() {
		return m_value;	
	}
	
	public boolean isInlineText() {
		return m_isInlineText;	
	}
}
