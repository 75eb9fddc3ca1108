package com.adobe.convertxf.util;

import com.adobe.convertxf.xforms.IXFormsObject;
import com.adobe.convertxf.xforms.ui.XFormsContainerObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.dom4j.Branch;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.dom.DOMDocument;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.dom4j.xpath.DefaultXPath;
import org.jaxen.SimpleNamespaceContext;
import org.xml.sax.SAXException;

/**
 * Wrapper around Dom4j.
 * 
 */
public final class XMLUtils {
    private SAXReader reader;

    private Document document;

    private Node m_oRootElement;

    private Document m_Doc;

    private DOMDocument _xmlDoc;

    private byte[] m_XSLT = null;

    private SimpleNamespaceContext namespaceContext = new SimpleNamespaceContext();

    boolean validating = true;

    private String publicID;

    private String alternateLocation;

    /**
     * The container is an object representing the structure and layout of the object. This function will find and
     * return the resolved path based against the current Object, not against the document root.
     * 
     * @param object the XForms object whose ancestors are searched for a nodeset.
     * @param evtPath String representing the current path.
     * @return String representing the resolved nodeset path.
     */
    public static String getNodesetFromAncestor(IXFormsObject object, final String evtPath) {
        IXFormsObject xfParent = object.getXFParent();
        String nodeset = null;

        while (xfParent != null) {
            if (xfParent instanceof XFormsContainerObject) {
                if (((XFormsContainerObject) xfParent).getNodeset() != null) {
                    // the nearest ancestor with a nodeset wins
                    nodeset = ((XFormsContainerObject) xfParent).getNodeset();
                    break;
                }
            }
            xfParent = xfParent.getXFParent();
        }

        if ((evtPath != null) && (!evtPath.equals("."))) {
            if (evtPath.startsWith("/")) {
                if (nodeset != null) {
                    nodeset = nodeset + evtPath;
                } else {
                    nodeset = evtPath;
                }
            } else { // the first char is not a slash (/)
                if (nodeset != null) {
                    nodeset = nodeset + "/" + evtPath;
                } else {
                    nodeset = evtPath;
                }
            }
        }

        return nodeset;
    }

    /**
     * Constructor. Does nothing.
     */
    public XMLUtils() {

    }

    /**
     * Load a dom4j document using the SAXReader.
     * 
     * @param data the bytes of the XML document.
     * @return boolean marking if the document was loaded. True if successful. False if not.
     * @throws IOException
     * @throws DocumentException
     * @throws SAXException 
     */
    public boolean load(byte data[]) throws IOException, DocumentException, SAXException {
        reader = new SAXReader();
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        document = reader.read(new ByteArrayInputStream(data));
        return init();
    }

    public boolean load(byte data[], String sEncoding) throws IOException, DocumentException, SAXException {
        reader = new SAXReader();
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setEncoding(sEncoding);
        document = reader.read(new ByteArrayInputStream(data));
        return init();
    }

    /**
     * Store the public ID and alternate location for entity resolution.
     */
    public void setResolver(String publicID, String alternateLocation) {
        this.publicID = publicID;
        this.alternateLocation = alternateLocation;
    }


    /**
     * @param validating
     */
    public void validateXML(boolean validating) {
        this.validating = validating;
    }

    public Node getRootNode() {
        return m_oRootElement;
    }

    /**
     * Load an XML Document from a file using FileInputStream. The init() method will be called before returning.
     * 
     * @param filename A String representing the full path to the XML file.
     * @return boolean - true if correctly loaded, false if not.
     * @throws IOException
     * @throws DocumentException
     * @throws Exception
     */
    public boolean load(String filename) throws IOException, DocumentException, Exception {
        FileInputStream fis = new FileInputStream(filename);
        byte data[] = new byte[fis.available()];
        fis.read(data);
        fis.close();
        return load(data);
    }

    /**
     * Load an XML document using URL and FileUtils.readURL
     * 
     * @param url - URL representing the location of the XML file to load.
     * @return boolean representing the status of the load operation.
     * @throws MalformedURLException
     * @throws IOException
     * @throws DocumentException
     * @throws Exception
     */
    public boolean load(URL url) throws MalformedURLException, IOException, DocumentException, Exception {
        byte b[] = FileUtils.readURL(url);
        return load(b);
    }

    /**
     * Set the root Element and report whether the document has content.
     */
    private boolean init() {
        m_oRootElement = document.getDocument().getRootElement();
        return document.hasContent();
    }

    /**
     * The loaded method checks to see if the XML Document is loaded and contains content.
     * 
     * @return boolean denoting load status. True if loaded, false if not.
     */
    private boolean loaded() {
        if (document != null) {
            return document.hasContent();
        } else {
            return false;
        }
    }

    /**
     * Add a namespace to the XML Document. Used when creating XPath objects.
     * 
     * @param key A String denoting the namespace key or descriptor.
     * @param value A String denoting the namespace address.
     */
    public void addNameSpace(String key, String value) {
        namespaceContext.addNamespace(key, value);
    }

    /**
     * Execute an XPath query and return the values as a List.
     * 
     * @param xpathQuery - a String representing the XPath query.
     * @exception DocumentException
     * @exception Exception
     * @return a List object containing the results of the query.
     */
    public List selectNodes(String xpathQuery) throws DocumentException, Exception {
        if (this.loaded()) {
            DefaultXPath xpath = new DefaultXPath(xpathQuery);
            xpath.setNamespaceContext(namespaceContext);
            return xpath.selectNodes(m_oRootElement);
        } else {
            throw new Exception("XML Document not loaded.");
        }
    }

    /**
     * Execute an XPath query and return the values as an Object.
     * 
     * @param xpathQuery - a String representing the XPath query.
     * @exception DocumentException
     * @exception Exception
     * @return an Object containing the results of the query.
     */
    public Object evaluate(String xpathQuery) throws DocumentException, Exception {
        if (!this.loaded()) {
            throw new Exception("XML Document not loaded.");
        } else {
            DefaultXPath xpath = new DefaultXPath(xpathQuery);
            xpath.setNamespaceContext(namespaceContext);
            System.out.println("ROOT  " + m_oRootElement.asXML());
            return xpath.evaluate(m_oRootElement);
        }
    }

    /**
     * Execute an XPath query and return the first matching node.
     * 
     * @param xpathQuery - a String representing the XPath query.
     * @exception DocumentException
     * @exception Exception
     * @return the first Node matching the query.
     */
    public Node selectSingleNode(String xpathQuery) throws DocumentException, Exception {
        if (this.loaded()) {
            DefaultXPath xpath = new DefaultXPath(xpathQuery);
            xpath.setNamespaceContext(namespaceContext);
            return xpath.selectSingleNode(m_oRootElement);
        } else {
            throw new Exception("XML Document not loaded.");
        }
    }

    /**
     * Get a single value of an XML Document. This method will find using Xpath and return a single value as a String.
     * 
     * @param xpathQuery - a String representing an XPath query.
     * @exception DocumentException
     * @exception Exception
     * @return a String representing the value of an Xml Document at the denoted path, or null
     *         when no node matches.
     */
    public String getValue(String xpathQuery) throws DocumentException, Exception {
        if (this.loaded()) {
            Node node = selectSingleNode(xpathQuery);
            return node == null ? null : node.getStringValue();
        } else {
            throw new Exception("XML Document not Loaded.");
        }
    }

    /**
     * Set a single value of an XML Document.
     * 
     * @param xpathQuery - a String representing an XPath query.
     * @param value - a String representing the value to be set for the node at the denoted location.
     * @exception DocumentException
     * @exception Exception
     */
    public void setValue(String xpathQuery, String value) throws DocumentException, Exception {
        if (this.loaded()) {
            Node node = selectSingleNode(xpathQuery);
            if ((value == null) || "null".equals(value)) {
                value = "";
            }
            if (node == null) {
                throw new Exception("No node at " + xpathQuery);
            }
            node.setText(value);
        } else {
            throw new Exception("XML Document not Loaded.");
        }
    }

    /**
     * Set a single value of an XML Document.
     * 
     * @param node - the node whose text is set.
     * @param value - a String representing the value to be set for the node.
     * @exception DocumentException
     * @exception Exception
     */
    public void setValue(Node node, String value) throws DocumentException, Exception {
        if (this.loaded()) {
            if ((value == null) || "null".equals(value)) {
                value = "";
            }
            node.setText(value);
        } else {
            throw new Exception("XML Document not Loaded.");
        }
    }

    /**
     * Convert the XML Document into a String.
     * 
     * @exception Exception - When the XML File is not Loaded
     * @return A String containing the XML Document.
     */
    public String xml() throws Exception {
        if (this.loaded()) {
            OutputFormat format = OutputFormat.createCompactFormat();
            format.setIndentSize(4);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            XMLWriter writer = new XMLWriter(baos, format);
            writer.write(document.getDocument());
            return baos.toString("UTF8");
        } else {
            throw new Exception("XML File not loaded");
        }
    }

    /**
     * Convert the XML document into a Byte Array
     * 
     * @return an array of bytes representing the XML document.
     * @throws Exception - if the XML document is not loaded.
     */
    public byte[] xmlAsBytes() throws Exception {
        if (this.loaded()) {
            OutputFormat format = OutputFormat.createCompactFormat();
            format.setIndentSize(4);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            XMLWriter writer = new XMLWriter(baos, format);
            writer.write(document.getDocument());
            return baos.toByteArray();
        } else {
            throw new Exception("XML File not loaded");
        }
    }

    /**
     * Load an XSLT that will be applied upon the successful update of an xml document
     * 
     * @param loc Path to the XSLT file.
     * @throws IOException File is missing or permissions were not granted.
     */
    public void loadXSLT(String loc) throws IOException {
        FileUtils fr = new FileUtils();
        if (fr.fileExists(loc)) {
            FileInputStream fis = new FileInputStream(loc);
            byte[] data = new byte[fis.available()];
            fis.read(data);
            m_XSLT = data;
            fis.close();
        }
    }

    public void loadXSLT(byte[] data) {
        m_XSLT = data;
    }

    /**
     * Apply the xslt located in the m_XSLT property of this class.
     * 
     * @throws Exception Raised if the XSLT was not properly loaded, or if the xml was empty.
     */
    public void applyXSLT() throws Exception {
        if ((m_XSLT != null) && (xmlAsBytes().length > 0)) {
            TransformerFactory tFactory = TransformerFactory.newInstance();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            StreamResult result = new StreamResult(baos);
            ByteArrayInputStream xsltStream = new ByteArrayInputStream(m_XSLT);
            ByteArrayInputStream xmlStream = new ByteArrayInputStream(xmlAsBytes());
            Transformer transformer = tFactory.newTransformer(new StreamSource(xsltStream));
            transformer.transform(new StreamSource(xmlStream), result);
            load(baos.toByteArray());
        } else if (m_XSLT == null) {
            throw new Exception("XSLT not loaded.");
        } else if (!(this.loaded())) {
            throw new Exception("XML File not loaded.");
        }
    }

    /** Utility Function for Inserting in new Nodes. */
    public Node createNode(Node currentNode, String name) throws Exception {
        if (this.loaded()) {
            return ((Element) currentNode).addElement(name);
        } else {
            throw new Exception("XML File not loaded");
        }
    }

    /** Utility Function for adding an attribute to a Node. */
    public Node createAttribute(Node currentNode, String name, String value) throws Exception {
        if (this.loaded()) {
            return ((Element) currentNode).addAttribute(name, value);
        } else {
            throw new Exception("XML File not loaded");
        }
    }

    /**
     * Utility Function to create a new XML Document.
     */
    public void createNewXMLDocument(String rootName) throws Exception {
        document = DocumentHelper.createDocument();
        document.addElement(rootName);
        init();
    }

    /**
     * insert Node takes a parent node and adds a child to it. The parent node can be in any location - most likely
     * you will use a selectNodes xpath query to find the target.
     * 
     * @param parentNode
     * @param newNode
     * @exception Exception thrown if there is any error associated with the insertion.
     */
    public void insertNode(Node parentNode, Node newNode) throws Exception {
        System.out.println("The insertNode: " + newNode.asXML());
        System.out.println("The parentNode: " + parentNode.asXML());

        Branch parentBranch;

        parentBranch = (Branch) parentNode;
        System.out.println("The parentBranch is: " + parentBranch.asXML());
        System.out.println("The insertNode: " + newNode.asXML());

        parentBranch.add(newNode);
    }
}
