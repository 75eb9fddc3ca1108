/*
 * Builds the XFA template pieces for a form-submitting button. createUI nests one element inside
 * another, and createCaption returns a centred caption holding m_captionString. createCustom
 * returns a one-element array with a raised, filled encasing rectangle. createEvent builds a click
 * event whose child element carries format, target and textEncoding attributes; its target comes
 * from m_target, so setTarget must be called before createEvent.
 */
package com.adobe.convertxf.xfa.ui;

import com.adobe.convertxf.util.XFormsUtil;
import com.adobe.xfa.Element;
import com.adobe.xfa.StringAttr;
import com.adobe.xfa.TextNode;
import com.adobe.xfa.template.TemplateModel;

/**
 * An XFA button that submits the form.
 */
public class XFASubmitButton extends XFADefaultField 
{
	
	// Default values for a button
	public static double DEFAULT_WIDTH = 28.575;
	public static double DEFAULT_HEIGHT = 12.0;
	
	/**
	 * Submission target read only by createEvent; it stays null until setTarget is called.
	 */
	protected String m_target;
	
	
	public XFASubmitButton(TemplateModel tm, String id)
	{
		super(tm, id);
	}
	
	public XFASubmitButton(TemplateModel tm, String id, String js_enter, String caption, String label, String text, String tool, String font, String border, String fill, String margin)
	{
		super(tm, id, js_enter, caption, label, text, tool, font, border, fill, margin);
	}
	
	public Element createUI()
	{
		// The inner element is appended to the outer one, and only the outer one is returned, so
		// callers get the whole nested pair as one node.
		Element ui_obj = m_templateModel.createElement(321, null);
		Element button = m_templateModel.createElement(32, null);

		ui_obj.getNodes().append(button);
		
		return ui_obj;
	}
	
	
	public Element createCaption()
	{
		// caption
		Element field_caption = m_templateModel.createElement(39, null);

		// Reserve all space for text
		Element reserve = m_templateModel.createElement(131, null);
		
		// para
		Element para = m_templateModel.createElement(220, null);

		para.setAttribute(new StringAttr(null, "hAlign", null, "center"), 500);
		para.setAttribute(new StringAttr(null, "vAlign", null, "middle"), 681);

		// value
		Element value = m_templateModel.createElement(393, null);
		
		// text
		Element text = m_templateModel.createElement(386, null);
		// With no caption string the text element is left empty, but the caption is still built
		// and returned.
		if(m_captionString != null)
		{
			TextNode text_content = m_templateModel.createTextNode(null, null, m_captionString);
			text.getNodes().append(text_content);
		}
		
		value.getNodes().append(text);
		
		// Appending order fixes child order in the output: reserve first, then para, then value.
		field_caption.getNodes().append(reserve);
		field_caption.getNodes().append(para);
		field_caption.getNodes().append(value);
		
		return field_caption;
	}
	
	
	public Element[] createCustom()
	{
		// The result always holds exactly one element, the encasing rectangle.
		Element[] rst = new Element[1];
		
		// Encasing Rectangle
		Element encaserect = m_templateModel.createElement(31, null); 
		Element encaseedge = m_templateModel.createElement(103, null); 
		encaseedge.setAttribute(new StringAttr(null, "stroke", null, "raised"), 645);
		encaserect.getNodes().append(encaseedge);
		
		Element encasefill = m_templateModel.createElement(127, null); 
		Element encasecolor = m_templateModel.createElement(46, null); 
		// The fill colour is written as a comma-separated RGB triple.
		encasecolor.setAttribute(new StringAttr(null, "value", null, "211,208,200"), 393);
		encasefill.getNodes().append(encasecolor);
		encaserect.getNodes().append(encasefill);
		
		rst[0] = encaserect;
		
		return rst;
	}
	
	
	public String getTarget() {
		return m_target;
	}
	public void setTarget(String target) {
		this.m_target = target;
	}
	
	
	public Element createEvent(XFAEvent event)
	{
		// The event name comes from XFormsUtil.constructEventName with "click", and the activity
		// attribute below matches it.
		Element ret = m_templateModel.createElement(117, XFormsUtil.constructEventName("click"));
		ret.setAttribute(new StringAttr(null, "activity", null, "click"), 400);	
		Element connection = m_templateModel.createElement(291, null);
		connection.setAttribute(new StringAttr(null, "format", null, "urlencoded"), 365);
		// The target attribute takes whatever m_target holds when this runs, so a later setTarget
		// call does not change an event already built.
		connection.setAttribute(new StringAttr(null, "target", null, m_target), 652);
		connection.setAttribute(new StringAttr(null, "textEncoding", null, "UTF-8"), 654);
		
		ret.getNodes().append(connection);
		
		return ret;
	}

}
