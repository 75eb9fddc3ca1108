/*
 * Declares the contract shared by template objects: name, id and geometry set as strings, fallback
 * default sizes as doubles, a parent subform, and element building through createCustom and
 * getElement.
 */
package com.adobe.convertxf.xfa.ui;

import com.adobe.xfa.Element;

public interface IXFAObject
{
	public void setName(String name);
	public void setId(String id);
	public void setX(String x);
	public void setY(String y);
	public void setWidth(String width);
	public void setHeight(String height);

	public String getX();
	public String getY();
	public String getHeight();
	public String getWidth();
	public String getName();
	
	public double getDefaultWidth();
	public double getDefaultHeight();

	public void setParent(XFASubform subform);
	
	public Element[] createCustom();

	public Element getElement();
}
