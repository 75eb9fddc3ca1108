package com.adobe.convertxf.xforms.ui;

import com.adobe.convertxf.util.DOMUtility;
import com.adobe.convertxf.xforms.XFormsDocument;

import org.w3c.dom.Element;

/**
 * 
 * 
 *         This class represents the concrete representation of the Alert element.
 */
public class XFormsAlert extends XFormsAbstractUIObject
{

	// Alert Properties
	protected String m_alertText;
	
	/**
	 * Constructor and main entry point for Alert parsing.
	 * 
	 * @param doc
	 * @param elm
	 */
	public XFormsAlert(XFormsDocument doc, Element elm)
	{
		super(doc,elm);
		// Runs after the superclass has parsed the alert's own attributes and children.
		parseLabel();
	}
	
	/**
	 * Method to parse an actual Alert.
	 */
	private void parseLabel(){
		System.out.println("## PARSING ALERT");
		// The text is taken from the alert element itself.
		m_alertText = DOMUtility.getTextForNode(m_elm);
		System.out.println("\t\tALERT TEXT " + m_alertText);

	}

	
	/**
	 * @return Returns the alertText.
	 */
	public String getAlertText()
	{
		return m_alertText;
	}


}
