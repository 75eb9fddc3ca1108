/*
 * Walks the children of an XForms body element and turns each recognised control into its wrapper
 * object. Container controls (group, repeat, switch) go into one list and the other controls into
 * another. Every object created also goes into an insertion-ordered map under a running counter,
 * so the map keeps document order across both kinds. Unrecognised elements and elements outside
 * the accepted namespaces are not converted, but their children are searched recursively, so
 * controls nested inside such wrappers are still found. Skipped and unsupported nodes are reported
 * through the options logger and the document's summary log, using messages from the document's
 * resource bundle.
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

public class XFormsBody extends XFormsAbstractObject
{
	protected String m_bodyString;
	/**
	 * Hides the inherited m_doc; the constructor sets both fields to the same document.
	 */
	protected XFormsDocument m_doc;
	protected ArrayList m_form_controls = new ArrayList();
	protected ArrayList m_container_controls = new ArrayList();
	/**
	 * Keys are Long values taken from m_compCnt, starting at 0 and never reused, because the
	 * counter keeps counting through recursive calls and through any later parseBody call.
	 */
	protected LinkedHashMap m_all_controls_map = new LinkedHashMap();
	protected int m_compCnt;
	protected Logger m_optionsLog;
	protected ResourceBundle m_rb;

	protected XFormsBody(XFormsDocument doc, Element elm)
	{
		super(doc, elm);
		this.m_xf_parent = doc;
		this.m_dom_parent = elm.getParentNode();
		this.m_doc = doc;
		// The logger and the resource bundle come from the document, so the document must already
		// have them when a body is built.
		this.m_optionsLog = m_doc.getOptLog();
		this.m_rb=m_doc.getResourceBundle();
	}

	/**
	 * Example: a body holding a group, then an input, then a foreign-namespace wrapper containing
	 * an output produces map keys 0 for the group, 1 for the input and 2 for the output, with the
	 * group in the container list and the input and output in the form-control list.
	 */
	public void parseBody(Element top_level_element)
	{
		Node node;

		// get all the child nodes
		NodeList nodeList = top_level_element.getChildNodes();
		System.out.println("# of Child Nodes for body " + nodeList.getLength());
		for (int i = 0; i < nodeList.getLength(); i++) {
			node = nodeList.item(i);

			System.out.println("Check Namespace for " + node.getNodeName());
			// Text and comment nodes have no namespace URI, so they pass this check and reach the
			// non-element branch below.
			if (checkNamespace(node))
			{
			
			if (node instanceof Element) {
				System.out.println("Element: " + node.getLocalName() + " namespace " + node.getNamespaceURI());
				System.out.println("Is Element, Node Type: " + node.getNodeType());
				System.out.println("Body Element: " + node.getNodeName() + " Value " + node.getNodeValue());
				// Group, repeat and switch names match regardless of case; every other control
				// name below must match exactly.
				if (node.getLocalName().equalsIgnoreCase(XFormsDocument.GROUP_ELEMENT)) {
					System.out.println("\t\tFound GROUP...");
					m_optionsLog.info(m_rb.getString("s15"));
					XFormsGroup group = new XFormsGroup(m_doc, (Element) node);
					m_container_controls.add(group);
					m_all_controls_map.put(new Long(m_compCnt++), group);

				} else if (node.getLocalName().equalsIgnoreCase(XFormsDocument.REPEAT_ELEMENT)) {
					System.out.println("\t\tFound REPEAT...");
					m_optionsLog.info(m_rb.getString("s16"));
					XFormsRepeat repeat = new XFormsRepeat(m_doc, (Element) node);
					m_container_controls.add(repeat);
					m_all_controls_map.put(new Long(m_compCnt++), repeat);
				}

				else if (node.getLocalName().equalsIgnoreCase(XFormsDocument.SWITCH_ELEMENT))
				{
					System.out.println("\t\tFound SWITCH...");
					m_optionsLog.info(m_rb.getString("s17"));
					XFormsSwitch xfs = new XFormsSwitch(m_doc, (Element) node);
					m_container_controls.add(xfs);
					m_all_controls_map.put(new Long(m_compCnt++), xfs);
				} else if (node.getLocalName().equals(XFormsDocument.INPUT_ELEMENT))
				{
					System.out.println("\t\tFound INPUT...");
					m_optionsLog.info(m_rb.getString("s18"));
					XFormsInput xfi = new XFormsInput(m_doc, (Element) node);
					m_form_controls.add(xfi);
					m_all_controls_map.put(new Long(m_compCnt++), xfi);
				}

				else if (node.getLocalName().equals(XFormsDocument.OUTPUT_ELEMENT))
				{
					System.out.println("\t\tFound OUTPUT...");
					m_optionsLog.info(m_rb.getString("s19"));
					XFormsOutput output = new XFormsOutput(m_doc, (Element) node);
					m_form_controls.add(output);
					m_all_controls_map.put(new Long(m_compCnt++), output);
				} else if (node.getLocalName().equals(XFormsDocument.SELECT_ELEMENT))
				{
					System.out.println("\t\tFound SELECT...");
					m_optionsLog.info(m_rb.getString("s20"));
					XFormsSelect select = new XFormsSelect(m_doc, (Element) node);
					m_form_controls.add(select);
					m_all_controls_map.put(new Long(m_compCnt++), select);
				}

				else if (node.getLocalName().equals(XFormsDocument.SELECT1_ELEMENT))
				{
					System.out.println("\t\tFound SELECT1...");
					m_optionsLog.info(m_rb.getString("s21"));
					XFormsSelect1 select1 = new XFormsSelect1(m_doc, (Element) node);
					m_form_controls.add(select1);
					m_all_controls_map.put(new Long(m_compCnt++), select1);
				} else if (node.getLocalName().equals(XFormsDocument.SECRET_ELEMENT))
				{
					System.out.println("\t\tFound SECRET...");
					m_optionsLog.info(m_rb.getString("s22"));
					XFormsSecret secret = new XFormsSecret(m_doc, (Element) node);
					m_form_controls.add(secret);
					m_all_controls_map.put(new Long(m_compCnt++), secret);
				}

				else if (node.getLocalName().equals(XFormsDocument.TRIGGER_ELEMENT))
				{
					System.out.println("\t\tFound TRIGGER...");
					m_optionsLog.info(m_rb.getString("s23"));
					XFormsTrigger trigger = new XFormsTrigger(m_doc, (Element) node);
					m_form_controls.add(trigger);
					m_all_controls_map.put(new Long(m_compCnt++), trigger);
				} else if (node.getLocalName().equals(XFormsDocument.SUBMIT_ELEMENT))
				{
					System.out.println("\t\tFound SUBMIT...");
					m_optionsLog.info(m_rb.getString("s24"));
					XFormsSubmit submit = new XFormsSubmit(m_doc, (Element) node);
					m_form_controls.add(submit);
					m_all_controls_map.put(new Long(m_compCnt++), submit);
				} else if (node.getLocalName().equals(XFormsDocument.RANGE_ELEMENT))
				{
					// Range is reported to both logs and skipped, so it creates no object and does
					// not advance the counter.
					System.out.println("\t\tRANGE COMPONENT NOT CONVERTED (Reason: Not supported)");
					m_doc.getSumLog().warn(m_rb.getString("s25"));
					m_optionsLog.warn(m_rb.getString("s25"));
				}

				else if (node.getLocalName().equals(XFormsDocument.TEXTAREA_ELEMENT))
				{
					System.out.println("\t\tFound TEXT AREA...");
					m_optionsLog.info(m_rb.getString("s26"));
					XFormsTextArea textarea = new XFormsTextArea(m_doc, (Element) node);
					m_form_controls.add(textarea);
					m_all_controls_map.put(new Long(m_compCnt++), textarea);
				} 

				else if (node.getLocalName().equals(XFormsDocument.UPLOAD_ELEMENT))
				{
					// Upload is reported only to the summary log, whereas range also goes to the
					// options logger.
					System.out.println("\t\tFound UPLOAD, not supported..");
					m_doc.getSumLog().warn(m_rb.getString("s27"));
				} 
				else {
					if (node.getNodeValue() != null && node.getNodeValue().length() != 0)
					{
						m_doc.getSumLog().info(m_rb.getString("s28") +" "+ node.getNodeName() + ": "+node.getNodeValue());
						m_optionsLog.info(m_rb.getString("s28") +" "+ node.getNodeName() + ": "+node.getNodeValue());
					}
					else
					{
						m_doc.getSumLog().info(m_rb.getString("s28") +" "+ node.getNodeName());
						m_optionsLog.info(m_rb.getString("s28") +" "+ node.getNodeName());
					}
					// Recursing into an unrecognised element lets the loop find XForms controls
					// inside it; any objects found there join the same lists, map and counter.
					if( node.getChildNodes() != null) {					
							parseBody((Element) node);
					}				
				}
			} else {
				// Non-element nodes are logged with their value when it is non-empty, so
				// whitespace text between elements also produces a log entry.
				if (node.getNodeValue() != null && node.getNodeValue().length() != 0)
				{
					m_doc.getSumLog().info(m_rb.getString("s28") +" "+ node.getNodeName() + ": "+node.getNodeValue());
					m_optionsLog.info(m_rb.getString("s28") +" "+ node.getNodeName() + ": "+node.getNodeValue());
				}
				else
				{
					m_doc.getSumLog().info(m_rb.getString("s28") +" "+ node.getNodeName());
					m_optionsLog.info(m_rb.getString("s28") +" "+ node.getNodeName());					
				}
			}
			
		}
			else {
				System.out.println("NOT VALID NS, DIDN'T PARSE FURTHER");
				// Among child nodes only elements carry a namespace URI, so a node rejected by
				// checkNamespace is an element and the cast holds. The element itself is not
				// converted, but its children are still searched.
				parseBody((Element) node);
			}
		}
	}

	/*
	 * Verify the namespace of a node.
	 * Nodes without a namespace, or in XFormsDocument.NAMESPACE_URI or
	 * XFormsDocument.NAMESPACE_URI2, are accepted.
	 */
	private boolean checkNamespace(Node n){
		// A rejection also writes to both logs, so a foreign element is reported each time it is
		// checked.
		boolean valid = true;
		if (n.getNamespaceURI() != null)
		{
			if (n.getNamespaceURI().equals(XFormsDocument.NAMESPACE_URI) || n.getNamespaceURI().equals(XFormsDocument.NAMESPACE_URI2))
			{
				valid = true;
			} else {
				System.out.println("Node: "+ n.getNodeName() + " is not in XForms Namespace, did not convert");
			    m_optionsLog.info(m_rb.getString("s79")+" "+n.getNodeName() + ". " + m_rb.getString("s80"));
			    m_doc.getSumLog().info(m_rb.getString("s79")+" "+n.getNodeName() + ". " + m_rb.getString("s80"));
			    valid=false;
			}
		} 
		return valid;
	}

	/**
	 * These getters return the live collections, so changes a caller makes are seen by later
	 * parseBody calls and by other callers.
	 */
	public ArrayList getFormControls()
	{
		return m_form_controls;
	}

	public ArrayList getContainerControls()
	{
		return m_container_controls;
	}

	public LinkedHashMap getAllControls()
	{
		return m_all_controls_map;
	}
}
