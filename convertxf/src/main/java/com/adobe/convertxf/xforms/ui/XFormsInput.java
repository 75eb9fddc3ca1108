package com.adobe.convertxf.xforms.ui;

import com.adobe.convertxf.xforms.IXFormsObject;
import com.adobe.convertxf.xforms.XFormsDocument;

import org.w3c.dom.Element;

/**
 * 
 * 
 *         This class represents the converions information for an Input on an
 *         XForms form. It represents this information in an abstract way so the
 *         conversion information can be passed on to any other formats or
 *         implementations in Converxf
 */
public class XFormsInput extends XFormsAbstractUIObject implements IXFormsObject
{

	//Input Properties
	protected String m_inputMode;

	public XFormsInput(XFormsDocument doc, Element xfformselm)
	{
		super(doc, xfformselm);
		// The parent check only chooses which log line is printed.
		if (m_elm.getParentNode().getLocalName().equals("group"))
			System.out.println("\t\t###CREATING INPUT OBJECT FROM WITHIN GROUP "
					+ m_elm);
		else
			System.out.println("\t\t###CREATING INPUT OBJECT " + m_elm);
		// Keeps the DOM parent node of the input element.
		m_dom_parent = xfformselm.getParentNode();
		parseInput();
	}

	/**
	 * Parses an input instance. Doesn't do anything at the moment
	 */
	public void parseInput()
	{
		// Only logs; no input-specific attribute is parsed.
		System.out.println("## PARSING INPUT ACTION..." + m_elm.getNodeName());

	}

	
	/**
	 * Returns the input mode of this XForms input.
	 * @return String
	 */
	public String getInputMode()
	{
		// The inputmode attribute is never read here, so this stays null until setInputMode is
		// called.
		return m_inputMode;
	}
	
	/**
	 * Essentially set the inputmode of this input. 
	 * @param inputMode
	 */
	public void setInputMode(String inputMode)
	{
		m_inputMode = inputMode;
		
    }

}
