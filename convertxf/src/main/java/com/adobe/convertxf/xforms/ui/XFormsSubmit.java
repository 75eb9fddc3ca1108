/*
 * Wraps a submit control and records its submission attribute, read once during construction, so
 * getSubmission returns the stored string without consulting the element again.
 */
package com.adobe.convertxf.xforms.ui;

import com.adobe.convertxf.util.DOMUtility;
import com.adobe.convertxf.xforms.XFormsDocument;

import org.w3c.dom.Element;

public class XFormsSubmit extends XFormsAbstractUIObject
{
	protected String m_submission;
	
	public XFormsSubmit (XFormsDocument doc, Element e)
	{
		super (doc,e);
		parseSubmit();		
	}
	
	private void parseSubmit ()
	{
		System.out.println ("## PARSING SUBMIT..." + m_elm.getNodeName());
		m_submission = DOMUtility.getAttributeValue(m_elm,"submission");
		System.out.println ("	 submission value = " + m_submission);
	}

	public String getSubmission() {
		return m_submission;
	}
	
}
