/*
 * Wraps a value element and caches its text content at construction, so getValueText returns that
 * captured string even if the element changes later.
 */
package com.adobe.convertxf.xforms.ui;

import com.adobe.convertxf.util.DOMUtility;
import com.adobe.convertxf.xforms.XFormsDocument;

import org.w3c.dom.Element;

public class XFormsValue extends XFormsAbstractUIObject
{
	protected String m_valueText;
	
	public XFormsValue (XFormsDocument doc, Element valueElement)
	{
		super (doc,valueElement);
		parseValue();
	}
	
	private void parseValue ()
	{
		System.out.println ("## PARSING VALUE");
		m_valueText = DOMUtility.getTextForNode(m_elm);
		System.out.println ("		VALUE TEXT " + m_valueText);
	}

	public String getValueText() {
		return m_valueText;
	}
	
	
}
