package com.adobe.convertxf.xforms.action;

import com.adobe.convertxf.util.DOMUtility;
import com.adobe.convertxf.util.XFormsUtil;
import com.adobe.convertxf.xforms.XFormsDocument;
import com.adobe.convertxf.xforms.XFormsException;
import com.adobe.convertxf.xforms.ui.XFormsOutput;

import java.io.File;

import org.w3c.dom.Element;

/**
 * Represents an XForms 1.0 action element for displaying messages instead 
 * of the 'message' property of a control
 */
public class XFormsMessageAction extends XFormsAbstractAction
{
	protected String m_src;
	protected String m_text;
	protected XFormsOutput m_output_comp;
	protected String m_level;

    public XFormsMessageAction( XFormsDocument xf_doc, Element xf_elm )
	{
       super(xf_doc, xf_elm, XFormsDocument.MESSAGE_ACTION);
	   m_doc = xf_doc;
	   m_elm = xf_elm;
	   parseMessage();	
    }
	
	/**
	 * Parses the XML node for this action and populates any property values
	 */
	 private void parseMessage()
	 {
		System.out.println("## PARSING MESSAGE ACTION..." + m_elm.getNodeName());	
		m_src = DOMUtility.getAttributeValue(m_elm, "src");
		System.out.println("Src value for message action " + m_src);
		m_level = DOMUtility.getAttributeValue(m_elm, "level");
		// Inline text is read only when there is no src attribute. With src present, m_text stays
		// null and the message comes from getSrcText instead.
		if (m_src == null) {
			// no src attribute, get the in-line text
			m_text = DOMUtility.getTextForNode(m_elm);
			if (m_text != null) System.out.println("\t\tFOUND INLINE TEXT ON MESSAGE - VALUE IS " + m_text);
		}
		
		// The output child is parsed whether or not src is set, so a message can carry both a src
		// and an output component.
		Element output_elm = DOMUtility.getChildElement(m_elm, XFormsDocument.OUTPUT_ELEMENT);
		if (output_elm != null) {
			m_output_comp = new XFormsOutput(m_doc, output_elm);
			System.out.println("\t\tFOUND OUTPUT COMPONENT ON MESSAGE - VALUE IS " + m_output_comp.getValue());
		}
	 }
	 
	 public String getInlineText() {
	 	return m_text;
	 }
	 
	 public String getSrcName() {
	 	return m_src;
	 }
	 
	/**
	* Gets the String value of the 'src' value - essentially, the message to display
	* @return a Java String containing the message to display
		 */
		public String getSrcText()
		   throws XFormsException
		{
			XFormsUtil xf_util = m_doc.getXFUtil();
			String text = null;
			if (m_src != null) {
				// check for path info
				if (m_src.indexOf('/') == -1 && m_src.indexOf('\\') == -1 &&
				(m_doc.getWorkingDir() != null && m_doc.getWorkingDir().length() > 0))
				{
					// no path in file name, need to prepend working directory
					String working_dir = m_doc.getWorkingDir();
					// Only a trailing separator counts. For example, dir "C:\forms" plus src "a.txt"
					// gives "C:\forms\a.txt", while "C:\forms\" gives the same without adding
					// another separator.
					if (working_dir.lastIndexOf(File.separatorChar) == working_dir.length() - 1) {
						// there's a trailing slash, don't need to add one
						m_src = m_doc.getWorkingDir() + m_src;
					} else {
						m_src = m_doc.getWorkingDir() + File.separator + m_src;
					}
				}
				// m_src now holds the joined path, so getSrcName returns it from here on. Later
				// calls will not prepend the directory again, because the path already contains a
				// separator.
				text = xf_util.readURL(m_src, -1);
			} 
			// Returns null when the element had no src attribute.
			return text;
		}

}
