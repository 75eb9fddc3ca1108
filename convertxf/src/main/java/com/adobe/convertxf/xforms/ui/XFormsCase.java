package com.adobe.convertxf.xforms.ui;

import com.adobe.convertxf.util.DOMUtility;
import com.adobe.convertxf.xforms.XFormsDocument;

import org.w3c.dom.Element;

public class XFormsCase extends XFormsContainerObject
{

	/**
	 * False unless the selected attribute reads "true", ignoring case.
	 */
	protected boolean m_isSelected;  // if true, this case is the selected one
	/**
	 * Null until setSwitch is called; the constructor never sets it.
	 */
	protected XFormsSwitch m_parentSwitch; // The XFormsSwitch holding this case instance

	
	/**
	 * Constructor for an XForms CASE instance.  Handles creation of the values relating to the
	 * XFormsSwitch object.
	 * @param doc
	 * @param elm
	 */
	public XFormsCase(XFormsDocument doc, Element elm)
	{
		super(doc,elm);
		parseCase();
	
	}

	 /**
	  * Method to parse the parameters of this case.
	  */
		private void parseCase(){
			System.out.println("## PARSING CASE <case> tag..." );
			Element [] elmArray = DOMUtility.getChildElements(m_elm);
				
			// This loop only logs; it stores nothing.
			for (int i = 0; i < elmArray.length; i++){
				Element elm = elmArray[i];
				System.out.println("\t\tCASE CHILD ELEMENT " + elm.getNodeName() + " value " + elm.getNodeValue());
			}
			
			// Find out whether this is selected default on startup or not.
			if (DOMUtility.getAttributeValue(m_elm, "selected") != null)
			{
				m_isSelected = Boolean.valueOf(DOMUtility.getAttributeValue(m_elm, "selected")).booleanValue();
			}
			
			
		}
		
		/**
		 * Returns the status of the current case.
		 * @return boolean
		 */
		public boolean isSelected()
		{
			return m_isSelected;
		}
		
		/**
		 * Sets whether this case is the selected one of its XFormsSwitch
		 * @param sel
		 */
		public void makeSelected(boolean sel){
			// Does not clear the flag on the other cases of the same switch.
			m_isSelected = sel;
		}
		
		/**
		 * Method to return the parent <code>XFormsSwitch</code> object
		 * to this case, if present. Otherwise it will not be present.
		 * @return <code>XFormsSwitch</code>
		 */
		public XFormsSwitch getSwitch(){
			return m_parentSwitch;
		}
		
		/**
		 * The case does not find its switch by itself; the caller must link it here.
		 */
		public void setSwitch(XFormsSwitch xfs){
			m_parentSwitch = xfs;
		}

}
