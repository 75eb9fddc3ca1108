/*
 * Wraps a text area control and captures its inputmode attribute when constructed; parseTextArea
 * is public, so calling it again rereads the attribute from the same element.
 */
package com.adobe.convertxf.xforms.ui;

import com.adobe.convertxf.util.DOMUtility;
import com.adobe.convertxf.xforms.XFormsDocument;

import org.w3c.dom.Element;

public class XFormsTextArea extends XFormsAbstractUIObject 
{
	
	protected String m_inputMode; 
	
	public XFormsTextArea (XFormsDocument doc, Element textAreaElement)
	{
		super (doc,textAreaElement);
		parseTextArea();
	}
	
	public void parseTextArea ()
	{
		System.out.println ("## PARSING TEXT AREA..." + m_elm.getNodeName());
		m_inputMode = DOMUtility.getAttributeValue(m_elm,"inputmode");
		
	}

	public String getInputMode() {
		return m_inputMode;
	}

}
