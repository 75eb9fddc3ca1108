package com.adobe.convertxf.xforms;

import com.adobe.convertxf.util.DOMUtility;

import java.util.ResourceBundle;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Wraps a schema element of the model. It keeps the schema's serialized text, a copy reparsed into
 * its own Document, and the name attribute of its first child element.
 */
public class XFormsSchema extends XFormsAbstractObject {

	protected String m_rootElemName;

	// element ref
	protected String m_href;

	// elements def
	protected String m_schema_def;

	protected Document m_schemaDoc;

	public static String NAMESPACE_URI = "http://www.w3.org/2001/XMLSchema";

	public static String NS_PREFIX = "xsd";

	protected ResourceBundle m_rb;

	public XFormsSchema(XFormsDocument doc, Element element)
			throws XFormsException {
		super(doc, element);
		// The parent is set to the document's model here, whatever the element's position.
		m_xf_parent = doc.getModel();
		m_rb = doc.getResourceBundle();
		System.out.println("Schema Root Name " + m_rootElemName);

		// Parsing runs in the constructor, so a schema that cannot be serialized or reparsed makes
		// construction fail.
		parseSchema();
		System.out.println("Schema Root Name AFTER PARSE " + m_rootElemName);
	}

	public String getHRef() {
		return m_href;
	}

	public void setHRef(String ref) {
		m_href = ref;
	}

	// Return the defined schema
	public String getSchemaDef() {
		return m_schema_def;
	}

	// Sets the schema definition for this xforms object
	// Which is the schema created (inline or if given an href)
	public void setSchemaDef(String schema_def) {
		m_schema_def = schema_def;
	}

	public String getRootElemName() {
		return m_rootElemName;
	}

	public Document getSchemaDocument() {
		return m_schemaDoc;
	}

	private void parseSchema() throws XFormsException {
		// Parse schema, determine different details from it

		// here we create an XML Document of this schema
		// and take the root element name from its first child
		System.out.println("## CREATING XSD SCHEMA");
			try {
				m_schema_def = DOMUtility.toString(m_elm).trim();
				System.out.println("XFORMS Schema Def " + m_schema_def);
				m_schemaDoc = DOMUtility.parseDocumentFromString(m_schema_def);

				System.out.println("\t\tSCHEMA DEFINITION " + m_schema_def);

				m_doc.getOptLog().info(m_rb.getString("s40") + " " + m_schema_def);

				System.out.println("GETTING SCHEMA FIRST CHILD ELEMENT: " + DOMUtility.getFirstChildElement(m_elm));
				Element firstElm = DOMUtility.getFirstChildElement(m_elm);
				// The root name stays null when the schema has no child element. A first child
				// without a name attribute gives "".
				if (firstElm != null) {
					m_rootElemName = firstElm.getAttribute("name");
					System.out.println("\t\tFound root element schema name: "
							+ m_rootElemName);
				}

			} catch (Exception e) {
				// Any failure, including parse errors, is logged with s41. It is rethrown carrying
				// only the text of the cause, not the cause itself.
				m_doc.getOptLog().error(m_rb.getString("s41"),e);
				throw new XFormsException(
						"Exception during schema document creation. " + e);
			}

	}

}
