/*
 * Turns one XForms model element into bind, instance, schema and submission objects, kept in lists
 * that the getters hand out. parseModel fills those lists, so the getters return empty lists until
 * it has run. The schema comes from the model's schema attribute if present, otherwise from the
 * first schema child element, either through its xlink:href or as inline XSD copied to a temp
 * file. getSrcDocument reads whatever m_schema_path holds, so each caller sets that field before
 * calling it, and the method may rewrite it to include the working directory.
 */
package com.adobe.convertxf.xforms;

import com.adobe.convertxf.util.DOMUtility;
import com.adobe.convertxf.util.XFormsUtil;
import com.adobe.convertxf.xforms.action.XFormsSubmission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.ResourceBundle;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Abstraction of an Xforms 'model' construct
 */
public class XFormsModel extends XFormsAbstractObject {
	
	protected String m_xmlModelString;
	/**
	 * First token of the model's schema attribute once parseModel trims it.
	 */
	protected String m_schema_attr; //Atribute reference to Schema File  
	/**
	 * Path getSrcDocument reads; it ends up as the attribute value, the xlink target, or the
	 * inline schema's temp file path, possibly prefixed with the working directory.
	 */
	protected String m_schema_path; //used to get Schema
	
	/**
	 * Raw lists: XFormsBind, XFormsInstance, XFormsSchema and XFormsSubmission objects in document
	 * order.
	 */
	protected ArrayList m_binds = new ArrayList();
	protected ArrayList m_instances = new ArrayList();
	protected ArrayList m_actions = new ArrayList();
	protected ArrayList m_submissions = new ArrayList();
	protected ArrayList m_schemas = new ArrayList();
	
	protected ResourceBundle m_rb;
	
	/**
	 * Schema text, either read from disk by getSrcDocument or serialized from an inline schema
	 * element.
	 */
	protected String m_schemaXSD;
	protected Element m_rootSchemaElem;
	
	
	/**
	 * The XForms parent is the owning document and the DOM parent is the element's parent node;
	 * the bundle supplies the log message texts.
	 */
	protected XFormsModel(XFormsDocument doc, Element e) {
		super(doc, e);
		m_xf_parent = m_doc;
		m_dom_parent = e.getParentNode();
		m_rb = m_doc.getResourceBundle();
	}
	
	/**
	 * 
	 * @exception XFormsException
	 */
	public void parseModel() throws XFormsException {
		
		System.out.println("## PARSING MODEL ELEM " + m_elm);
		//warn about children of the model that are not bind, schema, instance or submission
		NodeList nl = m_elm.getChildNodes();
		// This pass only logs warnings for unexpected children; nodes with no local name, such as
		// text between elements, are skipped.
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if (n.getLocalName() == null) {
					//could be plain text description
			} else if (!n.getLocalName().equals(XFormsDocument.BIND_ELEMENT) && !n.getLocalName().equals(XFormsDocument.SCHEMA_ELEMENT) 
					&& !n.getLocalName().equals(XFormsDocument.INSTANCE_ELEMENT) && !n.getLocalName().equals(XFormsDocument.SUBMISSION_ELEMENT)) {
				System.out.println("\t DID NOT PARSE MODEL ELEMENT: " + n.getNodeName() + " Value " + n.getNodeValue());
				m_doc.getSumLog().warn(m_rb.getString("s33") + " " + n.getLocalName() + " " + m_rb.getString("s34"));
			}
		}
		
		
		Element[] binds = null; 
		// With a known XForms namespace, lookups try NAMESPACE_URI and fall back to NAMESPACE_URI2
		// only when the first finds nothing, so one namespace wins per element type; without one
		// they match by plain name.
		if (m_doc.getXFormsNamespace() != null) {
			binds = DOMUtility.getChildElementsNS(m_elm, XFormsDocument.NAMESPACE_URI, XFormsDocument.BIND_ELEMENT);

			if(binds.length == 0){
				binds = DOMUtility.getChildElementsNS(m_elm, XFormsDocument.NAMESPACE_URI2, XFormsDocument.BIND_ELEMENT);
			}
		} else {
			binds = DOMUtility.getChildElements(m_elm, XFormsDocument.BIND_ELEMENT);
		}

		for (int i = 0; i < binds.length; i++) {
			Element b = binds[i];
			
			// Each bind copies its attributes one to one; nothing here checks them.
			XFormsBind bnd = new XFormsBind(m_doc,b);
			bnd.setId(DOMUtility.getAttributeValue(b, "id"));
			bnd.setCalculate(DOMUtility.getAttributeValue(b, "calculate"));
			bnd.setNodeset(DOMUtility.getAttributeValue(b, "nodeset"));
			bnd.setP3PType(DOMUtility.getAttributeValue(b, "p3ptype"));
			bnd.setRef(DOMUtility.getAttributeValue(b, "ref"));
			bnd.setRequired(DOMUtility.getAttributeValue(b, "required"));
			bnd.setRelevant(DOMUtility.getAttributeValue(b, "relevant"));
			bnd.setReadonly(DOMUtility.getAttributeValue(b, "readonly"));
			bnd.setConstraint(DOMUtility.getAttributeValue(b, "constraint"));
			
			m_binds.add(bnd);
		}
			
		Element[] instances = null;
		String rootName = null;

		if (m_doc.getXFormsNamespace() != null) {
			instances = DOMUtility.getChildElementsNS(m_elm, XFormsDocument.NAMESPACE_URI, XFormsDocument.INSTANCE_ELEMENT);

			if(instances.length == 0){
				instances = DOMUtility.getChildElementsNS(m_elm, XFormsDocument.NAMESPACE_URI2, XFormsDocument.INSTANCE_ELEMENT);
			}
		} else {
			instances = DOMUtility.getChildElements(m_elm, XFormsDocument.INSTANCE_ELEMENT);
		}

		//more than one instance may be present; only the first one is used for data
		
		if (instances.length > 1) {
			m_doc.getOptLog().warn(m_rb.getString("s75"));
			m_doc.getSumLog().warn(m_rb.getString("s75"));
		}
		com.adobe.convertxf.xforms.XFormsInstance inst = null;
		if (instances.length > 0) {
			inst = new XFormsInstance(m_doc, instances[0]); //use 1st instance only
			m_instances.add(inst);
			// The instance root name is kept so the schema-child branch below can compare it with
			// the schema's root.
			rootName =  inst.getRootElem().getNodeName();
		}
		
		//now get Schemas; only the first schema reference is used
		m_schema_attr = DOMUtility.getAttributeValue(m_elm, "schema");
		if (m_schema_attr != null) {
			if (m_schema_attr != null) {
				System.out.println("MODEL HAD SCHEMA ATTR " + m_schema_attr);
				// A space-separated list such as "a.xsd b.xsd" is cut to "a.xsd" before it becomes
				// the path.
				if (m_schema_attr.indexOf(' ') > -1) {
					m_schema_attr = m_schema_attr.substring(0, m_schema_attr.indexOf(' '));
					m_doc.getSumLog().warn("More than one schema reference found. Using first with name " + m_schema_attr);
				}
			}
			m_schema_path = m_schema_attr;
			
			// m_schema_path was set just above; getSrcDocument throws XFormsException if the file
			// cannot be read or parsed, which ends parseModel here.
			Document SchemaDoc = getSrcDocument();
			if (SchemaDoc != null) {
				System.out.println("Schema Doc not null, set root elem." + SchemaDoc);
				m_rootSchemaElem = SchemaDoc.getDocumentElement();
				XFormsSchema thisSchema = new XFormsSchema(m_doc, m_rootSchemaElem);
				m_schemas.add(thisSchema);
			}
			
		} else {
			// no schema attr; try child node within model

			Element[] schemas = DOMUtility.getChildElementsNS(m_elm, XFormsSchema.NAMESPACE_URI, XFormsDocument.SCHEMA_ELEMENT);
			System.out.println("# SCHEMA ELEM " + schemas.length);
			if (schemas.length > 0) {
				Element s = schemas[0];
				System.out.println("1st Schema Element: " + s.getNodeName() + " Value " + s.getNodeValue());
				
				// The attribute is matched by the literal qualified name "xlink:href", so a
				// different prefix is not found.
				String hrefAttr = DOMUtility.getAttributeValue(s, "xlink:href"); 				
				if (hrefAttr != null) {
					//this is a xlink connection to an external file
					System.out.println("XLINK HREF ATTR FOUND: " + hrefAttr); 

					m_schema_path = hrefAttr;
					
					Document SchemaDoc = getSrcDocument();
					if (SchemaDoc != null) {
						System.out.println("Schema from xlink - set root elem." + SchemaDoc.getDocumentElement());
						m_rootSchemaElem = SchemaDoc.getDocumentElement();
						XFormsSchema thisSchema = new XFormsSchema(m_doc, m_rootSchemaElem);
						m_schemas.add(thisSchema);
					}
					
				} else {
				
					Element el = DOMUtility.getFirstChildElement(s);
					System.out.println("INLINE SCHEMA FOUND, first child : " + el);
					// The inline schema is serialized whole and trimmed; the schema element itself
					// then serves as the schema root.
					m_schemaXSD = DOMUtility.toString(s);
					m_schemaXSD = m_schemaXSD.trim();
					System.out.println("Schema Def " + m_schemaXSD);
					
					m_rootSchemaElem = s; //elem
					System.out.println("Root Schema Elem " + m_rootSchemaElem);
					XFormsSchema thisSchema = new XFormsSchema(m_doc, m_rootSchemaElem);
					System.out.println("SCHEMA " + thisSchema);
					m_schemas.add(thisSchema);
					
					//write the inline schema to a temp file
					try {
						// Create temp file.
						File temp = File.createTempFile("xforms_schema_data", ".xml");
			
						String fname = temp.getName();
						//create full path name
						m_schema_path = temp.getAbsolutePath();
						m_doc.getOptLog().info(m_rb.getString("s37") + " " + m_schema_path);
						
						//Write the Schema to the temp file.					
						OutputStreamWriter out = null;
						FileOutputStream fOutStr = null;
						
						fOutStr = new FileOutputStream(m_schema_path);
						
						System.out.println("Use Doc encoding for schema file" + m_doc.getXFormsDocEncoding());
						// The schema is written in the source document's encoding when known,
						// otherwise in the platform default.
						if (m_doc.getXFormsDocEncoding() != null) {
							out = new OutputStreamWriter(fOutStr, m_doc.getXFormsDocEncoding());
						} else {
							out = new OutputStreamWriter(fOutStr);
						}
						
						out.write(m_schemaXSD.trim());
						out.close();
						out.close();
					} catch (IOException e) {
						m_doc.getOptLog().error(m_rb.getString("s36"), e);
						// An I/O failure is logged and rethrown as XFormsException, so the
						// submissions below are not parsed.
						throw new XFormsException("Exception occurred in writing instance data to file. " + e);
					}
				}
				
				// This root check runs only in the schema-child branch and only when an instance
				// exists; for example, instance root "order" with schema root "invoice" logs an
				// error and drops the schema from the list, while m_schema_path and
				// m_rootSchemaElem keep their values.
				if(rootName != null) {
					if (m_schemas.size() > 0) {
						//check that schema root is same as instance root
						XFormsSchema schema = (XFormsSchema) m_schemas.get(0);
						System.out.println("SCHEMA NOW " + schema);
						String schRootName = schema.getRootElemName();
						System.out.println("Schema root " + schRootName + 
								" instance root " + rootName);
						if (!rootName.equals(schRootName)) {
							m_doc.getSumLog().error(m_rb.getString("s35"));
							m_doc.getOptLog().error(m_rb.getString("s35"));
							//dont use the schema
							m_schemas.remove(0);
						}
					}
				}
			}
		}
		
		Element[] subms = null;
		if (m_doc.getXFormsNamespace() != null) {
			subms = DOMUtility.getChildElementsNS(m_elm, XFormsDocument.NAMESPACE_URI, XFormsDocument.SUBMISSION_ELEMENT);
			
			if(subms.length == 0){
				subms = DOMUtility.getChildElementsNS(m_elm, XFormsDocument.NAMESPACE_URI2, XFormsDocument.SUBMISSION_ELEMENT);
			}
		} else {
			subms = DOMUtility.getChildElements(m_elm, XFormsDocument.SUBMISSION_ELEMENT);
		}
		// Every submission is kept, in document order.
		for (int i = 0; i < subms.length; i++) {
			Element s = subms[i];
			XFormsSubmission xfs = new XFormsSubmission(m_doc, s);
			m_submissions.add(xfs);
		}
		
		//print out submission info
		Object[] smArray = m_submissions.toArray(); 
		for (int i = 0; i < smArray.length; i++) {
			System.out.println(smArray[i].toString());
		}
	}
	
	/**
	 * @return list of actions of this model
	 */
	public ArrayList getActions() {
		return m_actions;
	}

	public ArrayList getBinds() {
		return m_binds;
	}

	public ArrayList getInstances() {
		return m_instances;
	}

	public ArrayList getSchemas() {
		return m_schemas;
	}

	public ArrayList getSubmissions() {
		return m_submissions;
	}

	/**
	 * Linear scan that returns the first submission whose id equals the argument, or null; entries
	 * with a null id never match, and neither does a null argument.
	 */
	public XFormsSubmission getSubmissionById(String id) {
		XFormsSubmission xforms = null;
		Object[] arr = m_submissions.toArray();
		for (int i = 0; i < arr.length; i++) {
			XFormsSubmission smission = (XFormsSubmission)arr[i];
			if (smission.getId() != null && smission.getId().equals(id)) {
				xforms = smission;
				break;
			}
		}
		return xforms;
	}
	
	/**
	 * Same first-match scan over binds, also skipping null entries.
	 */
	public XFormsBind getBindById(String id) {
		XFormsBind xforms = null;
		Object[] arr = m_binds.toArray();
		for (int i = 0; i < arr.length; i++) {
			XFormsBind bnd = (XFormsBind)arr[i];
			if (bnd != null) {
				if (bnd.getId() != null) {
					if (bnd.getId().equals(id)) {
						xforms = bnd;
						break;
					}
				}
			}
		}
		return xforms;
	}

	/**
	 * Same first-match scan over schemas; null when none matches.
	 */
	public XFormsSchema getSchemaById(String id) {
		XFormsSchema xforms = null;
		Object[] arr = m_schemas.toArray();
		for (int i = 0; i < arr.length; i++) {
			XFormsSchema schm = (XFormsSchema)arr[i];
			if (schm.getId() != null && schm.getId().equals(id)) {
				xforms = schm;
				break;
			}
		}
		return xforms;
	}
	
	public String getSchemaAttr() {
		return m_schema_attr;
	}
	
	public String getSchemaPath() {
		return m_schema_path;
	}

	/**
	 * Reads and parses the schema found at the schema path
	 * @return parsed schema document
	 * @exception XFormsException
	 */
	public Document getSrcDocument() throws XFormsException {
		
		System.out.println("Get Schema Source Doc ");
		XFormsUtil xfUtil = m_doc.getXFUtil();
		Object[] arrSchema = null;
		try {
			// A bare file name (no '/' or '\') is joined to the working directory, adding
			// File.separator only if it does not already end with one: "C:\forms" plus "order.xsd"
			// gives "C:\forms\order.xsd" on Windows. The field is rewritten in place, so
			// getSchemaPath returns the joined path afterwards.
			if (m_schema_path.indexOf('/') == -1 && m_schema_path.indexOf('\\') == -1) {
				if(  (m_doc.getWorkingDir() != null) ) {
					String newPath = m_doc.getWorkingDir();
					if (newPath.lastIndexOf(File.separatorChar) == newPath.length() - 1) {
						//last char is slash
						m_schema_path = m_doc.getWorkingDir() + m_schema_path;
					} else {
						m_schema_path = m_doc.getWorkingDir() + File.separator + m_schema_path;
					}
				}
			}	
			System.out.println("Schema Path " + m_schema_path);
			// The read uses the schema file encoding constant, not the document encoding used when
			// writing the temp file.
			m_schemaXSD = xfUtil.readURL(m_schema_path, XFormsDocument.FILE_ENCODING_TYPE_SCHEMA);
			
			Document doc = null;
			try {
				// A parse failure is logged to both logs and rethrown as XFormsException.
				doc = DOMUtility.parseDocumentFromString(m_schemaXSD.trim());
				
				return doc;
			} catch (Exception e) {
				e.printStackTrace();
				m_doc.getSumLog().error(m_rb.getString("s38") + " " 
						+ m_schema_path + ". " + m_rb.getString("s39") , e);
				m_doc.getOptLog().error(m_rb.getString("s38") + " " 
						+ m_schema_path + ". " + m_rb.getString("s39"), e);
				throw new XFormsException("Exception caught while getting xsd of model. " + e);
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			m_doc.getSumLog().error(m_rb.getString("s38") + " " + m_schema_path + ". " + m_rb.getString("s39"), e);
			m_doc.getOptLog().error(m_rb.getString("s38") + " " + m_schema_path + ". "+ m_rb.getString("s39"), e);
			// Any read failure, including a null m_schema_path, ends up here as an XFormsException
			// naming the path.
			throw new XFormsException("Exception in reading schema source for path: " 
					+ m_schema_path + ". Ensure file path is absolute path to local filesystem.");
		}
				
	}
		
}
