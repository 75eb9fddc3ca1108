/*
 * Turns one XForms UI element into a data object. The constructor passes the document and element
 * to the superclass, then reads the common attributes (ref, bind, model, nodeset, appearance,
 * incremental). It then scans the direct child elements for a label, alert, help, hint, action
 * groups and single actions. A bind attribute is looked up through the document's model, so that
 * model must be reachable when UI objects are built. Subclass constructors run their own parsing
 * after this one returns, so every field set here is already filled for them. Absent attributes or
 * children leave fields null, false or an empty list.
 */
package com.adobe.convertxf.xforms.ui;

import com.adobe.convertxf.util.DOMUtility;
import com.adobe.convertxf.xforms.XFormsAbstractObject;
import com.adobe.convertxf.xforms.XFormsBind;
import com.adobe.convertxf.xforms.XFormsDocument;
import com.adobe.convertxf.xforms.action.IXFormsAction;
import com.adobe.convertxf.xforms.action.XFormsAbstractAction;
import com.adobe.convertxf.xforms.action.XFormsActionGroup;
import com.adobe.convertxf.xforms.action.XFormsDeleteAction;
import com.adobe.convertxf.xforms.action.XFormsDispatchAction;
import com.adobe.convertxf.xforms.action.XFormsInsertAction;
import com.adobe.convertxf.xforms.action.XFormsLoadAction;
import com.adobe.convertxf.xforms.action.XFormsMessageAction;
import com.adobe.convertxf.xforms.action.XFormsSendAction;
import com.adobe.convertxf.xforms.action.XFormsSetFocusAction;
import com.adobe.convertxf.xforms.action.XFormsSetIndexAction;
import com.adobe.convertxf.xforms.action.XFormsSetValueAction;
import com.adobe.convertxf.xforms.action.XFormsToggleAction;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * 
 * 
 *         This class represents the abstract representation of the converions
 *         information for all the UI objects encountered on an XForms Document.
 */
public class XFormsAbstractUIObject extends XFormsAbstractObject implements
		IXFormsUIObject
{

	// Ref Identifiers
	protected String m_ref;
	/**
	 * Holds the raw bind attribute text; m_bind holds the object looked up from it and stays null
	 * when the attribute is absent.
	 */
	protected String m_bindID; // Binding identifiers inside of XForms UI
								// objects
	protected String m_model;
	protected String m_nodeset;
	protected String m_appearance;

	// UI Objects
	protected String m_help;
	protected String m_hint;
	protected XFormsAlert m_alert;
	protected XFormsLabel m_label;
	/**
	 * Initialized at declaration, so it is non-null and empty even when the element is null or has
	 * no action children.
	 */
	protected ArrayList m_actionGroups = new ArrayList();
	protected XFormsBind m_bind;
	/**
	 * Only one single action is kept; each later action child overwrites the earlier one, so the
	 * last in document order wins.
	 */
	protected IXFormsAction m_action;

	/**
	 * Stays false unless an incremental attribute is present.
	 */
	protected boolean m_isIncremental = false;

	public XFormsAbstractUIObject(XFormsDocument doc, Element elm)
	{
		super(doc, elm);
		// Runs after the superclass constructor, so m_elm and m_doc are already set; subclasses
		// then parse their own parts.
		parseObject();
	}

	/*
	 * Reads the common attributes and child elements of a UI object.
	 */
	private void parseObject()
	{

		// Return without parsing is Element was null
		if (m_elm == null)
			return;

		m_ref = DOMUtility.getAttributeValue(m_elm, "ref");
		m_bindID = DOMUtility.getAttributeValue(m_elm,
				"bind");
		m_model = DOMUtility.getAttributeValue(m_elm,
				"model");
		m_nodeset = DOMUtility.getAttributeValue(m_elm,
				"nodeset");
		m_appearance = DOMUtility.getAttributeValue(m_elm,
				"appearance");

		// Boolean.valueOf gives true only for "true" in any letter case; any other text, such as
		// "yes" or "1", gives false.
		if (DOMUtility.getAttributeValue(m_elm, "incremental") != null)
			m_isIncremental = Boolean.valueOf(
					DOMUtility.getAttributeValue(m_elm,
							"incremental")).booleanValue();

		// Resolve bind ID to an actual bind if there is one.
		if (m_bindID != null)
		{
			m_bind = m_doc.getModel().getBindById(m_bindID);
		}

		// Parse Children
		Element[] childElms = DOMUtility.getChildElements(m_elm);
		// Only direct children are examined, and names are compared ignoring case; a child that
		// matches none of the names below is skipped without descending into it.
		for (int i = 0; i < childElms.length; i++)
		{
			Element tempElm = childElms[i];

			if (tempElm.getLocalName().equalsIgnoreCase(
					XFormsDocument.LABEL_ELEMENT))
			{
				// A repeated label child replaces the earlier one, and the same holds for alert,
				// help and hint.
				m_label = new XFormsLabel(m_doc, tempElm);
				System.out.println("\t\tLABEL: " + m_label);
			} else if (tempElm.getLocalName().equalsIgnoreCase(
					XFormsDocument.ALERT_ELEMENT))
			{
				m_alert = new XFormsAlert(m_doc, tempElm);
				System.out.println("\t\tALERT: " + m_alert);
			} else if (tempElm.getLocalName().equalsIgnoreCase(
					XFormsDocument.HELP_ELEMENT))
			{
				// Only the first child node's value is taken: for a text child "Fill in your name"
				// that string is stored, while an element as first child gives null, since a DOM
				// element has no node value.
				if (tempElm.getFirstChild() != null)
					m_help = tempElm.getFirstChild().getNodeValue();
				System.out.println("\t\tHELP: " + m_help);

			} else if (tempElm.getLocalName().equalsIgnoreCase(
					XFormsDocument.HINT_ELEMENT))
			{
				if (tempElm.getFirstChild() != null)
					m_hint = tempElm.getFirstChild().getNodeValue();
				System.out.println("\t\tHINT: " + m_hint);

			} else if (tempElm.getLocalName().equalsIgnoreCase(
					XFormsDocument.ACTION_ELEMENT))
			{
				System.out.println("\t\tFOUND ACTION GROUP ");
				// Each action element becomes its own group, appended in document order.
				XFormsActionGroup actionObj = new XFormsActionGroup(m_doc,
						tempElm);
				m_actionGroups.add(actionObj);
			}
			else if(tempElm.getLocalName().equalsIgnoreCase(
					XFormsDocument.DELETE_ACTION)){
				m_action = new XFormsDeleteAction(m_doc, tempElm);
			}
			else if(tempElm.getLocalName().equalsIgnoreCase(
				XFormsDocument.DISPATCH_ACTION)){
				m_action = new XFormsDispatchAction(m_doc, tempElm);
			}
			else if(tempElm.getLocalName().equalsIgnoreCase(
				XFormsDocument.INSERT_ACTION)){
				m_action = new XFormsInsertAction(m_doc, tempElm);
			}
			else if(tempElm.getLocalName().equalsIgnoreCase(
				XFormsDocument.SEND_ACTION)){
				m_action = new XFormsSendAction(m_doc, tempElm);
			}
			else if(tempElm.getLocalName().equalsIgnoreCase(
				XFormsDocument.LOAD_ACTION)){
				m_action = new XFormsLoadAction(m_doc, tempElm);
			}
			else if(tempElm.getLocalName().equalsIgnoreCase(
				XFormsDocument.MESSAGE_ACTION)){
				m_action = new XFormsMessageAction(m_doc, tempElm);
			}
			else if(tempElm.getLocalName().equalsIgnoreCase(
				XFormsDocument.SETINDEX_ACTION)){
				m_action = new XFormsSetIndexAction(m_doc, tempElm);
			}
			else if(tempElm.getLocalName().equalsIgnoreCase(
				XFormsDocument.SETFOCUS_ACTION)){
				m_action = new XFormsSetFocusAction(m_doc, tempElm);
			}
			else if(tempElm.getLocalName().equalsIgnoreCase(
				XFormsDocument.SETVALUE_ACTION)){
				m_action = new XFormsSetValueAction(m_doc, tempElm);
			}
			else if(tempElm.getLocalName().equalsIgnoreCase(
				XFormsDocument.TOGGLE_ACTION)){
				m_action = new XFormsToggleAction(m_doc, tempElm);
			}
			else if(tempElm.getLocalName().equalsIgnoreCase(
				XFormsDocument.REBUILD_ACTION) || tempElm.getLocalName().equalsIgnoreCase(
					XFormsDocument.RECALCULATE_ACTION) || tempElm.getLocalName().equalsIgnoreCase(
						XFormsDocument.REFRESH_ACTION) || tempElm.getLocalName().equalsIgnoreCase(
							XFormsDocument.REVALIDATE_ACTION) || tempElm.getLocalName().equalsIgnoreCase(
								XFormsDocument.RESET_ACTION)){

				// These five model-level actions have no dedicated class, so a generic action
				// records the element's local name, for example "refresh", to tell them apart.
				IXFormsAction item = new XFormsAbstractAction(m_doc, tempElm,tempElm.getLocalName());
				System.out.println("\t FOUND ACTION WITH NAME, USING DEFAULT ABSTRACT"
						+ tempElm.getLocalName());
				m_action = item;
			}

		}

	}

	/*
	 * {@inheritDoc}
	 */
	public String getRef()
	{
		return m_ref;
	}

	/*
	 * {@inheritDoc}
	 */
	public String getAppearance()
	{
		return m_appearance;
	}

	public XFormsBind getBind()
	{
		return m_bind;
	}

	/*
	 * {@inheritDoc}
	 */
	public String getBindId()
	{
		return m_bindID;
	}

	/**
	 * Replaces the bind found during parsing; getBindId still returns the original attribute text.
	 */
	public void setBind(XFormsBind m_bind)
	{
		this.m_bind = m_bind;
	}

	/*
	 * {@inheritDoc}
	 */
	public String getModel()
	{
		return m_model;
	}

	/*
	 * {@inheritDoc}
	 */
	public String getNodeset()
	{
		return m_nodeset;
	}

	/*
	 * {@inheritDoc}
	 */
	public XFormsAlert getAlert()
	{
		return m_alert;
	}

	/*
	 * {@inheritDoc}
	 */
	public String getHint()
	{
		return m_hint;
	}

	public String getHelp()
	{
		return m_help;
	}

	/*
	 * {@inheritDoc}
	 */
	public XFormsLabel getLabel()
	{
		return m_label;
	}

	/*
	 * {@inheritDoc}
	 */
	public ArrayList getActionGroups()
	{
		// Returns the internal list itself, so changes made by a caller show up in this object.
		return m_actionGroups;
	}

	/*
	 * {@inheritDoc}
	 */
	public IXFormsAction getAction()
	{
		return m_action;
	}

	/*
	 * {@inheritDoc}
	 */
	public boolean isIncremental()
	{
		return m_isIncremental;
	}


}
