/*
 * Base class for parsed XForms action elements. The constructor records the element, an action
 * name and the resource bundle, then parseAction reads the common binding attributes and the XML
 * Events attributes into fields that the getters expose. Subclass constructors call this
 * constructor first, so these fields are filled before their own parsing runs.
 */
package com.adobe.convertxf.xforms.action;

import com.adobe.convertxf.util.DOMUtility;
import com.adobe.convertxf.xforms.XFormsAbstractObject;
import com.adobe.convertxf.xforms.XFormsDocument;

import java.util.ResourceBundle;

import org.w3c.dom.Element;

public class XFormsAbstractAction extends XFormsAbstractObject implements
		IXFormsAction {

	/**
	 * Set by the caller, e.g. "action" for a group, or the element's local name for an element
	 * XFormsActionGroup does not recognize.
	 */
	protected String m_action_name;
	
	protected String m_ref;

	protected String m_bind;

	protected String m_model;

	protected String m_event;

	protected String m_target;

	protected String m_observer;

	protected String m_handler;

	protected String m_phase;

	protected String m_propagate;

	protected String m_defaultAction;
	
	protected ResourceBundle m_rb;
	
	public static String XML_EVENTS_NAMESPACE = "http://www.w3.org/2001/xml-events";

	public static String XML_EVENTS_NS_PREFIX = "ev";

	// //////////////////////////////////////////
	// Constructor information
	// //////////////////////////////////////////

	public XFormsAbstractAction(XFormsDocument xfdoc, Element paramElement,
			String action_name) {
		super(xfdoc, paramElement);
		m_elm = paramElement;
		m_action_name = action_name;
		// Must be taken before parseAction, which looks up message s42 in it for the options log.
		m_rb = xfdoc.getResourceBundle();
		parseAction();
	}

	private void parseAction() {

		System.out.println("## PARSING ACTION..." + m_elm.getNodeName());
		m_doc.getOptLog().info(m_rb.getString("s42") +  " " + m_elm.getNodeName());
		// ref, bind and model are read without a namespace through DOMUtility.
		m_ref = DOMUtility.getAttributeValue(m_elm, "ref");
		System.out.println("Action had ref " + m_ref);

		m_bind = DOMUtility.getAttributeValue(m_elm, "bind");
		System.out.println("Action had bind " + m_bind);
		
		m_model = DOMUtility.getAttributeValue(m_elm, "model");

		System.out.println("ELEMENT " + m_elm);
		
		// XML Events attributes are looked up by namespace URI, so ev:event is found whatever
		// prefix the document binds to that namespace; under the DOM rules a missing attribute
		// yields an empty string rather than null.
		m_event = m_elm.getAttributeNS(XML_EVENTS_NAMESPACE,
				"event");

		System.out.println("\t\tPARSED EVENT WITH NAMESPACE " + m_event);

		m_target = m_elm.getAttributeNS(XML_EVENTS_NAMESPACE,
				"target");
		System.out.println("\t\tPARSED TARGET WITH NAMESPACE " + m_target);

		m_observer = m_elm.getAttributeNS(XML_EVENTS_NAMESPACE,
				"observer");

		m_handler = m_elm.getAttributeNS(XML_EVENTS_NAMESPACE,
				"handler");

		m_phase = m_elm.getAttributeNS(XML_EVENTS_NAMESPACE,
				"phase");

		m_propagate = m_elm.getAttributeNS(XML_EVENTS_NAMESPACE,
				"propagate");

		m_defaultAction = m_elm.getAttributeNS(XML_EVENTS_NAMESPACE,
				"defaultAction");

	}

	// //////////////////////////////////////////
	// Getters
	// //////////////////////////////////////////

	public String getRef() {
		return m_ref;
	}



	public String getBind() {
		return m_bind;
	}



	public String getModel() {
		return m_model;
	}



	public String getEvent() {
		return m_event;
	}



	public String getTarget() {
		return m_target;
	}



	public String getObserver() {
		return m_observer;
	}



	public String getHandler() {
		return m_handler;
	}



	public String getPhase() {
		return m_phase;
	}



	public String getPropagate() {
		return m_propagate;
	}



	public String getDefaultAction() {
		return m_defaultAction;
	}



	/**
	 * Builds a one-line summary of the id and parsed attributes, e.g.
	 * action[id=a1,ref=/x,bind=null,...].
	 */
	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("action[");
		buff.append("id=" + m_id);
		buff.append(",ref="+ m_ref);
		buff.append(",bind=" + m_bind);
		buff.append(",model=" + m_model);
		buff.append(",event=" + m_event);
		buff.append(",target=" + m_target);
		buff.append(",observer="+m_observer);
		buff.append(",propagate=" + m_propagate);
		buff.append(",phase=" + m_phase);
		buff.append(",defaultAction=" + m_defaultAction);
		buff.append("]");
		return buff.toString();
	}

	public String getActionName() {
		return m_action_name;
	}

}
