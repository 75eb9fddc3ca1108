/*
 * Builds template elements for a date or time edit field. The UI wrapper holds a lowered border
 * and an empty margin. The value element's child type follows the value type inherited from
 * XFADefaultField.
 */
package com.adobe.convertxf.xfa.ui;

import com.adobe.xfa.Element;
import com.adobe.xfa.StringAttr;
import com.adobe.xfa.TextNode;
import com.adobe.xfa.template.TemplateModel;

public class XFADateTimeEdit extends XFADefaultField
{
	public static double DEFAULT_WIDTH = 62.0;
	public static double DEFAULT_HEIGHT = 9.0;

	public XFADateTimeEdit(TemplateModel	tm,String name)
	{
		super(tm, name);
	}
	
	public XFADateTimeEdit(TemplateModel	tm,String name,String id, String x, String y, String width, String height, 
		String value, String caption, String hint, String access)
	{
		super(tm, name, id, x,y,width, height, value,caption, hint, access);
	}

	/**
	 * Has the same shape as the choice list's UI: a type 84 element with a lowered border edge and
	 * a margin, inside a type 321 root.
	 */
	public Element createUI()
	{
		Element root = m_templateModel.createElement(321, null);
		Element ui = m_templateModel.createElement(84, null);
		
		Element border = m_templateModel.createElement(31,null);
		Element edge = m_templateModel.createElement(103,null);
		edge.setAttribute(new StringAttr(null,"stroke",null,"lowered"),645);
		border.getNodes().append(edge);
		ui.getNodes().append(border);
		Element margin = m_templateModel.createElement(177,null);
		ui.getNodes().append(margin);
		root.getNodes().append(ui);
		return root;

	}
	
	/**
	 * DATE_TYPE selects element type 80 and TIME_TYPE selects 307; any other type, or a null type,
	 * falls back to 83.
	 */
	public Element createValue()
	{
		Element val = m_templateModel.createElement(393,null);
		TextNode value = null;
		Element date = null;
		if (m_valueType != null)
		{
			if (m_valueType.equals(DATE_TYPE))	
			{ 
				date = m_templateModel.createElement(80,null);
			}
			else if (m_valueType.equals(TIME_TYPE))
			{
				date = m_templateModel.createElement(307,null);
			}
			else
				date = m_templateModel.createElement(83,null);

		}
		else
			date = m_templateModel.createElement(83,null);
		// A null or empty value leaves the typed element without text, but that element is still
		// appended to the value element.
		if (m_value != null && m_value.length() >0)
		{
			value = m_templateModel.createTextNode(null,null,m_value);
			date.getNodes().append(value);
		}
		val.getNodes().append(date);
		return val;
	}

 	public double getDefaultHeight()
	{
		return DEFAULT_HEIGHT;	
	}

	public double getDefaultWidth()
	{
		return DEFAULT_WIDTH;	
	}
	
	
}
