/*
 * Reads an XForms submission element into one string field per attribute and turns its child
 * elements into action objects. The constructor sets the parent to the document's model and only
 * then parses. Children named 'action' become an XFormsActionGroup, each known action name maps to
 * its own subclass, and any other name becomes a plain XFormsAbstractAction tagged with its local
 * name. The getters return the parsed values with no further work.
 */
package com.adobe.convertxf.xforms.action;

import com.adobe.convertxf.util.DOMUtility;
import com.adobe.convertxf.xforms.XFormsAbstractObject;
import com.adobe.convertxf.xforms.XFormsDocument;

import org.w3c.dom.Element;

/**
 * Represents an XForms 1.0 Submission object.
 */
public class XFormsSubmission extends XFormsAbstractObject
{
	/**
	 * Each string field holds the text of the attribute with the same name, read once in
	 * parseSubmission and never changed afterwards.
	 */
	protected String m_ref;
    protected String m_bind;
	protected String m_method;
	protected String m_actionURI;
    protected String m_version;
    protected String m_indent;
    protected String m_media_type;
    protected String m_encoding;
    protected String m_omit_xml_declaration;
    protected String m_standalone;
    protected String m_cdata_section_elements;
	protected String m_instance;
	protected String m_separator;
    protected String m_replace;
	protected String m_includenamespaceprefixes;
    /**
     * Built from the last child element named 'action', or null if there is none.
     */
    protected XFormsActionGroup m_actionGroup;
	/**
	 * Built from the last child that is not named 'action', or null if there is none, because each
	 * such child overwrites this field.
	 */
	protected XFormsAbstractAction m_action; 

	/**
	 * Method values defined by XForms 1.0 for the submission's method attribute.
	 */
	protected static String METHOD_POST = "post";
	protected static String METHOD_GET = "get";
	protected static String METHOD_PUT = "put";
	protected static String METHOD_MULTIPART_POST="multipart-post";
	protected static String METHOD_FORM_DATA_POST="form-data-post";
	protected static String METHOD_URLENCODED_POST="urlencoded-post";

	/**
	 * Values defined for the replace attribute, which says what the submission's response
	 * replaces.
	 */
	protected static String REPLACE_ALL="all";
	protected static String REPLACE_INSTANCE="instance";	
	protected static String REPLACE_NONE="none";
	
	/**
	 * The two separators XForms allows between name-value pairs in urlencoded data.
	 */
	protected static String SEPARATOR_SEMI=";";	
	protected static String SEPARATOR_AMP="&";
	
	
	public XFormsSubmission( XFormsDocument xf_doc, Element xf_elm )
	{
		super(xf_doc, xf_elm);
		// The parent is the document's model rather than the element's DOM parent, and it is set
		// before parsing.
		m_xf_parent = xf_doc.getModel();
	    parseSubmission();
	}

	/**
	 * Parses the XML node for this submission and populates any property values
	 */
	private void parseSubmission()
	{
		System.out.println("## Parsing Submission");
		
        m_actionURI = DOMUtility.getAttributeValue(m_elm, "action");
        m_ref = DOMUtility.getAttributeValue(m_elm, "ref");
		m_method = DOMUtility.getAttributeValue(m_elm, "method");
		m_bind = DOMUtility.getAttributeValue(m_elm, "bind");
        m_version = DOMUtility.getAttributeValue(m_elm, "version");
        m_indent = DOMUtility.getAttributeValue(m_elm, "indent");
        m_omit_xml_declaration = DOMUtility.getAttributeValue(m_elm, "omit-xml-declaration");
        m_media_type = DOMUtility.getAttributeValue(m_elm, "media-type");
        m_encoding = DOMUtility.getAttributeValue(m_elm, "encoding");
        m_standalone = DOMUtility.getAttributeValue(m_elm, "standalone");
        m_cdata_section_elements = DOMUtility.getAttributeValue(m_elm, "cdata-section-elements");
        m_replace = DOMUtility.getAttributeValue(m_elm, "replace");
        m_instance = DOMUtility.getAttributeValue(m_elm, "instance");
        m_separator = DOMUtility.getAttributeValue(m_elm, "separator");
		m_includenamespaceprefixes = 
				DOMUtility.getAttributeValue(m_elm, "includenamespaceprefixes");

		// now scan for any child XForms actions
		Element[] children = DOMUtility.getChildElements(m_elm);
		// Children are handled in document order, and later matches replace earlier ones. For
		// example, children setvalue then message leave m_action holding the message action; the
		// setvalue object is still built, and its parse output is printed, but it is then dropped.
		for (int j = 0; j < children.length; j++) {
			Element child_action = children[j];
			System.out.println("\t\tSUBMISSION - CHILD ELEMENT " + child_action.getNodeName() + " value " + child_action.getNodeValue());
			// Matching ignores case, so 'Action' and 'ACTION' are handled like 'action'.
			if (child_action.getLocalName().equalsIgnoreCase(XFormsDocument.ACTION_ELEMENT)) {
				// need to scan through children of action
				    m_actionGroup = new XFormsActionGroup(m_doc, child_action);
			} else if (child_action.getLocalName().equalsIgnoreCase(XFormsDocument.DELETE_ACTION)) {
				m_action = new XFormsDeleteAction(m_doc, child_action);
			} else if (child_action.getLocalName().equalsIgnoreCase(XFormsDocument.DISPATCH_ACTION)) {
				m_action = new XFormsDispatchAction(m_doc, child_action);
			} else if (child_action.getLocalName().equalsIgnoreCase(XFormsDocument.INSERT_ACTION)) {
				m_action = new XFormsInsertAction(m_doc, child_action);
			} else if (child_action.getLocalName().equalsIgnoreCase(XFormsDocument.LOAD_ACTION)) {
				m_action = new XFormsLoadAction(m_doc, child_action);
			} else if (child_action.getLocalName().equalsIgnoreCase(XFormsDocument.MESSAGE_ACTION)) {
				m_action = new XFormsMessageAction(m_doc, child_action);
			} else if (child_action.getLocalName().equalsIgnoreCase(XFormsDocument.SETINDEX_ACTION)) {
				m_action = new XFormsSetIndexAction(m_doc, child_action);
			} else if (child_action.getLocalName().equalsIgnoreCase(XFormsDocument.SETFOCUS_ACTION)) {
				m_action = new XFormsSetFocusAction(m_doc, child_action);
			} else if (child_action.getLocalName().equalsIgnoreCase(XFormsDocument.SETVALUE_ACTION)) {
				m_action = new XFormsSetValueAction(m_doc, child_action);
			} else if (child_action.getLocalName().equalsIgnoreCase(XFormsDocument.TOGGLE_ACTION)) {
				m_action = new XFormsToggleAction(m_doc, child_action);
			} else {
				// Any unrecognised child name still yields an action object, with its local name
				// as the action type, so nothing here rejects an unknown child.
				m_action = new XFormsAbstractAction(m_doc, child_action, child_action.getLocalName());
				System.out.println("\t FOUND ACTION WITH NAME, USING DEFAULT ABSTRACT" + child_action.getLocalName());
			}
		}
	}
	
	
    public String getRef() {
		return m_ref;
	}
	
	public String getBind() {
		return m_bind;
	}
	
	public String getMethod() {
		return m_method;
	}
	
    public String getActionURI() {
		return m_actionURI;
	}
	
    public String getVersion() {
		return m_version;
	}
	
    public String getIndent() {
		return m_indent;
	}
	
    public String getMediaType() {
		return m_media_type;
	}
	
    public String getEncoding() {
		return m_encoding;
	}
	
    public String getOmitXMLDeclaration() {
		return m_omit_xml_declaration;
	}
	
    public String getStandalone() {
		return m_standalone;
	}
	
    public String getCDataSectionElements() {
		return m_cdata_section_elements;
	}
	
	public String getInstance() {
		return m_instance;
	}
	
    public String getReplace() {
		return m_replace;
	}
	
	public String getIncludeNSPrefixes() {
		return m_includenamespaceprefixes;
	}
	
    /**
     * Returns only the group from the last 'action' child; earlier groups are not kept.
     */
    public XFormsActionGroup getActionGroup() {
		return m_actionGroup;
	}
	
    /**
     * Returns a single action even when several non-group children were present.
     */
    public XFormsAbstractAction getAction() {
		return m_action;
	}
	
}
