/*
 * Parses an action element into an ordered list of child action objects. Each child element is
 * matched by local name, ignoring case, against the XFormsDocument action constants and built with
 * the matching subclass; a nested action element builds another group, so nesting recurses to any
 * depth, and an unrecognized element becomes a plain XFormsAbstractAction named by its local name.
 */
package com.adobe.convertxf.xforms.action;

import com.adobe.convertxf.util.DOMUtility;
import com.adobe.convertxf.xforms.XFormsDocument;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class XFormsActionGroup extends XFormsAbstractAction {

	/**
	 * Child actions in document order; the raw list holds XFormsAbstractAction instances.
	 */
	protected ArrayList m_child_actions = new ArrayList();

	protected XFormsActionGroup m_action_group;

	public XFormsActionGroup(XFormsDocument xfdoc, Element paramElement) {
		super(xfdoc, paramElement, "action");
		// Called after super returns, once field initializers have created m_child_actions;
		// running this from the base constructor would find the list still null.
		parseActionGroup();
	}

	private void parseActionGroup() {
		System.out.println("## PARSING ACTION GROUP <action> tag...");

		Element elements[] = DOMUtility.getChildElements(m_elm);
		for (int i = 0; i < elements.length; i++) {
			Element element = elements[i];
			System.out.println("\t\tABSTRACT UI OBJECT - CHILD ELEMENT "
					+ element.getNodeName() + " value " + element.getNodeValue());
			// getLocalName is null for elements of a DOM built without namespace support, so this
			// parsing needs a namespace-aware document.
			if (element.getLocalName().equalsIgnoreCase(
					XFormsDocument.ACTION_ELEMENT)) {
				XFormsActionGroup group = new XFormsActionGroup(m_doc, element);
				m_child_actions.add(group);
			} else if (element.getLocalName().equalsIgnoreCase(
					XFormsDocument.DELETE_ACTION)) {
				XFormsDeleteAction delete_action = new XFormsDeleteAction(m_doc,
						element);
				m_child_actions.add(delete_action);
			} else if (element.getLocalName().equalsIgnoreCase(
					XFormsDocument.DISPATCH_ACTION)) {
				XFormsDispatchAction d_action = new XFormsDispatchAction(m_doc,
						element);
				m_child_actions.add(d_action);
			} else if (element.getLocalName().equalsIgnoreCase(
					XFormsDocument.INSERT_ACTION)) {
				XFormsInsertAction i_action = new XFormsInsertAction(m_doc,
						element);
				m_child_actions.add(i_action);
			} else if (element.getLocalName().equalsIgnoreCase(
					XFormsDocument.SEND_ACTION)) {
				XFormsSendAction send_action = new XFormsSendAction(m_doc,
						element);
				m_child_actions.add(send_action);
			} else if (element.getLocalName().equalsIgnoreCase(
					XFormsDocument.LOAD_ACTION)) {
				XFormsLoadAction l_action = new XFormsLoadAction(m_doc, element);
				m_child_actions.add(l_action);
			} else if (element.getLocalName().equalsIgnoreCase(
					XFormsDocument.MESSAGE_ACTION)) {
				XFormsMessageAction m_action = new XFormsMessageAction(m_doc,
						element);
				m_child_actions.add(m_action);
			} else if (element.getLocalName().equalsIgnoreCase(
					XFormsDocument.SETINDEX_ACTION)) {
				XFormsSetIndexAction si_action = new XFormsSetIndexAction(m_doc,
						element);
				m_child_actions.add(si_action);
			} else if (element.getLocalName().equalsIgnoreCase(
					XFormsDocument.SETFOCUS_ACTION)) {
				XFormsSetFocusAction sf_action = new XFormsSetFocusAction(m_doc,
						element);
				m_child_actions.add(sf_action);
			} else if (element.getLocalName().equalsIgnoreCase(
					XFormsDocument.SETVALUE_ACTION)) {
				XFormsSetValueAction sv_action = new XFormsSetValueAction(m_doc,
						element);
				m_child_actions.add(sv_action);

			} else if (element.getLocalName().equalsIgnoreCase(
					XFormsDocument.TOGGLE_ACTION)) {
				XFormsToggleAction t_action = new XFormsToggleAction(m_doc,
						element);
				m_child_actions.add(t_action);
			} else {
				// Fallback for any other name, e.g. an element with local name "foo" becomes an
				// action named "foo" with only the common attributes parsed.
				XFormsAbstractAction action = new XFormsAbstractAction(m_doc,
						element, element.getLocalName());
				System.out.println("\t FOUND ACTION WITH NAME, USING DEFAULT ABSTRACT"
						+ element.getLocalName());
				m_child_actions.add(action);
			}
		}

	}

	/**
	 * Returns the live list, not a copy, so changes made by a caller show up in this group.
	 */
	public ArrayList getActions() {
		return m_child_actions;
	}

}
