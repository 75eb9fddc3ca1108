package com.adobe.convertxf.xforms.ui;

import com.adobe.convertxf.util.DOMUtility;
import com.adobe.convertxf.xforms.XFormsDocument;

import org.w3c.dom.Element;

/**
 * 
 * 
 *         This class represents the converions information for a range for an XForms form.
 *         It represents this information in an abstract way so the conversion information
 *         can be passed on to any other formats or implementations in Converxf
 */
public class XFormsRange extends XFormsAbstractUIObject
{

	//Range properties
	protected String m_start;
	/**
	 * The start, end and step values are kept as raw strings, with no numeric parsing or range
	 * check; each is null when absent.
	 */
	protected String m_end;
	protected String m_step;
	
	
	/**
	 * Constructor and handles concrete initialization and parsing from the
	 * abstract level.
	 * 
	 * @param doc
	 * @param elm
	 */
	public XFormsRange(XFormsDocument doc, Element elm)
	{
		// XFormsContainerObject never builds this class; it logs a warning for range elements
		// instead.
		super(doc, elm);
		parseRange();
	}

	/**
	 * Method parses the start, end and step attributes. Relies on the abstract
	 * parse methods in the superclass to handle the remaining attributes.
	 */
	private void parseRange()
	{

		System.out.println("## PARSING RANGE..." + m_elm.getNodeName());
		
		
		// Get values for a range
		m_start = DOMUtility.getAttributeValue(m_elm,"start");
		m_end = DOMUtility.getAttributeValue(m_elm,"end");
		m_step = DOMUtility.getAttributeValue(m_elm,"step");

	}

	/**
	 * @return Returns the end.
	 */
	public String getEnd()
	{
		return m_end;
	}


	/**
	 * @return Returns the start.
	 */
	public String getStart()
	{
		return m_start;
	}

	
	/**
	 * @return Returns the step.
	 */
	public String getStep()
	{
		return m_step;
	}


}
