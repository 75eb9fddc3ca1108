/*
 * Builds a switch container from its case children, matched by the XForms namespace constant. Each
 * case is wrapped as an XFormsCase that is linked back to this switch, then added both to the case
 * list and to the inherited child list.
 */
package com.adobe.convertxf.xforms.ui;

import com.adobe.convertxf.util.DOMUtility;
import com.adobe.convertxf.xforms.XFormsDocument;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class XFormsSwitch extends XFormsContainerObject
{
	protected ArrayList m_cases = new ArrayList();
	protected XFormsCase m_selectedCase;
	public XFormsSwitch (XFormsDocument doc, Element elm)
	{
			super (doc,elm);
			parseSwitch();
	}
	
	private void parseSwitch ()
	{
		System.out.println ("## Parsing Switch");
		Element[] cases = DOMUtility.getChildElementsNS( m_elm, XFormsDocument.NAMESPACE_URI, 
				XFormsDocument.CASE_ELEMENT);
		for (int i=0;i<cases.length;i++)
		{
			Element case1 = cases[i];
			System.out.println ("		Case Element: " + case1.getNodeName() + " Value " + case1.getNodeValue());
			XFormsCase xformsCase = new XFormsCase (m_doc,case1);
			xformsCase.setSwitch(this);
			// If several cases report being selected, the last one wins; if none do, the selected
			// case stays null until setSelectedCase is called.
			if (xformsCase.isSelected())
				m_selectedCase = xformsCase;
			m_cases.add (xformsCase);
			m_children.add(xformsCase);
		}
	}
	
	public XFormsCase getSelectedCase ()
	{
		return m_selectedCase;
	}

	public void setSelectedCase(XFormsCase case1) {
		m_selectedCase = case1;
	}
	
	public ArrayList getCases ()
	{
		return m_cases;
	}
}
