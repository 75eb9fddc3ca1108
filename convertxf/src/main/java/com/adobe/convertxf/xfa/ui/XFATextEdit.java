/*
 * Builds the XFA UI for an editable text field. createUI places under the outer element an inner
 * element that holds a rectangle with a lowered edge, then an edit element. The inner element gets
 * multiLine="1" only when the flag is set. The flag is read when createUI runs, so setMultiline
 * must be called first.
 */
package com.adobe.convertxf.xfa.ui;

import com.adobe.xfa.Element;
import com.adobe.xfa.StringAttr;
import com.adobe.xfa.template.TemplateModel;

/**
 * An XFA element for user input.
 */
public class XFATextEdit extends XFADefaultField 
{
	// Defaults for an XFA text edit
	public static double DEFAULT_WIDTH = 62.0;
	public static double DEFAULT_HEIGHT = 9.0;
	public static double DEFAULT_TEXTAREA_HEIGHT = 40.0;
	
	/**
	 * Both constructors set this to false; only createUI reads it.
	 */
	protected boolean m_isMultiline;
	
	public XFATextEdit(TemplateModel tm, String id)
	{
		super(tm, id);
		m_isMultiline = false;
	}
	
	public XFATextEdit(TemplateModel tm, String id, String js_enter, String caption, String label, String text, String tool, String font, String border, String fill, String margin)
	{
		super(tm, id, js_enter, caption, label, text, tool, font, border, fill, margin);
		m_isMultiline = false;
	}
	
	public Element createUI()
	{
		Element ui_obj = m_templateModel.createElement(321, null);
		Element text_obj = m_templateModel.createElement(305, null);
		
		// For single-line fields the multiLine attribute is left out entirely rather than written
		// as "0".
		if(m_isMultiline)
			text_obj.setAttribute(new StringAttr(null, "multiLine", null, "1"), 556);
		
		// Encase With a Rectangle		
		Element encaserect = m_templateModel.createElement(31, null); 
		Element encaseedge = m_templateModel.createElement(103, null); 
		encaseedge.setAttribute(new StringAttr(null, "stroke", null, "lowered"), 645);
		encaserect.getNodes().append(encaseedge);
		// The rectangle is appended before the edit element, so it is the inner element's first
		// child.
		text_obj.getNodes().append(encaserect);
		
		Element edit_obj = m_templateModel.createElement(177, null);
		text_obj.getNodes().append(edit_obj);
		
		ui_obj.getNodes().append(text_obj);
		
		return ui_obj;
	}

	public boolean isMultiline() {
		return m_isMultiline;
	}
	public void setMultiline(boolean val) {
		this.m_isMultiline = val;
	}
	
}
