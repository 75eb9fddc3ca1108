/*
 * Builds a push-button variant of the submit button field. Its ui holds a single button child, and
 * its caption is centred both ways without a reserve. It adds one raised border as its only custom
 * element, and every event becomes a click that submits the form as XML. Construction passes
 * straight through to XFASubmitButton.
 */
package com.adobe.convertxf.xfa.ui;

import com.adobe.convertxf.util.XFormsUtil;
import com.adobe.xfa.Element;
import com.adobe.xfa.StringAttr;
import com.adobe.xfa.TextNode;
import com.adobe.xfa.template.TemplateModel;

public class XFAEmailSubmitButton extends XFASubmitButton {
	
	/**
	 * These are public and non-final, so assigning them changes the value seen by every instance.
	 */
	public static double DEFAULT_WIDTH = 28.575;
	public static double DEFAULT_HEIGHT = 12;

	public XFAEmailSubmitButton(TemplateModel model, String name)
	{
		super(model, name);
	}
	
	public XFAEmailSubmitButton(TemplateModel model, String name, String x, String y, String w, String h, String id, String value,
			                   String valueType, String bindingExpression, String tooltip)
	{
		super(model, name, x, y, w, h, id, value, valueType, bindingExpression, tooltip);
	}
	
	public Element createUI()
	{
		Element ui = m_templateModel.createElement(321, null);
		
		Element button = m_templateModel.createElement(32, null);
		ui.getNodes().append(button);
		
		return ui;
	}
	
	/**
	 * Unlike the default caption, this sets no 25mm reserve and adds hAlign center.
	 */
	public Element createCaption()
	{
	    Element caption = m_templateModel.createElement(39, null);
	    
	    Element font = m_templateModel.createElement(131, null);
	    Element para = m_templateModel.createElement(220, null); 
	    para.setAttribute(new StringAttr(null, "hAlign", null, "center"), 500);
	    para.setAttribute(new StringAttr(null, "vAlign", null, "middle"), 681);
	    
	    Element value = m_templateModel.createElement(393, null);
	    
	    Element text = m_templateModel.createElement(386, null);
	    
	    if(m_captionString != null)
	    {
	        TextNode textNode = m_templateModel.createTextNode(null, null, m_captionString);
	        text.getNodes().append(textNode);
	    }
	    
	    value.getNodes().append(text);
	    
	    caption.getNodes().append(font);
	    caption.getNodes().append(para);
	    caption.getNodes().append(value);
	    
	    return caption;
	}
	
	/**
	 * Builds a new one-element array on each call. The border holds a raised-stroke edge plus a
	 * second edge element carrying a fixed color value.
	 */
	public Element[] createCustom()
	{
		Element[] elements = new Element[1];
		
		Element border = m_templateModel.createElement(31, null);
		
		Element borderItem = m_templateModel.createElement(103, null);
		borderItem.setAttribute(new StringAttr(null, "stroke", null, "raised"), 645);
		border.getNodes().append(borderItem);
		
		Element edge = m_templateModel.createElement(127, null);
		Element color = m_templateModel.createElement(46, null);

		
		
		color.setAttribute(new StringAttr(null, "value", null, "211,208,200"), 393);

		edge.getNodes().append(color);
		
		border.getNodes().append(edge);
		
		elements[0] = border;
		
		return elements;
	}
	
	/**
	 * Whatever event is passed, each call returns a new click event whose submit child posts xml
	 * to m_target in UTF-8. Every listed event therefore yields an identical element.
	 */
	public Element createEvent(XFAEvent event)
	{
		Element eventEl = m_templateModel.createElement(117, XFormsUtil.constructEventName("click"));
		eventEl.setAttribute(new StringAttr(null, "activity", null, "click"), 400);
		
		Element submitEl = m_templateModel.createElement(291, null);
		submitEl.setAttribute(new StringAttr(null, "format", null, "xml"), 365);
		submitEl.setAttribute(new StringAttr(null, "target", null, m_target), 652);	
		submitEl.setAttribute(new StringAttr(null, "textEncoding", null, "UTF-8"), 654);	

		eventEl.getNodes().append(submitEl);
		
		return eventEl;

	}
	
}
