/*
 * Wraps a trigger control, doing no parsing of its own beyond what the base class does on
 * construction.
 */
package com.adobe.convertxf.xforms.ui;

import com.adobe.convertxf.xforms.XFormsDocument;

import org.w3c.dom.Element;

public class XFormsTrigger extends XFormsAbstractUIObject implements IXFormsUIObject
{
	public XFormsTrigger (XFormsDocument doc,Element triggerElm)
	{
		super (doc,triggerElm);
		System.out.println ("###CREATING TRIGGER");
	}
	
}
