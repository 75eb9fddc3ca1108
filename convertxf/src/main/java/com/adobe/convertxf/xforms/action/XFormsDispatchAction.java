/*
 * Reads a dispatch element's name, target, bubbles and cancelable attributes on top of the common
 * action fields.
 */
package com.adobe.convertxf.xforms.action;

import com.adobe.convertxf.util.DOMUtility;
import com.adobe.convertxf.xforms.XFormsDocument;

import org.w3c.dom.Element;

public class XFormsDispatchAction extends XFormsAbstractAction {

	protected String m_name;

	/**
	 * Hides the base m_target, which holds ev:target; getTarget here returns this plain target
	 * attribute instead.
	 */
	protected String m_target;

	protected boolean m_bubbles;

	protected boolean m_isCancelable;

	public XFormsDispatchAction(XFormsDocument xfdoc, Element paramElement) {
		super(xfdoc, paramElement, XFormsDocument.DISPATCH_ACTION);
		parseDispatch(paramElement);
	}

	private void parseDispatch(Element paramElement) {
		System.out.println("## PARSING DISPATCH ACTION..." + m_elm.getNodeName());

		m_name = DOMUtility.getAttributeValue(m_elm, "name");

		m_target = DOMUtility.getAttributeValue(m_elm, "target");

		// Boolean.valueOf is true only for "true" in any case, so "yes" or "1" give false, as does
		// a missing attribute through the field default.
		if (DOMUtility.getAttributeValue(m_elm, "bubbles") != null) {
			m_bubbles = Boolean.valueOf(DOMUtility.getAttributeValue(m_elm,
					"bubbles")).booleanValue();
		}

		if (DOMUtility.getAttributeValue(m_elm, "cancelable") != null) {
			m_isCancelable = Boolean.valueOf(
					DOMUtility.getAttributeValue(m_elm, "cancelable")).booleanValue();
		}
	}

	public String getName() {
		return m_name;
	}

	public String getTarget() {
		return m_target;
	}

	public boolean getBubbles() {
		return m_bubbles;
	}

	public boolean getCancelable() {
		return m_isCancelable;
	}
}
