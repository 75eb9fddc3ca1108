/*
 * Turns a select-style control element into a map from label objects to value objects, plus an
 * itemset, all built once in the constructor. parseSelect first decides where items live: inside a
 * choices child if there is one, otherwise directly under the control. It then wraps each item's
 * and each itemset's label and value as map entries, in document order, for getItems and
 * getItemset to expose.
 */
package com.adobe.convertxf.xforms.ui;

import com.adobe.convertxf.util.DOMUtility;
import com.adobe.convertxf.xforms.XFormsDocument;

import java.util.LinkedHashMap;

import org.w3c.dom.Element;

public class XFormsSelect extends XFormsAbstractUIObject
{
	protected String m_selection;
	protected String m_type;
	protected XFormsItemset m_itemset;
	protected LinkedHashMap m_items = new LinkedHashMap();
	
	public XFormsSelect (XFormsDocument xformsDoc, Element selectElement)
	{
		super (xformsDoc,selectElement);
		m_doc = xformsDoc;
		parseSelect();
	}
	
	
	
	private void parseSelect ()
	{
		Element itemElms[] = new Element[1];
		Element itemsetElms[] = new Element[1];
		
		System.out.println ("## PARSING SELECT..." + m_elm.getNodeName());
		m_selection = DOMUtility.getAttributeValue (m_elm,"selection");
		System.out.println ("		SELECTION VALUE..." + m_selection);
		Element choicesElm = DOMUtility.getChildElement(m_elm,"choices");
		System.out.println ("		Found Choice element: " + choicesElm);
		if (choicesElm != null)
		{
			System.out.println("Use XForms NS " + m_doc.getXFormsNamespace());
			itemElms = DOMUtility.getChildElements (choicesElm,"item");
			itemsetElms = DOMUtility.getChildElements (choicesElm,"itemset");
			// Falls back to namespace-aware lookup only when both plain-name lookups found
			// nothing.
			if (itemElms.length == 0 && itemsetElms.length == 0)
			{
				itemElms = DOMUtility.getChildElementsNS (choicesElm,m_doc.getXFormsNamespace(),"item");
				itemsetElms = DOMUtility.getChildElementsNS (choicesElm,m_doc.getXFormsNamespace(),"itemset");				
			}
		}
		else
		{
			// Without a choices child, the document's namespace picks the lookup: null matches by
			// plain name, otherwise by that namespace URI.
			if (m_doc.getXFormsNamespace() == null)
			{	
				itemsetElms = DOMUtility.getChildElements (m_elm,"itemset");
				itemElms = DOMUtility.getChildElements (m_elm,"item");			
			}
			else
			{
				itemElms = DOMUtility.getChildElementsNS (m_elm,m_doc.getXFormsNamespace(),"item");
				itemsetElms = DOMUtility.getChildElementsNS (m_elm,m_doc.getXFormsNamespace(),"itemset");			
			}		
		}
		
		for (int i=0;i<itemElms.length;i++)
		{
			Element item = itemElms[i];
			XFormsLabel label = null;
			XFormsValue value = null;			
			Element labelElm = DOMUtility.getChildElement (item,"label");
			Element valueElm = DOMUtility.getChildElement (item,"value");
			// The namespace lookup runs only when neither label nor value was found by plain name,
			// so an item with just one of them never falls back.
			if (labelElm == null && valueElm == null)
			{
				labelElm = DOMUtility.getChildElementNS (item,m_doc.getXFormsNamespace(),"label");
				valueElm = DOMUtility.getChildElementNS (item,m_doc.getXFormsNamespace(),"value");		
			}
								
			// An item becomes a map entry only when both its label and its value exist; otherwise
			// it is dropped silently.
			if (labelElm != null)
			{
				XFormsLabel labelObj = new XFormsLabel (m_doc,labelElm);
				if (valueElm != null)
				{
					XFormsValue valueObj = new XFormsValue (m_doc,valueElm);
					m_items.put (labelObj,valueObj);
				}
			}
					
		}
		
		System.out.println ("ITEMSET LIST " + itemsetElms.length);
		// Each pass replaces m_itemset, so with several itemsets only the last is kept, while
		// every itemset still adds its label and value pair to m_items.
		for (int i=0;i<itemsetElms.length;i++)
		{
			Element itemset = itemsetElms[i];
			m_itemset = new XFormsItemset (m_doc,itemset);			
			XFormsValue value = null;
			XFormsLabel label = null;
			Element labelElm = null;
			Element valueElm = null;
			// Itemsets use a single lookup chosen by the namespace, with no fallback like the one
			// items get.
			if (m_doc.getXFormsNamespace() == null)
			{
				labelElm = DOMUtility.getChildElement (itemset,"label");
				valueElm = DOMUtility.getChildElement (itemset,"value");			
			}
			else
			{
				labelElm = DOMUtility.getChildElementNS (itemset,m_doc.getXFormsNamespace(),"label");
				valueElm = DOMUtility.getChildElementNS (itemset,m_doc.getXFormsNamespace(),"value");
			}
			XFormsLabel labelObj = new XFormsLabel(m_doc,labelElm);
			XFormsValue valueObj = new XFormsValue (m_doc,valueElm);
			m_items.put (labelObj,valueObj);
			m_itemset.setLabel (labelObj);
			m_itemset.setValue(valueObj);
			
		}
	
	}

	public String getSelection() {
		return m_selection;
	}

	
	/**
	 * Items come before itemsets in order; the stored map itself is returned, so callers share its
	 * entries.
	 */
	public LinkedHashMap getItems()
	{
		return m_items;	
	}
	/**
	 * Null when the control has no itemset; with several, the last one parsed.
	 */
	public XFormsItemset getItemset() {
		return m_itemset;
	}	
}
