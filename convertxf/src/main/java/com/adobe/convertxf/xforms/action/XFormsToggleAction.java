package com.adobe.convertxf.xforms.action;

import com.adobe.convertxf.util.DOMUtility;
import com.adobe.convertxf.xforms.XFormsDocument;

import org.w3c.dom.Element;

/**
 * Represents an XForms 1.0 'toggle' action
 */
public class XFormsToggleAction extends XFormsAbstractAction
{
	protected String m_case;
	
    public XFormsToggleAction( XFormsDocument xf_doc, Element xf_elm )
	{
       // parseToggle reads m_elm, so it must run after super.
       super(xf_doc, xf_elm, XFormsDocument.TOGGLE_ACTION);
	   parseToggle();	
    }
	
	/**
	 * Parses the XML node for this action and populates any property values
	 */
	 private void parseToggle()
	 {
		System.out.println("## PARSING TOGGLE..." + m_elm.getNodeName());	
		// The raw case reference, or null when absent. It is not checked against any switch here.
		m_case = DOMUtility.getAttributeValue(m_elm, "case");
		System.out.println("\t case value = " + m_case);
    }
	
	public String getCase() {
		return m_case;
	}
	
	
}
