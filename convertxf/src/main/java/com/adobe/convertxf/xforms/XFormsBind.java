/*
 * Holds the attributes of an XForms bind element as plain strings, read once at construction. The
 * superclass constructor first records the document and element and reads the id. This constructor
 * then points the XForms parent at the document's model and copies the binding attributes in
 * parseBind. The setters can replace any value afterwards.
 */
package com.adobe.convertxf.xforms;

import com.adobe.convertxf.util.DOMUtility;

import org.w3c.dom.Element;

public class XFormsBind extends XFormsAbstractObject
{
	// binding attributes
	protected String m_calculate;
	protected String m_constraint;
	protected String m_nodeset;
	protected String m_p3ptype;
	protected String m_readonly;
	protected String m_ref;
	protected String m_relevant;
	protected String m_required;
	protected String m_type;
	/**
	 * Hides the inherited m_elm; the constructor sets both fields to the same element, so
	 * parseBind here and getDOMElement in the superclass read the same node.
	 */
	protected Element m_elm;

	/**
	 * An object built this way gets its values only through the setters.
	 */
	public XFormsBind()
	{
		super();
	}
	
	public XFormsBind(XFormsDocument it_doc, Element elm) {
		super(it_doc,elm);
		// This is set after super() returns, so the superclass has no parent while it parses the
		// id.
		this.m_xf_parent = it_doc.getModel();
		this.m_elm = elm;
		parseBind();
	}

	/**
	 * Reads eight attributes; constraint is not among them and is set only through setConstraint.
	 */
	public void parseBind()
	{
		System.out.println("## PARSING BIND... ");

			this.m_ref = DOMUtility.getAttributeValue(m_elm, "ref");

			this.m_relevant = DOMUtility.getAttributeValue(m_elm, "relevant");

			this.m_required = DOMUtility.getAttributeValue(m_elm, "required");
			this.m_type = DOMUtility.getAttributeValue(m_elm, "type");
			this.m_calculate = DOMUtility.getAttributeValue(m_elm, "calculate");
			this.m_nodeset = DOMUtility.getAttributeValue(m_elm, "nodeset");
			this.m_readonly = DOMUtility.getAttributeValue(m_elm, "readonly");
			this.m_p3ptype = DOMUtility.getAttributeValue(m_elm, "p3ptype");

			System.out.println("BIND VALUES TO STRING " + this.toString());
	}

	public String getCalculate()
	{
		return m_calculate;
	}

	public String getConstraint()
	{
		return m_constraint;
	}

	public String getNodeset()
	{
		return m_nodeset;
	}

	public String getP3PType()
	{
		return m_p3ptype;
	}

	public String getReadonly()
	{
		return m_readonly;
	}

	public String getRef()
	{
		return m_ref;
	}

	public String getRelevant()
	{
		return m_relevant;
	}

	public String getRequired()
	{
		return m_required;
	}

	public String getType()
	{
		return m_type;
	}

	public void setCalculate(String calculate)
	{
		this.m_calculate = calculate;
	}

	public void setConstraint(String constraint)
	{
		this.m_constraint = constraint;
	}

	public void setNodeset(String nodeset)
	{
		this.m_nodeset = nodeset;
	}

	public void setP3PType(String p3ptype)
	{
		this.m_p3ptype = p3ptype;
	}

	public void setReadonly(String readonly)
	{
		this.m_readonly = readonly;
	}

	public void setRef(String ref)
	{
		this.m_ref = ref;
	}

	public void setRelevant(String relevant)
	{
		this.m_relevant = relevant;
	}

	public void setRequired(String required)
	{
		this.m_required = required;
	}

	public void setType(String type)
	{
		this.m_type = type;
	}

	/**
	 * Lists the id and seven binding values in a fixed order, leaving out calculate and
	 * constraint. For example, a bind with id b1 and ref a/b and no other attributes prints
	 * bind[id=b1,ref=a/b,nodeset=null,...], because concatenating a null gives "null".
	 */
	public String toString()
	{
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("bind[");
		strBuffer.append("id="+this.m_id);
		strBuffer.append(",ref="+this.m_ref);
		strBuffer.append(",nodeset="+this.m_nodeset);
		strBuffer.append(",p3ptype="+this.m_p3ptype);
		strBuffer.append(",readonly="+this.m_readonly);
		strBuffer.append(",relevant="+this.m_relevant);
		strBuffer.append(",required="+this.m_required);
		strBuffer.append(",type="+this.m_type);
		strBuffer.append("]");
		return strBuffer.toString();
	}

}
