/*
 * A single-choice variant that inherits all parsing and accessors from XFormsSelect unchanged.
 */
package com.adobe.convertxf.xforms.ui;

import com.adobe.convertxf.xforms.XFormsDocument;

import org.w3c.dom.Element;

public class XFormsSelect1 extends XFormsSelect 
{
	public XFormsSelect1 (XFormsDocument doc, Element elm )
	{
		super (doc,elm);
	}

}
