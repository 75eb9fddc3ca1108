package com.adobe.convertxf.xforms.ui;

import com.adobe.convertxf.xforms.XFormsDocument;

import org.w3c.dom.Element;

/**
 * 
 * 
 *         This class represents the converions information for a select items
 *         for an XForms form. It represents this information in an abstract way
 *         so the conversion information can be passed on to any other formats
 *         or implementations in Convertxf
 */
public class XFormsItemset extends XFormsAbstractUIObject
{

	/**
	 * These fields hide the superclass fields of the same name. getNodeset still returns the
	 * nodeset attribute parsed by the superclass.
	 */
	protected String m_nodeset;
	protected XFormsLabel m_label;
	protected XFormsValue m_value;

	/**
	 * Constructor for an itemset; the common attributes are parsed by the
	 * superclass.
	 * 
	 * @param doc
	 * @param xfitemselm
	 */
	public XFormsItemset(XFormsDocument doc, Element xfitemselm)
	{
		super(doc, xfitemselm);
		parseItemset();
	}

	/**
	 * Method parses the itemset. Relies on the abstract parse methods in the
	 * superclass to handle the attributes and children.
	 */
	private void parseItemset()
	{

		System.out.println("## PARSING ITEMSET");
	}

	/**
	 * @param label
	 *            The label to set.
	 */
	public void setLabel(XFormsLabel label)
	{
		this.m_label = label;
	}

	/**
	 * @param value
	 *            The value to set.
	 */
	public void setValue(XFormsValue value)
	{
		this.m_value = value;
	}

	/**
	 * @return Returns the label.
	 */
	public XFormsLabel getLabel()
	{
		// Returns this class's own field, not the label child parsed by the superclass. It stays
		// null until setLabel is called.
		return m_label;
	}

	/**
	 * @return Returns the value.
	 */
	public XFormsValue getValue()
	{
		// Null until setValue is called; nothing in the parsing sets it.
		return m_value;
	}

}
