package com.adobe.convertxf.xforms.ui;

import com.adobe.convertxf.util.DOMUtility;
import com.adobe.convertxf.xforms.XFormsDocument;

import org.w3c.dom.Element;

/**
 * 
 * 
 *         This class represents the converions information for an Output action
 *         for an XForms form. It represents this information in an abstract way
 *         so the conversion information can be passed on to any other formats
 *         or implementations in Convertxf
 */
public class XFormsOutput extends XFormsAbstractUIObject
{

	/**
	 * The raw value attribute, or null when it is absent.
	 */
	protected String m_value; 

	/**
	 * Constructor for an output; the common attributes are parsed by the
	 * superclass.
	 * 
	 * @param doc
	 * @param xfformselm
	 */
	public XFormsOutput(XFormsDocument doc, Element xfformselm)
	{
		super(doc, xfformselm);
		parseOutput();
	}

	/**
	 * Method parses the value attribute of the output. Relies on the abstract
	 * parse methods in the superclass to handle the remaining attributes.
	 */
	private void parseOutput()
	{

		System.out.println("## PARSING OUTPUT..." + m_elm.getNodeName());
		
		// Attempt to get any value
		m_value = DOMUtility.getAttributeValue(m_elm,"value");
		// An output with no value attribute still relies on the ref or bind parsed by the
		// superclass.
		System.out.println("\t\tValue " + m_value);

	}
	
	public String getValue()
	{
		return m_value;
	}

}
