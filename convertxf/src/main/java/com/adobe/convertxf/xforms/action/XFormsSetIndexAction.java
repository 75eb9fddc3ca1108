package com.adobe.convertxf.xforms.action;

import com.adobe.convertxf.util.DOMUtility;
import com.adobe.convertxf.xforms.XFormsDocument;

import org.w3c.dom.Element;

/**
 * Represents an XForms 1.0 'setindex' action
 */
public class XFormsSetIndexAction extends XFormsAbstractAction
{
	protected String m_repeat;
	/**
	 * Both values are raw attribute strings. The index is not parsed or evaluated here, so a
	 * non-numeric value raises no error at this stage.
	 */
	protected String m_index;
	
    public XFormsSetIndexAction( XFormsDocument xf_doc, Element xf_elm )
	{
       super(xf_doc, xf_elm, XFormsDocument.SETINDEX_ACTION);
	   // Must follow super, which stores the element that parseSetIndex reads.
	   parseSetIndex();	
    }
	
	/**
	 * Parses the XML node for this action and populates any property values
	 */
	 private void parseSetIndex()
	 {
		System.out.println("## PARSING SET INDEX ACTION..." + m_elm.getNodeName());	
		m_repeat = DOMUtility.getAttributeValue(m_elm, "repeat");
		m_index = DOMUtility.getAttributeValue(m_elm, "index");
		System.out.println("\t repeat value = " + m_repeat + " index value = " + m_index);
    }
	
}
