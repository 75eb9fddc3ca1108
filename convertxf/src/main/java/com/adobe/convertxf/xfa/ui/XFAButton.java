/*
 * Builds the template pieces for a push button on top of XFADefaultField: a UI wrapper, one custom
 * element for the border and fill, a bind element, and fixed default sizes of 28.575 by 9.
 */
package com.adobe.convertxf.xfa.ui;

import com.adobe.xfa.Element;
import com.adobe.xfa.StringAttr;
import com.adobe.xfa.template.TemplateModel;

public class XFAButton extends XFADefaultField
{
	public static double DEFAULT_WIDTH = 28.575;
	public static double DEFAULT_HEIGHT = 9.0;

	public XFAButton(TemplateModel tm, String name)
	{
		super(tm, name);
	}
	
	public XFAButton(TemplateModel	tm,String name,String id, String x, String y, String width, String height, 
		String value, String caption, String hint, String access)
	{
		super(tm, name, id, x,y,width, height, value,caption, hint, access);
	}

	/**
	 * Nests a type 32 element inside a type 321 root and returns the root, so callers append the
	 * wrapper rather than the inner element.
	 */
	public Element createUI()
	{
		Element root = m_templateModel.createElement(321, null);
		Element ui = m_templateModel.createElement(32, null);
		root.getNodes().append(ui);
		
		return root;
	}

	/**
	 * Returns a one-slot array whose type 31 element holds a border with a raised stroke, then a
	 * fill whose color child carries the value 211,208,200.
	 */
	public Element[] createCustom()
	{
		Element[] customElems = new Element[1];		

		Element custom = m_templateModel.createElement(31,null);
		Element border = m_templateModel.createElement(103,null);
		border.setAttribute(new StringAttr(null,"stroke",null,"raised"),645);
		custom.getNodes().append(border);
		Element fill = m_templateModel.createElement(127,null);
		Element color = m_templateModel.createElement(46,null);
		color.setAttribute(new StringAttr(null,"value",null,"211,208,200"),393);
		fill.getNodes().append(color);
		custom.getNodes().append(fill);

		customElems[0] = custom;
		return customElems;
	}

	public Element createBind()
	{
		// Builds a type 352 element whose match attribute is set to none; nothing else is added to
		// it.
		Element bind = m_templateModel.createElement(352,null);
		bind.setAttribute(new StringAttr(null,"match",null,"none"),538);
		return bind;
	}

	public double getDefaultWidth()
	{
		return DEFAULT_WIDTH;	
	}

	public double getDefaultHeight()
	{
		return DEFAULT_HEIGHT;	
	}

	
	
}
