/*
 * Wraps an upload control and stores its mediatype attribute during construction.
 */
package com.adobe.convertxf.xforms.ui;

import com.adobe.convertxf.util.DOMUtility;
import com.adobe.convertxf.xforms.XFormsDocument;

import org.w3c.dom.Element;

public class XFormsUpload extends XFormsAbstractUIObject
{

	protected String m_mediatype;
	
	public XFormsUpload (XFormsDocument d, Element u)
	{
		super (d,u);
		parseUpload ();		
	}
	
	private void parseUpload ()
	{
		System.out.println ("## PARSING UPLOAD..." + m_elm.getNodeName());
		// The value is kept as DOMUtility returns it; this class has no getter for it, so
		// subclasses reach it through the protected field.
		m_mediatype = DOMUtility.getAttributeValue(m_elm,"mediatype");
		System.out.println ("	 media type value = " + m_mediatype);
		DOMUtility.getChildElement (m_elm,"filename");		
		DOMUtility.getChildElement (m_elm,"mediatype");		
	}
	
}
