package com.adobe.convertxf.xforms.ui;

import com.adobe.convertxf.util.DOMUtility;
import com.adobe.convertxf.xforms.XFormsDocument;

import org.w3c.dom.Element;

/**
 * 
 * 
 *         This class represents the converions information for a Repeat on an
 *         XForms form. It represents this information in an abstract way so the
 *         conversion information can be passed on to any other formats or
 *         implementations in Converxf
 */
public class XFormsRepeat extends XFormsContainerObject
{

	//Repeat Properties
	protected String m_startindex;
	protected String m_number;

	/**
	 * The superclass parses the repeat's children, including flattened switch content, before the
	 * repeat attributes are read.
	 */
	public XFormsRepeat(XFormsDocument doc, Element elm)
	{
		super(doc, elm);
		parseRepeat();
	}

	/**
	 * Parses this instance of a XFormsRepeat
	 */
	private void parseRepeat()
	{
		// Both values are raw attribute strings, null when absent, with no numeric parsing.
		m_startindex = DOMUtility.getAttributeValue(m_elm, "startindex");
		m_number = DOMUtility.getAttributeValue(m_elm, "number");

	}
	
	/**
	 * @return Returns the value for the start index attribute
	 */
	public String getStartIndex(){
		return m_startindex;
	}
	
	/**
	 * @return Returns the number attribute value
	 */
	public String getNumber(){
		return m_number;
	}

}
