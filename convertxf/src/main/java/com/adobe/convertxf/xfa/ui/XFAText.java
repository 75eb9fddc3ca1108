/*
 * Builds the XFA template pieces for a field that shows text. createUI nests two levels of child
 * elements under an outer element. createCaption fills the caption only when a caption is set,
 * reserving 50mm for it when the field has no value and 25mm when it has one.
 */
package com.adobe.convertxf.xfa.ui;

import com.adobe.xfa.Element;
import com.adobe.xfa.StringAttr;
import com.adobe.xfa.TextNode;
import com.adobe.xfa.template.TemplateModel;

/**
 * An XFA element that can hold arbitrary text.
 */
public class XFAText extends XFADefaultField 
{
	// Defaults for an XFA text object
	public static double DEFAULT_WIDTH = 62.0;
	public static double DEFAULT_HEIGHT = 9.0;
	
	
	public XFAText(TemplateModel tm, String id)
	{
		super(tm, id);
	}
	
	public XFAText(TemplateModel tm, String id, String js_enter, String caption, String label, String text, String tool, String font, String border, String fill, String margin)
	{
		super(tm, id, js_enter, caption, label, text, tool, font, border, fill, margin);
	}
	
	public Element createUI()
	{
		Element ui_obj = m_templateModel.createElement(321, null);
		Element text_obj = m_templateModel.createElement(305, null);
		Element edit_obj = m_templateModel.createElement(177, null);
		text_obj.getNodes().append(edit_obj);
		
		ui_obj.getNodes().append(text_obj);
		
		return ui_obj;
	}
	
	public Element createCaption()
	{
		// Writes to standard output on every call.
		System.out.println("CREATE SPECIAL CAPTION");
		
		// caption
		Element field_caption = m_templateModel.createElement(39, null);

		// When getCaption() is null, the bare caption element is returned with no reserve
		// attribute and no children.
		if(super.getCaption() != null)
		{
			// Give the caption more room when there is no value
			if(super.getValue() == null)
				field_caption.setAttribute(new StringAttr(null, "reserve", null, "50mm"), 604);
			else
				field_caption.setAttribute(new StringAttr(null, "reserve", null, "25mm"), 604);

			// Reserve all space for text
			Element reserve = m_templateModel.createElement(131, null);
			
			// para
			Element para = m_templateModel.createElement(220, null);

			// Only vertical alignment is set here, unlike the submit button caption, which also
			// centres horizontally.
			para.setAttribute(new StringAttr(null, "vAlign", null, "middle"), 681);

			// value
			Element value = m_templateModel.createElement(393, null);
			
			// text
			Element text = m_templateModel.createElement(386, null);
			// This tests m_captionString and not getCaption(), so the text element can stay empty
			// even inside a non-null caption.
			if(m_captionString != null)
			{
				TextNode text_content = m_templateModel.createTextNode(null, null, m_captionString);
				text.getNodes().append(text_content);
			}
			
			value.getNodes().append(text);
			
			// Children are appended in the order reserve, para, value, and that order carries into
			// the output.
			field_caption.getNodes().append(reserve);
			field_caption.getNodes().append(para);
			field_caption.getNodes().append(value);
		}
		
		return field_caption;
	}

}
