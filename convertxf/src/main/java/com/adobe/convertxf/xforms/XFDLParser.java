/*
 * Walks the child nodes of a DOM element and wraps each XForms element it recognises. Group,
 * repeat and switch are matched case-insensitively and go to the container list; input, output,
 * select, select1, secret, trigger, submit and textarea are matched case-sensitively and go to the
 * form-control list. Every wrapper also goes into a map keyed by a running counter, so the map
 * keeps discovery order across both lists. Range and upload elements are only logged as warnings.
 * Any other element is logged and searched recursively, so controls nested inside it land in the
 * same flat lists. Parsing runs inside the constructor, so the lists are full once construction
 * returns.
 */
package com.adobe.convertxf.xforms;

import com.adobe.convertxf.xforms.ui.XFormsGroup;
import com.adobe.convertxf.xforms.ui.XFormsInput;
import com.adobe.convertxf.xforms.ui.XFormsOutput;
import com.adobe.convertxf.xforms.ui.XFormsRepeat;
import com.adobe.convertxf.xforms.ui.XFormsSecret;
import com.adobe.convertxf.xforms.ui.XFormsSelect;
import com.adobe.convertxf.xforms.ui.XFormsSelect1;
import com.adobe.convertxf.xforms.ui.XFormsSubmit;
import com.adobe.convertxf.xforms.ui.XFormsSwitch;
import com.adobe.convertxf.xforms.ui.XFormsTextArea;
import com.adobe.convertxf.xforms.ui.XFormsTrigger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parses the children of an element into XForms form and container controls.
 */
public class XFDLParser extends XFormsAbstractObject 
{

	protected String m_bodyString;
	protected XFormsDocument m_doc;
	/**
	 * Holds the form-control wrappers in document order; recursion into unrecognised elements adds
	 * nested ones here too.
	 */
	protected ArrayList m_form_controls = new ArrayList();
	protected ArrayList m_container_controls = new ArrayList();
	/**
	 * Maps a Long counter to each wrapper, so iteration follows discovery order, e.g. a group and
	 * then an input get keys 0 and 1.
	 */
	protected LinkedHashMap m_all_controls_map = new LinkedHashMap();
	/**
	 * Starts at 0 and goes up by one per wrapper; it is never reset, so a later call to parseXFDL
	 * carries on the numbering.
	 */
	protected int m_compCnt;
	protected Logger m_optionsLog;
	protected ResourceBundle m_rb;
	
	protected XFDLParser(XFormsDocument doc, Element elt)
	{
		super(doc, elt);

		// The document is both the XForms parent and the owner, and the DOM parent is the parsed
		// element's parent node.
		m_xf_parent = doc;
		
		// Pick up the DOM parent
		m_dom_parent = elt.getParentNode();
		// Get the XFormsDocument
		m_doc = doc;
		
		// Both the log and the resource bundle must be set before parseXFDL runs, because every
		// branch of the parse logs through them.
		m_optionsLog = m_doc.getOptLog();
		m_rb = m_doc.getResourceBundle();
		
		// Parse the element
		parseXFDL(elt);
	}

	
	/**
	 * Recursive: each unrecognised element child is parsed with this same method, adding to the
	 * same lists, map and counter.
	 */
	public void parseXFDL(Element elt)
	{
		// Loop through all the children
		NodeList children = elt.getChildNodes();
		for(int i=0; i<children.getLength(); i++)
		{
			Node child = children.item(i);
			
			if(child instanceof Element)
			{			
				// Check each element
				if(child.getLocalName().equalsIgnoreCase(XFormsDocument.GROUP_ELEMENT)) {
				
					System.out.println("\t\tFound GROUP...");
					m_optionsLog.info(m_rb.getString("s15"));
					XFormsGroup xfg = new XFormsGroup(m_doc, (Element)child);
					// Containers go only to the container list and the map, never to the
					// form-control list.
					m_container_controls.add(xfg);
					// Post-increment stores the current count as the key and then advances it, so
					// keys are 0, 1, 2 and so on.
					m_all_controls_map.put(new Long(m_compCnt++), xfg);
					
		    	} else if(child.getLocalName().equalsIgnoreCase(XFormsDocument.REPEAT_ELEMENT)) {
		    		
				
					System.out.println("\t\tFound REPEAT...");
					m_optionsLog.info(m_rb.getString("s16"));
					XFormsRepeat xfr = new XFormsRepeat(m_doc, (Element)child);
					m_container_controls.add(xfr);
					m_all_controls_map.put(new Long(m_compCnt++), xfr);
		    
				} else if(child.getLocalName().equalsIgnoreCase(XFormsDocument.SWITCH_ELEMENT)) {
				
					System.out.println("\t\tFound SWITCH...");
					m_optionsLog.info(m_rb.getString("s17"));
					XFormsSwitch xfs = new XFormsSwitch(m_doc, (Element)child);
					m_container_controls.add(xfs);
					m_all_controls_map.put(new Long(m_compCnt++), xfs);
					
				}
				else if(child.getLocalName().equals(XFormsDocument.INPUT_ELEMENT)) {
					
					// Form controls are matched with equals, which is case-sensitive, unlike the
					// container checks above.
					System.out.println("\t\tFound INPUT...");
					m_optionsLog.info(m_rb.getString("s18"));
					XFormsInput xfi = new XFormsInput(m_doc, (Element)child);
					m_form_controls.add(xfi);
					m_all_controls_map.put(new Long(m_compCnt++), xfi);
					
				} else if(child.getLocalName().equals(XFormsDocument.OUTPUT_ELEMENT)) {
				
					System.out.println("\t\tFound OUTPUT...");
					m_optionsLog.info(m_rb.getString("s19"));
					XFormsOutput xfo = new XFormsOutput(m_doc, (Element)child);
					m_form_controls.add(xfo);
					m_all_controls_map.put(new Long(m_compCnt++), xfo);
					
				} else if(child.getLocalName().equals(XFormsDocument.SELECT_ELEMENT)) {
					
					System.out.println("\t\tFound SELECT...");
					m_optionsLog.info(m_rb.getString("s20"));
					XFormsSelect xfs = new XFormsSelect(m_doc, (Element)child);
					m_form_controls.add(xfs);
					m_all_controls_map.put(new Long(m_compCnt++), xfs);
					
				} else if(child.getLocalName().equals(XFormsDocument.SELECT1_ELEMENT)) {
					
					System.out.println("\t\tFound SELECT1...");
					m_optionsLog.info(m_rb.getString("s21"));
					XFormsSelect1 xfs1 = new XFormsSelect1(m_doc, (Element)child);
					m_form_controls.add(xfs1);
					m_all_controls_map.put(new Long(m_compCnt++), xfs1);
					
				} else if(child.getLocalName().equals(XFormsDocument.SECRET_ELEMENT)) {
					
					System.out.println("\t\tFound SECRET...");
					m_optionsLog.info(m_rb.getString("s22"));
					XFormsSecret xfss = new XFormsSecret(m_doc, (Element)child);
					m_form_controls.add(xfss);
					m_all_controls_map.put(new Long(m_compCnt++), xfss);
					
				} else if(child.getLocalName().equals(XFormsDocument.TRIGGER_ELEMENT)) {
				
					System.out.println("\t\tFound TRIGGER...");
					m_optionsLog.info(m_rb.getString("s23"));
					XFormsTrigger xft = new XFormsTrigger(m_doc, (Element)child);
					m_form_controls.add(xft);
					m_all_controls_map.put(new Long(m_compCnt++), xft);
					
				} else  if(child.getLocalName().equals(XFormsDocument.SUBMIT_ELEMENT))
				{
					System.out.println("\t\tFound SUBMIT...");
					m_optionsLog.info(m_rb.getString("s24"));
					XFormsSubmit xfcs = new XFormsSubmit(m_doc, (Element)child);
					m_form_controls.add(xfcs);
					m_all_controls_map.put(new Long(m_compCnt++), xfcs);

				} else if(child.getLocalName().equals(XFormsDocument.RANGE_ELEMENT)) {
					
					// Unsupported elements create no wrapper and leave the counter unchanged; the
					// warning goes to both the summary log and the options log.
					System.out.println("\t\tRANGE COMPONENT NOT CONVERTED (Reason: Not supported)");
					m_doc.getSumLog().warn(m_rb.getString("s25"));
					m_optionsLog.warn(m_rb.getString("s25"));
					
				} else if(child.getLocalName().equals(XFormsDocument.TEXTAREA_ELEMENT)) {
					
					System.out.println("\t\tFound TEXT AREA...");
					m_optionsLog.info(m_rb.getString("s26"));
					
					XFormsTextArea xftxa = new XFormsTextArea(m_doc, (Element)child);
					
					m_form_controls.add(xftxa);
					m_all_controls_map.put(new Long(m_compCnt++), xftxa);
					
				} else if(child.getLocalName().equals(XFormsDocument.UPLOAD_ELEMENT)) {
					
					System.out.println("\t\tFound UPLOAD, not supported..");
					m_doc.getSumLog().warn(m_rb.getString("s27"));
					m_optionsLog.warn(m_rb.getString("s27"));
					
				} else {
					// DOM defines getNodeValue as null for an Element, so for an element only the
					// node name is logged.
					if((child.getNodeValue() != null) && (child.getNodeValue().length() != 0))
					{
						m_doc.getSumLog().info(m_rb.getString("s28") + " " + child.getNodeName() + ": " + child.getNodeValue());
						m_optionsLog.info(m_rb.getString("s28") + " " + child.getNodeName() + ": " + child.getNodeValue());
					}
					else
					{
						m_doc.getSumLog().info(m_rb.getString("s28") + " " + child.getNodeName());
						m_optionsLog.info(m_rb.getString("s28") + " " + child.getNodeName());
					}
					
					// Recursion lets controls wrapped in unrecognised elements still be collected;
					// an element with no children just loops zero times.
					if(child.getChildNodes() != null)
					{
						parseXFDL((Element)child);
					}
				}
			}
			else
			{
				// When we run into actual text, we want to spit out what we found and move on 
				// On to parsing the elements
				if((child.getNodeValue() != null) && (child.getNodeValue().length() != 0))
				{
					// Text, comments and other non-element nodes are logged with their value when
					// it is non-empty, so whitespace between elements is logged too.
					m_doc.getSumLog().info(m_rb.getString("s28") + " " + child.getNodeName() + ": " + child.getNodeValue());
					m_optionsLog.info(m_rb.getString("s28") + " " + child.getNodeName() + ": " + child.getNodeValue());
				}
				else
				{
					m_doc.getSumLog().info(m_rb.getString("s28") + " " + child.getNodeName());
					m_optionsLog.info(m_rb.getString("s28") + " " + child.getNodeName());
				}
				
			}
	
		}
	}

	
	/**
	 * Verify that the XForms namespace is correct.  If anything else is seen, the conversion of that 
	 * element is skipped.
	 * @param n The node to evaluate.
	 * @return A boolean indicating whether the namespace is found or not.
	 */
	private boolean checkNamespace(Node n)
	{
		boolean isTrue = false;
		// Check to see if namespace is in XForms
		if(n.getNamespaceURI() != null) {
			// Either of the two XForms namespace URIs is accepted; any other one is logged as not
			// converted.
			if(n.getNamespaceURI().equals(XFormsDocument.NAMESPACE_URI) || 
			   n.getNamespaceURI().equals(XFormsDocument.NAMESPACE_URI2)
			) {
				isTrue = true;
			} else {
				System.out.println("Node: "+n.getNodeName()+" is not in XForms Namespace, did not convert");
				m_optionsLog.info(m_rb.getString("s79") + " " + n.getNodeName()+". " + m_rb.getString("s80"));
				m_doc.getSumLog().info(m_rb.getString("s79") + " " + n.getNodeName() + ". " + m_rb.getString("s80"));
				isTrue = false;
			}
		} else {
			// Assume this is ok and set to true
			isTrue = true;
		}
			
		
		return isTrue;
	}
	
	public ArrayList getFormControls()
	{
		// Returns the internal list itself, not a copy, so a caller's changes show up in the
		// parser.
		return m_form_controls;
	}
	
	public ArrayList getContainerControls()
	{
		return m_container_controls;
	}
	
	public LinkedHashMap getAllControls()
	{
		// Returns the live map, which holds both containers and form controls in the order they
		// were found.
		return m_all_controls_map;
	}
	
	
}
