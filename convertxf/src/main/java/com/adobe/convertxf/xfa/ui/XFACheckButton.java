/*
 * Builds template elements for a standalone check box or, once setRadio(true) is called, a radio
 * item. The create methods read the checked flag, radio flag and value at build time, so the
 * setters must run first. For a radio item, createCustom emits the item's own value and repeats it
 * as the current value only when checked. For a standalone box, it emits a fixed list of states
 * followed by the value, which defaults to 0.
 */
package com.adobe.convertxf.xfa.ui;

import com.adobe.xfa.Element;
import com.adobe.xfa.StringAttr;
import com.adobe.xfa.TextNode;
import com.adobe.xfa.template.TemplateModel;

public class XFACheckButton extends XFADefaultField
{

	public static double DEFAULT_WIDTH = 28.0;
	public static double DEFAULT_HEIGHT = 9.0;

	protected boolean m_isChecked;
	protected boolean m_isRadio;
	protected String	m_label;
	/**
	 * Set by setValue; createCustom replaces a null with an empty string for a radio item or 0 for
	 * a standalone box, and writes that default back here.
	 */
	protected String	m_value;

	public XFACheckButton(TemplateModel tm, String name)
	{
		super(tm, name);
	}
	
	public XFACheckButton(TemplateModel	tm,String name,String id, String x, String y, String width, String height, 
		String value, String caption, String hint, String access)
	{
		super(tm, name, id, x,y,width, height, value,caption, hint, access);
	}

	/**
	 * Only a radio item gets the round shape attribute; both kinds get a border whose edge has a
	 * lowered stroke.
	 */
	public Element createUI()
	{
		Element root = m_templateModel.createElement(321, null);
		Element ui = m_templateModel.createElement(44, null);
		if (m_isRadio)
		{
			ui.setAttribute(new StringAttr(null, "shape", null, "round"), 623);
		}
		
		Element border = m_templateModel.createElement(31, null);
		Element node = m_templateModel.createElement(103, null);	
		node.setAttribute(new StringAttr(null, "stroke", null, "lowered"), 645);
		border.getNodes().append(node);
		ui.getNodes().append(border);
		root.getNodes().append(ui);
		return root;
	}

	/**
	 * Places the caption on the right with 22mm reserved, using Arial and middle vertical
	 * alignment; with no caption string the text element is still added, just empty.
	 */
	public  Element createCaption()
	{
		Element caption = m_templateModel.createElement(39,null);
		caption.setAttribute(new StringAttr(null,"placement",null,"right"),584);
		caption.setAttribute(new StringAttr(null,"reserve",null,"22mm"),604);
		Element captionElem = m_templateModel.createElement(131,null);
		captionElem.setAttribute(new StringAttr(null,"typeface",null,"Arial"),391);
		Element para = m_templateModel.createElement(220,null);
		para.setAttribute(new StringAttr(null,"vAlign",null,"middle"),681);
		Element val = m_templateModel.createElement(393,null);
		Element text = m_templateModel.createElement(386,null);

		if (m_captionString != null)
		{
			TextNode captionVal = 	m_templateModel.createTextNode(null,null,m_captionString);
			text.getNodes().append(captionVal);
		}
		val.getNodes().append(text);
		caption.getNodes().append(captionElem);
		caption.getNodes().append(para);
		caption.getNodes().append(val);
		return caption;
		
	}	

	/**
	 * Ignores m_value and emits only 1 or 0: setChecked(true) gives a value element holding 1, and
	 * the default false gives 0.
	 */
	public Element createValue()
	{
		Element val = m_templateModel.createElement(393,null);
		Element text = m_templateModel.createElement(157,null);
		TextNode value = null;
		if (m_isChecked)
			value = m_templateModel.createTextNode(null,null,"1");
		else
			value = m_templateModel.createTextNode(null,null,"0");
		System.out.println("CREATE CHECK BUTTON VALUE "+value);
		text.getNodes().append(value);
		val.getNodes().append(text);
		return val;
	}

	public Element[] createCustom()
	{
		// Slot 1 stays null for an unchecked radio item, so callers must allow a null second
		// entry.
		Element[] customElements = new Element[2];
		Element custom = m_templateModel.createElement(160,null);
		// building radio button group if is radio
		System.out.println("Create Custom, is radio "+m_isRadio);
		Element val =  null;
		if (m_isRadio)
		{
			Element items = m_templateModel.createElement(386,null);
			System.out.println("Creating Checkbox Custom code with value "+m_value);
			if (m_value == null)
				m_value = "";
			TextNode value = m_templateModel.createTextNode(null,null,m_value);
			items.getNodes().append(value);
			custom.getNodes().append(items);
			// A checked radio item also returns a value element holding its own value, marking it
			// as the current choice.
			if (m_isChecked)
			{
				val = m_templateModel.createElement(393,null);
				Element items2 = m_templateModel.createElement(386,null);
				TextNode value2 = m_templateModel.createTextNode(null,null,m_value);
				items2.getNodes().append(value2);
				val.getNodes().append(items2);
			}
		}
		else // standalone checkbox
		{
			// Three state entries are appended in the order 1, 0, 2, because items0 receives
			// value1 and items1 receives value0; the current value is then appended as a fourth
			// entry.
			Element items0 = m_templateModel.createElement(157,null);
			Element items1 = m_templateModel.createElement(157,null);
			Element items2 = m_templateModel.createElement(157,null);
			TextNode value0 = m_templateModel.createTextNode(null,null,"0");
			TextNode value1 = m_templateModel.createTextNode(null,null,"1");
			TextNode value2 = m_templateModel.createTextNode(null,null,"2");
			items0.getNodes().append(value1);
			items1.getNodes().append(value0);
			items2.getNodes().append(value2);
			custom.getNodes().append(items0);
			custom.getNodes().append(items1);
			custom.getNodes().append(items2);
		
			Element items = m_templateModel.createElement(157,null);
			System.out.println("Creating Checkbox Custom code with value "+m_value);
			if (m_value == null)
				m_value = "0";
			TextNode value = m_templateModel.createTextNode(null,null,m_value);
			items.getNodes().append(value);
			custom.getNodes().append(items);

			// A standalone box always fills slot 1 with the current value, which is 0 if none was
			// set.
			val = m_templateModel.createElement(393,null);
			Element val2 = m_templateModel.createElement(157,null);
			TextNode itemVal = m_templateModel.createTextNode(null,null,m_value);
			val2.getNodes().append(itemVal);
			val.getNodes().append(val2);
			
		}
		customElements[0] = custom;
		System.out.println("Val elem "+val);
		if (val != null)
			customElements[1] = val;
		return customElements;

	}

	/**
	 * Sets only the left and right insets, 1mm each; no top or bottom inset is set.
	 */
	public Element createMargin()
	{
		Element margin = m_templateModel.createElement(177,null);
		margin.setAttribute(new StringAttr(null,"leftInset",null,"1mm"),527);
		margin.setAttribute(new StringAttr(null,"rightInset",null,"1mm"),610);
		return margin;
	}

	/**
	 * Gives the same middle vertical alignment that createCaption applies to its own para element.
	 */
	public Element createPara()
	{
		Element para = m_templateModel.createElement(220,null);
		para.setAttribute(new StringAttr(null,"vAlign",null,"middle"),681);
		return para;
	}
	public void setChecked(boolean val)
	{
		m_isChecked = val;	
	}

	public void setRadio(boolean val)
	{
		m_isRadio = val;	
	}
	
	public void setLabel(String labelText)
	{
		m_label = labelText;	
	}

	public void setValue(String val)
	{
		m_value = val;	
	}

	public String getValue()
	{
		return m_value;	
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
