/*
 * Builds template elements for a drop-down or, after makeListBox, a list box. Items come either
 * from a bound items reference with label and value refs, or from a map of XFormsLabel keys to
 * XFormsValue entries. That map's text is taken directly or resolved through the XPathProcessor.
 * The list-box flag changes caption placement and default size, while the open, text-entry and
 * commit settings become UI attributes. The create methods read these fields at build time, so the
 * setters must run first.
 */
package com.adobe.convertxf.xfa.ui;

import com.adobe.convertxf.xfa.XPathProcessor;
import com.adobe.convertxf.xforms.ui.XFormsLabel;
import com.adobe.convertxf.xforms.ui.XFormsValue;
import com.adobe.xfa.Element;
import com.adobe.xfa.StringAttr;
import com.adobe.xfa.TextNode;
import com.adobe.xfa.template.TemplateModel;

import java.util.HashMap;

public class XFAChoiceList extends XFADefaultField
{
	public static double DEFAULT_WIDTH = 62.0;
	public static double DEFAULT_HEIGHT = 9.0;
	public static double DEFAULT_LISTBOX_WIDTH = 62.0;
	public static double DEFAULT_LISTBOX_HEIGHT = 31.0;

	/**
	 * Keys are XFormsLabel and values XFormsValue; a HashMap keeps no insertion order, so items
	 * come out in the map's iteration order.
	 */
	protected HashMap m_itemsMap = new HashMap();
	protected String m_open;
	protected boolean m_allowTextEntry;
	protected String m_commitOn;
	protected String m_bindItemsRef;
	protected String m_labelRef;
	protected String m_valueRef;
	/**
	 * Must be set before createCustom whenever a label or value in the map has no text but has a
	 * ref, because createCustom then calls it.
	 */
	protected XPathProcessor	m_xp;
	protected boolean m_isListBox;
	

	public XFAChoiceList(TemplateModel tm, String name)
	{
		super(tm, name);
	}
	
	public XFAChoiceList(TemplateModel	tm,String name,String id, String x, String y, String width, String height, 
		String value, String caption, String hint, String access)
	{
		super(tm, name, id, x,y,width, height, value,caption, hint, access);
	}

	/**
	 * Adds each optional attribute only when set: open and commitOn when non-null, and textEntry
	 * as 1 when text entry is allowed. A lowered border edge and an empty margin element follow.
	 */
	public Element createUI()
	{
		Element root = m_templateModel.createElement(321, null);
		Element ui = m_templateModel.createElement(45, null);
		if (m_open != null)
		{
			ui.setAttribute(new StringAttr(null, "open", null, m_open), 566);
		}	
		if (m_allowTextEntry)
		{
			ui.setAttribute(new StringAttr(null, "textEntry", null, "1"), 655);
		}
		if (m_commitOn != null)
		{
			ui.setAttribute(new StringAttr(null, "commitOn", null, m_commitOn), 443);
		}
		Element border = m_templateModel.createElement(31,null);
		Element edge = m_templateModel.createElement(103,null);
		edge.setAttribute(new StringAttr(null,"stroke",null,"lowered"),645);
		border.getNodes().append(edge);
		ui.getNodes().append(border);
		Element margin = m_templateModel.createElement(177,null);
		ui.getNodes().append(margin);
		root.getNodes().append(ui);
		return root;
	}

	/**
	 * A list box puts the caption on top with 5mm reserved; otherwise only a 25mm reserve is set
	 * and no placement attribute is written.
	 */
	public Element createCaption()
	{
		Element caption = m_templateModel.createElement(39,null);
		if (m_isListBox)
		{
			caption.setAttribute(new StringAttr(null,"placement",null,"top"),584);
			caption.setAttribute(new StringAttr(null,"reserve",null,"5mm"),604);
		}
		else // dropdown or editable
			caption.setAttribute(new StringAttr(null,"reserve",null,"25mm"),604);
		Element captionElem = m_templateModel.createElement(131,null);
		Element para = m_templateModel.createElement(220,null);
		para.setAttribute(new StringAttr(null,"vAlign",null,"middle"),681);
		Element val = m_templateModel.createElement(393,null);
		Element text = m_templateModel.createElement(386,null);

		if (m_captionString != null)
		{
			TextNode captionVal = 	m_templateModel.createTextNode(null,null,m_captionString);
			text.getNodes().append(captionVal);
		}
		val.getNodes().append(text);
		caption.getNodes().append(captionElem);
		caption.getNodes().append(para);
		caption.getNodes().append(val);
		return caption;
	}
	
	public Element[] createCustom()
	{
		// either bound items with ref attr *OR* by explicit items
		Element[] customElements = new  Element[2];
		// A bound items ref takes precedence: one type 29 element carries ref, labelRef and
		// valueRef, m_itemsMap is not read, and slot 1 stays null.
		if (m_bindItemsRef != null)
		{
			Element useElem = m_templateModel.createElement(29,null);
			useElem.setAttribute(new StringAttr(null,"ref",null,m_bindItemsRef),380);
			useElem.setAttribute(new StringAttr(null,"labelRef",null,m_labelRef),523);
			useElem.setAttribute(new StringAttr(null,"valueRef",null,m_valueRef),682);
			customElements[0] = useElem;
		}
		else
		{
		
			// Builds two parallel lists: labels for display, and vals marked with save set to 1
			// and presence set to hidden.
			Element labels = m_templateModel.createElement(160,null);
			Element vals =m_templateModel.createElement(160,null);
			vals.setAttribute(new StringAttr(null,"save",null,"1"),617);
			vals.setAttribute(new StringAttr(null,"presence",null,"hidden"),379);
			
			// for each item in list, create the items element.
			Object[] labelRefs = m_itemsMap.keySet().toArray();
			for (int i=0;i<labelRefs.length;i++)
			{
				XFormsLabel label = (XFormsLabel)labelRefs[i];
				String labelString = null;
				// Label text is preferred, and the ref is resolved only when the text is null; a
				// label that yields null adds no entry, so the two lists can differ in length.
				if (label != null)
				{
					System.out.println("Create Label text "+label.getLabelText());
					System.out.println("Label ref "+label.getRef()+" xp proc "+m_xp);
					labelString = label.getLabelText();
					if (labelString == null)
					{
						if (label.getRef() != null)
							labelString = m_xp.getSOMBinding(label.getRef(),null,null);
					}
				}
				if (labelString != null)
				{
					Element textElem = m_templateModel.createElement(386,null);
					TextNode labelText = m_templateModel.createTextNode(null,null,labelString);
					textElem.getNodes().append(labelText);
					labels.getNodes().append(textElem);
				}
				// Looks up the value with the same key; for example, a label with text Red mapped
				// to a value with text r adds Red to labels and r to vals.
				XFormsValue value = (XFormsValue)m_itemsMap.get(label);
				String valString = null;
				if (value != null)
				{ 
					valString = value.getValueText();
					if (valString == null)
					{
						if (value.getRef() != null)
							valString = m_xp.getSOMBinding(value.getRef(),null,null);
					}
				}
				System.out.println("VALUE "+value);
				if (valString!= null)
				{
					Element valElem = m_templateModel.createElement(386,null);
					TextNode valText = m_templateModel.createTextNode(null,null,valString);
					valElem.getNodes().append(valText);
					vals.getNodes().append(valElem);
				}	
			}
			customElements[0] = labels;
			customElements[1] = vals;
		}
		System.out.println("# Custom Elements to return for Choice List "+customElements.length);
		return customElements;
	}
	
	public void setCommit(String commitOn)
	{
		m_commitOn = commitOn;	
	}
	
	public void setOpen(String open)
	{
		m_open = open;
	}

	public void setItemsMap(HashMap map)
	{
		m_itemsMap = map;	
	}

	public void setAllowTextEntry(boolean entry)
	{
		m_allowTextEntry = entry;
	}


	/**
	 * A list box defaults to 62 by 31 and a drop-down to 62 by 9.
	 */
	public double getDefaultHeight()
	{
		return m_isListBox ? DEFAULT_LISTBOX_HEIGHT : DEFAULT_HEIGHT;
	}

	public double getDefaultWidth()
	{
		return m_isListBox ? DEFAULT_LISTBOX_WIDTH : DEFAULT_WIDTH;
	}

	public void setBindItemsRef(String ref)
	{
		m_bindItemsRef = ref;
	}

	public void setLabelRef(String labelRef)
	{
		m_labelRef = labelRef;

	}

	public void setValueRef(String valueRef)
	{
		m_valueRef = valueRef;
	}

	public void setXPathProcessor(XPathProcessor xp)
	{
		m_xp = xp;
	}

	/**
	 * No method in this class clears the flag, so call this before createCaption or the size
	 * getters read it.
	 */
	public void makeListBox()
	{
		m_isListBox = true;
	}

	public boolean isListBox()
	{
		return m_isListBox;
	}
}
