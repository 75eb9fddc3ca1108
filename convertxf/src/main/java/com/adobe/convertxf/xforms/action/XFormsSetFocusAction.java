package com.adobe.convertxf.xforms.action;

import com.adobe.convertxf.util.DOMUtility;
import com.adobe.convertxf.xforms.XFormsDocument;

import org.w3c.dom.Element;

/**
 * Represents an XForms 1.0 'setfocus' action
 */
public class XFormsSetFocusAction extends XFormsAbstractAction
{
	protected String m_controlId;
	
    public XFormsSetFocusAction( XFormsDocument xf_doc, Element xf_elm )
	{
       super(xf_doc, xf_elm, XFormsDocument.SETFOCUS_ACTION);
	   // parseSetFocus reads m_elm, so it must follow the base constructor.
	   parseSetFocus();	
    }
	
	/**
	 * Parses the XML node for this action and populates any property values
	 */
	 private void parseSetFocus()
	 {
		System.out.println("## PARSING SET FOCUS..." + m_elm.getNodeName());	
		// Stored as the raw control reference, or null when absent. No control is looked up or
		// checked at this point.
		m_controlId = DOMUtility.getAttributeValue(m_elm, "control");
		System.out.println("FOUND CONTROL ELEMENT " + m_controlId);
    }
	
  	public String getControlId() {
		return m_controlId;
	}
	
}
