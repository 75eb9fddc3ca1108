package com.adobe.convertxf.xforms.action;

import com.adobe.convertxf.util.DOMUtility;
import com.adobe.convertxf.xforms.XFormsDocument;

import org.w3c.dom.Element;

/**
 * Represents an XForms 1.0 'send' action
 */
public class XFormsSendAction extends XFormsAbstractAction
{
	protected String m_submission;
	
    public XFormsSendAction( XFormsDocument xf_doc, Element xf_elm )
	{
       // parseSend reads m_elm, so it must run after the base constructor has stored the element.
       super(xf_doc, xf_elm, XFormsDocument.SEND_ACTION);
	   parseSend();	
    }
	
	/**
	 * Parses the XML node for this action and populates any property values
	 */
	 private void parseSend()
	 {
		System.out.println("## PARSING SEND..." + m_elm.getNodeName());	
		// Kept as the raw submission reference, or null when absent. It is not resolved against
		// the model here.
		m_submission = DOMUtility.getAttributeValue(m_elm, "submission");
		System.out.println("\t submission value = " + m_submission);
    }
	
  	public String getSubmission() {
		return m_submission;
	}
	
}
