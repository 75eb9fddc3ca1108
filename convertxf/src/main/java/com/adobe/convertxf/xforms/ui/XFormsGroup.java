package com.adobe.convertxf.xforms.ui;

import com.adobe.convertxf.xforms.XFormsDocument;

import org.w3c.dom.Element;

/**
 * 
 * 
 * This class represents the converions information for a Group
 * object that provides grouping and organizational capability for the UI.
 */
public class XFormsGroup extends XFormsContainerObject
{

	public XFormsGroup(XFormsDocument doc, Element elm)
	{
		super(doc,elm);
		// All parsing, including the children, happens in the superclass constructors before this
		// line.
		System.out.println("###CREATING GROUP");
	}

}
