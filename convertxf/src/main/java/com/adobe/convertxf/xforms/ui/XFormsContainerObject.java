package com.adobe.convertxf.xforms.ui;

import com.adobe.convertxf.util.DOMUtility;
import com.adobe.convertxf.xforms.XFormsDocument;

import java.util.ArrayList;
import java.util.ResourceBundle;

import org.w3c.dom.Element;

/**
 * 
 * 
 *         This class represents the converions information for a specific level
 *         of an XForms UI to allow for conversions. It parses the input
 *         children and manages further children of the controls.
 */
public class XFormsContainerObject extends XFormsAbstractUIObject
{

	// Children
	public ArrayList m_children = new ArrayList();

	/**
	 * Must be set before parsing, because the range and upload warnings read their messages from
	 * it.
	 */
	protected ResourceBundle m_rb;

	public XFormsContainerObject(XFormsDocument doc, Element xfelm)
	{
		super(doc, xfelm);
		// The m_children initializer has already run by this point, so parseContainer can add to
		// the list.
		m_rb = doc.getResourceBundle();
		parseContainer(xfelm);

	}

	/**
	 * Parsing method for container objects. Recursively parses children if
	 * there are any, and instantiates whatever child UI objects are found.
	 * 
	 * @param elm
	 */
	private void parseContainer(Element elm)
	{
		// Recurses through unrecognised elements, so their matching descendants are added flat to
		// this container's m_children.
		System.out.println("## PARSING CONTAINER OBJECT " + m_elm.getNodeName());
		Element[] child = DOMUtility.getChildElements(elm);

		for (int i = 0; i < child.length; i++)
		{
			Element elmTemp = child[i];
			System.out.println("\t\tCONTAINER CHILD ELEMENT "
					+ elmTemp.getNodeName() + " value "
					+ elmTemp.getNodeValue());

			if (elmTemp.getLocalName().equalsIgnoreCase(
					XFormsDocument.INPUT_ELEMENT))
			{
				XFormsInput input = new XFormsInput(m_doc, elmTemp);
				input.setXFParent(this);
				m_children.add(input);

			} else if (elmTemp.getLocalName().equalsIgnoreCase(
					XFormsDocument.OUTPUT_ELEMENT))
			{
				XFormsOutput output = new XFormsOutput(m_doc, elmTemp);
				output.setXFParent(this);
				m_children.add(output);

			} else if (elmTemp.getLocalName().equalsIgnoreCase(
					XFormsDocument.TEXTAREA_ELEMENT))
			{
				XFormsTextArea textarea = new XFormsTextArea(m_doc, elmTemp);
				textarea.setXFParent(this);
				m_children.add(textarea);

			} else if (elmTemp.getLocalName().equalsIgnoreCase(
					XFormsDocument.SECRET_ELEMENT))
			{
				XFormsSecret secret = new XFormsSecret(m_doc, elmTemp);
				secret.setXFParent(this);
				m_children.add(secret);

			} else if (elmTemp.getLocalName().equalsIgnoreCase(
					XFormsDocument.SELECT_ELEMENT))
			{
				XFormsSelect select = new XFormsSelect(m_doc, elmTemp);
				select.setXFParent(this);
				m_children.add(select);
			} else if (elmTemp.getLocalName().equalsIgnoreCase(
					XFormsDocument.SELECT1_ELEMENT))
			{
				System.out.println("NOW CREATE SELECT1...");
				XFormsSelect1 select1 = new XFormsSelect1(m_doc, elmTemp);
				select1.setXFParent(this);
				m_children.add(select1);

			} else if (elmTemp.getLocalName().equalsIgnoreCase(
					XFormsDocument.TRIGGER_ELEMENT))
			{
				XFormsTrigger trigger = new XFormsTrigger(m_doc, elmTemp);
				trigger.setXFParent(this);
				m_children.add(trigger);

			} else if (elmTemp.getLocalName().equalsIgnoreCase(
					XFormsDocument.SUBMIT_ELEMENT))
			{
				XFormsSubmit submit = new XFormsSubmit(m_doc, elmTemp);
				submit.setXFParent(this);
				m_children.add(submit);

			} else if (elmTemp.getLocalName().equalsIgnoreCase(
					XFormsDocument.RANGE_ELEMENT))
			{
				// Ranges are not converted
				System.out
						.println("\t\tRANGE COMPONENT NOT CONVERTED (Reason: Not supported)");
				// Add conversion warning
				m_doc.getSumLog().warn(m_rb.getString("s25"));
				m_doc.getOptLog().warn(m_rb.getString("s25"));
			} else if (elmTemp.getLocalName().equals(XFormsDocument.UPLOAD_ELEMENT)){
				// Can't create an UPLOAD item, log warning
				System.out.println("\t\tFound UPLOAD, not supported..");
				m_doc.getSumLog().warn(m_rb.getString("s27"));
				m_doc.getOptLog().warn(m_rb.getString("s27"));
			} else if (elmTemp.getLocalName().equalsIgnoreCase(
					XFormsDocument.GROUP_ELEMENT))
			{
				XFormsGroup group = new XFormsGroup(m_doc, elmTemp);
				group.setXFParent(this);
				m_children.add(group);
			} else if (elmTemp.getLocalName().equalsIgnoreCase(
					XFormsDocument.REPEAT_ELEMENT))
			{
				XFormsRepeat repeat = new XFormsRepeat(m_doc, elmTemp);
				repeat.setXFParent(this);
				m_children.add(repeat);
			} else if (elmTemp.getLocalName().equalsIgnoreCase(
					XFormsDocument.SWITCH_ELEMENT)
					&& !m_elm.getLocalName().equals(XFormsDocument.REPEAT_ELEMENT))
			{
				// A SWITCH within a REPEAT is not created; its children are parsed below instead
				XFormsSwitch xfs = new XFormsSwitch(m_doc, elmTemp);
				xfs.setXFParent(this);
				m_children.add(xfs);
			}else
			{
				// Text nodes count as children here. Elements with no child nodes at all are
				// dropped silently.
				if (elmTemp.hasChildNodes())
					parseContainer(elmTemp);
			}

		}
	}

	/**
	 * Returns the internal <code>ArrayList</code> of all the child objects.
	 * 
	 * @return <code>ArrayList</code> containing the child objects.
	 */
	public ArrayList getChildren()
	{
		// The caller gets the live list; callers can change this container's children through it.
		return m_children;
	}

}
