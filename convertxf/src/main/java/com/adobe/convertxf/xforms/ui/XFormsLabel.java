package com.adobe.convertxf.xforms.ui;

import com.adobe.convertxf.util.DOMUtility;
import com.adobe.convertxf.xforms.XFormsDocument;

import org.w3c.dom.Element;

/**
 * 
 * 
 *         This class represents the concrete representation of the Label element.
 */
public class XFormsLabel extends XFormsAbstractUIObject
{

	// Label Properties
	protected String m_labelText;
	
	/**
	 * Constructor and main entry point for Label parsing.
	 * 
	 * @param doc
	 * @param elm
	 */
	public XFormsLabel(XFormsDocument doc, Element elm)
	{
		super(doc,elm);
		// Runs after the superclass has parsed the label's attributes and children.
		parseLabel();
	}
	
	/**
	 * Method to parse an actual label.
	 */
	private void parseLabel(){
		System.out.println("## PARSING LABEL");
		// The text is taken from the label element itself.
		m_labelText = DOMUtility.getTextForNode(m_elm);
		System.out.println("\t\tLABEL TEXT " + m_labelText);

	}

	
	/**
	 * @return Returns the labelText.
	 */
	public String getLabelText()
	{
		return m_labelText;
	}


}
