/*
 * Declares what a field adds to a template object: it collects events and builds its UI, font,
 * caption, custom and per-event elements.
 */
package com.adobe.convertxf.xfa.ui;

import com.adobe.xfa.Element;

public interface IXFAField extends IXFAObject
{
	public void addEvent(XFAEvent event);
	public Element createUI();
	public Element createFont();
	public Element createCaption();
	public Element[] createCustom();
	public Element createEvent(XFAEvent event);
}
