package com.adobe.convertxf.xforms.ui;

import com.adobe.convertxf.util.DOMUtility;
import com.adobe.convertxf.xforms.XFormsDocument;

import org.w3c.dom.Element;

/**
 * 
 * 
 *         This class represents the converions information for an Input that is a password. It represents this information in an abstract way so the
 *         conversion information can be passed on to any other formats or
 *         implementations in Converxf
 */
public class XFormsSecret extends XFormsAbstractUIObject
{

	//Secret Properties
	protected String m_inputMode;
	
	
	/**
	 * Constructor and handles initialization and parsing from the
	 * abstract level.
	 * 
	 * @param doc
	 * @param xfelm
	 */
	public XFormsSecret(XFormsDocument doc, Element xfelm)
	{
		super(doc, xfelm);
		parseSecret();
	}

	/**
	 * Method parses the inputmode attribute. Relies on the abstract parse
	 * methods in the superclass to handle the remaining attributes.
	 */
	public void parseSecret()
	{

		System.out.println("## PARSING SECRET..." + m_elm.getNodeName());
		// Unlike XFormsInput, the inputmode attribute is read from the element here; it is null
		// when absent.
		m_inputMode = DOMUtility.getAttributeValue(m_elm, "inputmode");
		
	
	}
	
	public String getInputMode()
	{
		return m_inputMode;
	}


}
