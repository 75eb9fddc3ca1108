/*
 * Static helpers for building, querying, parsing and serializing W3C DOM trees. Every
 * parseDocumentFrom* method reads its input (file, stream, reader or classpath resource) into a
 * string through MiscUtil and ends in parseDocumentFromString, which configures a DocumentBuilder
 * with external entity resolution turned off. Lookup helpers scan only the direct children of a
 * node, matching either the qualified node name or, in getChildElement, the local name with a
 * fallback to the node name. Serialization goes through a JAXP Transformer with indented
 * ISO-8859-1 output and accepts only elements, documents and fragments. The class holds no state;
 * each call creates its own factories.
 */
package com.adobe.convertxf.util;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class DOMUtility {

	/**
	 * Returns the value of the first attribute whose qualified name (prefix included) equals
	 * attributeName, or null if there is none. The node must be an element, because DOM returns a
	 * null attribute map for other node types and the loop would then fail.
	 */
	public static String getAttributeValue(Node node, String attributeName) {
		NamedNodeMap map = node.getAttributes();
		for (int i=0; i < map.getLength(); i++) {
			Node attrNode = map.item(i);
			if (attrNode.getNodeType() == Node.ATTRIBUTE_NODE) {
				if (attrNode.getNodeName().equals(attributeName)) {
					return attrNode.getNodeValue();
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns all child nodes with the given name.
	 */
	public static Node[] getChildNodes(Node parentNode, String childName) {
		// Only direct children are checked, and matching is by node name, so passing "#text" or
		// "#comment" collects text or comment children as well as elements.
		ArrayList childs = new ArrayList();
		NodeList list = parentNode.getChildNodes();
		for (int i=0; i < list.getLength(); i++) {
			Node child = list.item(i);
			if (child.getNodeName().equals(childName)) 
			{
				childs.add(child);
			}
		}
		// The untyped list is copied into a Node array one entry at a time, keeping the children
		// in document order.
		Object [] objArray = childs.toArray();
		Node [] childArray = new Node[objArray.length];
		for (int i = 0; i < childArray.length; i++) {
			childArray[i] = (Node) objArray[i];
		}
		return childArray;
	}
	
	/**
	 * This method return the first child node with the given name.
	 */
	public static Node getChildNode(Node parentNode, String childName) {
		// Direct children only; the first match in document order wins, and null means no child
		// has that name.
		NodeList list = parentNode.getChildNodes();
		for (int i=0; i < list.getLength(); i++) {
			Node child = list.item(i);
			if (child.getNodeName().equals(childName)) return child;
		}
		return null;
	}
	
	public static Document parseDocumentFromString(String xmlstring) 
		throws ParserConfigurationException, SAXException {
		// Defaults to a parser that is neither namespace-aware nor validating, so getLocalName
		// returns null on the resulting nodes and lookups fall back to node names.
		return parseDocumentFromString(xmlstring,false,false);
	}
	
	public static Document parseDocumentFromString(
		String xmlstring, boolean namespaceAware, boolean validating) 
		throws ParserConfigurationException, SAXException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware( namespaceAware );
		factory.setValidating( validating );
		// Features must be set on the factory before newDocumentBuilder is called, because the
		// builder takes its settings from the factory at creation time.
		disableExternalEntities( factory, validating );
		DocumentBuilder builder = factory.newDocumentBuilder();
		// The handler's callbacks are empty, so warnings and errors passed to it produce no output
		// of their own.
		builder.setErrorHandler( new ErrorHandler() {
			public void fatalError( SAXParseException exception )
			{
			}

			public void error( SAXParseException exception )
			{
			}

			public void warning( SAXParseException exception )
			{
			}
		});
		try {
			return builder.parse( new InputSource( new StringReader( xmlstring ) ) );
		}
		catch ( IOException ioe ) {
			ioe.printStackTrace();
			throw new RuntimeException( ioe.getMessage() );
		}
	}
	
	/*
	 * Keeps the parser from resolving external entities. External DTDs are
	 * still loaded when validating. Unsupported features are ignored.
	 */
	private static void disableExternalEntities(DocumentBuilderFactory factory, boolean validating) {
		try {
			factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			if ( !validating ) {
				// Validation against a DTD needs the DTD itself, so this Apache parser feature is
				// turned off only for non-validating parses.
				factory.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
			}
		}
		catch ( ParserConfigurationException pce ) {
		}
	}
	
	public static Document parseDocumentFromFile(
		File xmlfile, boolean namespaceAware, boolean validating) 
		throws ParserConfigurationException,SAXException,IOException {

		// The file is read completely into a string first, so all file, stream and reader
		// overloads share one parse path and its entity settings.
		return parseDocumentFromString(
			MiscUtil.readStringFromFile( xmlfile ),
			namespaceAware, validating );
	}
	
	public static Document parseDocumentFromFile(File xmlfile)
		throws ParserConfigurationException,SAXException,IOException {
		return parseDocumentFromString( MiscUtil.readStringFromFile( xmlfile ) );
	}
	
	public static Document parseDocumentFromStream(InputStream inputStream)
			throws ParserConfigurationException,SAXException,IOException {
		return parseDocumentFromString( MiscUtil.readStringFromStream( inputStream ) );
		}
	
	public static Document parseDocumentFromStream(InputStream inputStream,
												   boolean namespaceAware, boolean validating) 
			throws ParserConfigurationException,SAXException,IOException {
		return parseDocumentFromString( MiscUtil.readStringFromStream(inputStream),
									    namespaceAware, validating );
	}					 
 	
	
	public static Document parseDocumentFromReader(Reader reader)
			throws ParserConfigurationException,SAXException,IOException{
		return parseDocumentFromString( MiscUtil.readStringFromReader(reader) );
	}
	
	public static Document parseDocumentFromReader(Reader reader,
			 boolean namespaceAware, boolean validating) 
			throws ParserConfigurationException,SAXException,IOException {
			return parseDocumentFromString( MiscUtil.readStringFromReader(reader), 
						                    namespaceAware, validating );
	}

	
	public static Document parseDocumentFromResource(ClassLoader clazz, String resourceName)
			throws ParserConfigurationException, SAXException, IOException {
		
		// No null check is made here, so a missing resource is handed to
		// MiscUtil.readStringFromStream as a null stream.
		return parseDocumentFromStream( clazz.getResourceAsStream(resourceName) );
	}
	
	public static Document parseDocumentFromResource(String resourceName)
		throws ParserConfigurationException, SAXException, IOException {
		
		// Resources are looked up through the class loader that loaded DOMUtility, so the name is
		// an absolute classpath path without a leading slash.
		ClassLoader loader =  DOMUtility.class.getClassLoader();
        InputStream test = loader.getResourceAsStream( resourceName );
        // A missing resource is reported as an unchecked exception that names the resource, before
        // any parsing starts.
        if ( test == null ) {
            throw new RuntimeException( resourceName + " does not exist" );
        }
        return parseDocumentFromStream( test );
	}
	
	public static void print(Node node, OutputStream out) throws IOException {
		// The XML declaration is kept by default here, whereas toString(Node) omits it by default.
		print(node, out, false);
	}
	
	public static void print(Node node, OutputStream out, boolean removeXMLDecl) throws IOException {
		// Setup Serializer.
		TransformerFactory factory = TransformerFactory.newInstance();

		try {
			Transformer transformer = factory.newTransformer();

			// Setup indenting to "pretty print".
			transformer.setOutputProperty( OutputKeys.ENCODING, "iso-8859-1" );
			// INDENT adds line breaks, and the Apache-specific indent-amount property sets each
			// nesting level to four spaces.
			transformer.setOutputProperty( OutputKeys.INDENT, "yes" );
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
			if ( removeXMLDecl ) {
				transformer.setOutputProperty( OutputKeys.OMIT_XML_DECLARATION,"yes" );                    
			}
			else {
				transformer.setOutputProperty( OutputKeys.OMIT_XML_DECLARATION,"no" );
			}

			DOMSource domSource = null;
			// Only these three node types are accepted; a Text or Attr node is rejected with its
			// type and name before any output is written.
			if (node instanceof Element) {
				domSource = new DOMSource( node );
			}
			else if (node instanceof Document) {
				domSource = new DOMSource( node );
			}
			else if (node instanceof DocumentFragment) {
				domSource = new DOMSource( node );
			}
			else {
				throw new RuntimeException("Cannot serialize node type: "+node.getNodeType()+" node name "+node.getNodeName());
			}
			transformer.transform(domSource, new StreamResult(out));
		}
		catch ( TransformerConfigurationException tce ) {
			// Both transformer failures are rethrown as unchecked exceptions that keep the
			// original as their cause, so callers need no TransformerException handling.
			throw new RuntimeException( tce.getLocalizedMessage(),tce);
		}
		catch ( TransformerException te ) {
			throw new RuntimeException( te.getLocalizedMessage(),te);
		}

	}

	public static void print(Node node, Writer out) throws IOException {
		print(node, out, false);
	}

	/**
	 * Same serialization as the OutputStream overload, except that characters go to a Writer and
	 * the rejection message leaves out the node name.
	 */
	public static void print(Node node, Writer out, boolean removeXMLDecl) throws IOException {
		// Setup Serializer.
		TransformerFactory factory = TransformerFactory.newInstance();

		try {
			Transformer transformer = factory.newTransformer();

			// Setup indenting to "pretty print".
			transformer.setOutputProperty( OutputKeys.ENCODING, "iso-8859-1" );
			transformer.setOutputProperty( OutputKeys.INDENT, "yes" );
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
			if ( removeXMLDecl ) {
				transformer.setOutputProperty( OutputKeys.OMIT_XML_DECLARATION,"yes" );                    
			}
			else {
				transformer.setOutputProperty( OutputKeys.OMIT_XML_DECLARATION,"no" );
			}

			DOMSource domSource = null;
			if (node instanceof Element) {
				domSource = new DOMSource( node );
			}
			else if (node instanceof Document) {
				domSource = new DOMSource( node );
			}
			else if (node instanceof DocumentFragment) {
				domSource = new DOMSource( node );
			}
			else {
				throw new RuntimeException("Cannot serialize node type: "+node.getNodeType());
			}
			transformer.transform(domSource, new StreamResult(out));
		}
		catch ( TransformerConfigurationException tce ) {
			throw new RuntimeException( tce.getLocalizedMessage(),tce);
		}
		catch ( TransformerException te ) {
			throw new RuntimeException( te.getLocalizedMessage(),te);
		}

	}

	public static void print(Element element) {
		try {
			// Writes to standard output with the XML declaration included.
			print(element, System.out);
		}
		catch (IOException e) {

		}
	}

	public static String toString(Node node) {
		// Omits the XML declaration by default, which suits embedding the result in other text.
		return toString(node,true);
	}
	
	public static String toString(Node node, boolean removeXMLDecl) {
		
		TransformerFactory factory = TransformerFactory.newInstance();

		try {
			Transformer transformer = factory.newTransformer();

			// Setup indenting to "pretty print".
			transformer.setOutputProperty( OutputKeys.ENCODING, "iso-8859-1" );
			transformer.setOutputProperty( OutputKeys.INDENT, "yes" );
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
			if ( removeXMLDecl ) {
				transformer.setOutputProperty( OutputKeys.OMIT_XML_DECLARATION,"yes" );                    
			}
			else {
				transformer.setOutputProperty( OutputKeys.OMIT_XML_DECLARATION,"no" );
			}

			DOMSource domSource = null;
			if (node instanceof Element) {
				domSource = new DOMSource( node );
			}
			else if (node instanceof Document) {
				domSource = new DOMSource( node );
			}
			else if (node instanceof DocumentFragment) {
				domSource = new DOMSource( node );
			}
			else {
				throw new RuntimeException("Cannot serialize node type: "+node.getNodeType());
			}
			// The whole output is buffered in memory and returned as one string; the ISO-8859-1
			// setting only affects the declared encoding, since no bytes are produced.
			CharArrayWriter chOut = new CharArrayWriter();
			transformer.transform(domSource, new StreamResult(chOut));
			return chOut.toString();
		}
		catch ( TransformerConfigurationException tce ) {
			throw new RuntimeException( tce.getLocalizedMessage(),tce);
		}
		catch ( TransformerException te ) {
			throw new RuntimeException( te.getLocalizedMessage(),te);
		}
		
		
	}
	
	/**
	 * normalize() changes the tree itself: it merges adjacent text nodes throughout the node's
	 * subtree. The first Text or CDATA child in document order is returned, so for <a>
	 * <![CDATA[x]]></a> the whitespace text node comes back, not the CDATA section.
	 */
	public static Node getTextNode(Node node) {
		Node textNode = null;
        // normalize first so that adjacent text nodes are merged into one
        node.normalize();
        NodeList list = node.getChildNodes();
        int listSize = list.getLength();
        if ( listSize == 0 ) {
        	return null;
        }
        
        for ( int i = 0; i < listSize; i++ ) {
            textNode = list.item(i);
            // return the first text or CDATA child
            if ( textNode.getNodeType() == Node.TEXT_NODE ) {
               return  textNode;
               	
            }
            else if ( textNode.getNodeType() == Node.CDATA_SECTION_NODE ) {
            	return textNode;
            }
        }  
        return null;
	}
	
	/**
	 * The whole subtree of element is normalized, then only the first child found by
	 * getChildElement (local name, else node name) is searched for a direct Text or CDATA child.
	 */
	public static Node getTextNode(Element element, String nodeName) {
       	Node textNode = null;
        // normalize first so that adjacent text nodes are merged into one
        element.normalize();
        Element childElement = getChildElement(element,nodeName);
        if ( childElement == null ) {
        	return null;
        }
        NodeList list = childElement.getChildNodes();
        int listSize = list.getLength();
        
        for ( int i = 0; i < listSize; i++ ) {
            textNode = list.item(i);
            // return the first text or CDATA child
            if ( textNode.getNodeType() == Node.TEXT_NODE ) {
               return  textNode;
               	
            }
            else if ( textNode.getNodeType() == Node.CDATA_SECTION_NODE ) {
            	return textNode;
            }
        }  
        return null;
	}
	
	/**
	 * Attributes and text nodes give their own value. For anything else only the first direct text
	 * or CDATA child counts, so for <a>x<b>y</b></a> the result is "x", not "xy".
	 */
	public static String getTextForNode(Node node) {
		if ( node == null ) {
			return null;
		}
		if ( node.getNodeType() == Node.ATTRIBUTE_NODE ) {
			return node.getNodeValue();
		}
		if ( node.getNodeType() == Node.TEXT_NODE ) {
			return node.getNodeValue();
		}
	    node = getTextNode(node);
	    if (node != null ) {
	    	return node.getNodeValue();
	    }

    
	    return null;
	}
	
	/**
	 * Returns null both when the named child is missing and when it has no text child, so callers
	 * cannot tell these two cases apart.
	 */
	public static String getTextForChild(Element element, String nodeName ) {
		Node textNode = getTextNode(element,nodeName);
		if ( textNode != null ) {
			return textNode.getNodeValue();
		}
		else {
			return null;
		}
	}
	
    /**
     * Text, comment and processing-instruction children are skipped; the array keeps document
     * order and is empty, never null, when there are no child elements.
     */
    public static Element[] getChildElements( Element element ) {
        ArrayList list = new ArrayList();
        NodeList childNodes = element.getChildNodes();
        for (int i =0; i < childNodes.getLength(); i++ ) {
            Node child = childNodes.item(i);
            if ( child.getNodeType() == Node.ELEMENT_NODE ) {
                list.add( child );
            }
        }
        Element[] elements = new Element[list.size()];
        list.toArray( elements );
        return elements;
    }

    public static Element[] getChildElements( Element element, String childTagName ) {
        ArrayList list = new ArrayList();
        NodeList childNodes = element.getChildNodes();
        for (int i =0; i < childNodes.getLength(); i++ ) {
            Node child = childNodes.item(i);
            // Matching uses the qualified node name, so "ns:item" and "item" are different names
            // here.
            if ( child.getNodeName().equals(childTagName) && child.getNodeType() == Node.ELEMENT_NODE ) {
                list.add( child );
            }
        }
        Element[] elements = new Element[list.size()];
        list.toArray( elements );
        return elements;
    }
    
    public static Element[] getChildElementsNS( Element element, String nameSpaceURI, String localName ) {
        ArrayList list = new ArrayList();
        NodeList childNodes = element.getChildNodes();
        for (int i =0; i < childNodes.getLength(); i++ ) {
            Node child = childNodes.item(i);
            // Elements from a parser that is not namespace-aware have a null namespace and are
            // never matched, and a null nameSpaceURI matches nothing.
            if ( child.getNamespaceURI()!= null && child.getNamespaceURI().equals(nameSpaceURI) && 
                 child.getLocalName().equals(localName) && child.getNodeType() == Node.ELEMENT_NODE ) {
                list.add( child );
            }
        }
        Element[] elements = new Element[list.size()];
        list.toArray( elements );
        return elements;
    }
	
	/**
	 * Any node type counts, so hasChild(e, "#text") is true when e has a text child.
	 */
	public static boolean hasChild( Element element, String childName ) {
        NodeList childNodes = element.getChildNodes();
        Element elementToReturn = null;
        for ( int i=0; i < childNodes.getLength(); i++ ) {
            Node child = childNodes.item( i );
            if ( child.getNodeName().equals(childName) ) {
                return true;
            }
        }
        return false;
	}
	
	public static Element getChildElement(Node parent, String name) {
		
		Element element = null;
		
		// For a Document, only the root element is considered: it is returned if its name matches,
		// otherwise the result is null without searching deeper.
		if ( parent.getNodeType() == Node.DOCUMENT_NODE ) {
			Document xmlDoc = (Document)parent;
			Element rootElement = xmlDoc.getDocumentElement();
			if ( rootElement != null ) {
				// getLocalName is null for nodes created without namespace support, so the
				// qualified node name is used instead; for "x:foo" built that way, the name to
				// match is "x:foo".
				String tagName = rootElement.getLocalName();
				if ( tagName == null )
				  tagName = rootElement.getNodeName();
				if ( tagName.equals(name) ) {
					element = rootElement;
				}
				else {
					return null;
				}
			}
			else {
				return null;
			}
		}
		else {
			// Only direct element children are checked, and the first match in document order ends
			// the loop.
			NodeList list  = parent.getChildNodes();
			int listSize = list.getLength();
			Node node = null;
			for ( int i=0; i < listSize; i++ ) {
				node = list.item( i );
				if ( node.getNodeType() == Node.ELEMENT_NODE ) {
					String tagName = node.getLocalName();
					if ( tagName == null )
					  tagName = node.getNodeName();
					if ( tagName.equals(name) ) {
						element = (Element)node;
						break;
					}
				}
			}
		}
		return element;
	}

	/**
	 * A null namespace on a child never matches; the comparison also needs the child's local name,
	 * which is null without namespace support.
	 */
	public static Element getChildElementNS(Element parent, String nameSpaceURI, String localName ) {
		
		Element element = null;
		
		if ( parent.getNodeType() == Node.DOCUMENT_NODE ) {
			Document xmlDoc = (Document)parent;
			Element rootElement = xmlDoc.getDocumentElement();
			if ( rootElement != null && rootElement.getNamespaceURI() != null && rootElement.getNamespaceURI().equals(nameSpaceURI)
					&& rootElement.getLocalName().equals(localName) ) {
				  element = rootElement;
				}
			else {
				return null;
			}
		}
		else {
			NodeList list  = parent.getChildNodes();
			int listSize = list.getLength();
			Node node = null;
			for ( int i=0; i < listSize; i++ ) {
				node = list.item( i );
				if ( node.getNodeType() == Node.ELEMENT_NODE ) {
					System.out.println("Child Node NS "+ node.getNamespaceURI() + " node type "+node.getNodeType()
							+
							" local name "+node.getLocalName()+" compare name " +localName);
					System.out.println("Compare NS "+ node.getNamespaceURI() + " this NS " +nameSpaceURI );
					if ( node.getNamespaceURI() != null && node.getNamespaceURI().equals(nameSpaceURI) && node.getLocalName().equals(localName)  ) {
						System.out.println("RETURN THE ELEMENT!!");
						element = (Element)node;
						break;
					}
				}
			}
		}
		return element;
	}

	public static Element getFirstChildElement(Node parent) {
		
		// Leading whitespace text and comments are skipped, so for <a> <!--c--><b/></a> the result
		// is b.
		NodeList childNodes = parent.getChildNodes();
		int length = childNodes.getLength();
		if ( length == 0 ) {
			return null;
		}
		Node node = null;
		for ( int i=0; i < length; i++ ) {
			node = childNodes.item( i );
			if ( node.getNodeType() == Node.ELEMENT_NODE ) {
				return (Element)node;
			}
		}
		return null;
	}
	
    public static Element getLastChildElement(Node parent)
    {
        NodeList nodeList = parent.getChildNodes();
        Node node = null;
        if(null != nodeList)
        {
            int len = nodeList.getLength();
            // The scan runs from the last child back, so trailing whitespace after the last
            // element does not hide it.
            for (int i = len -1; i >= 0; i--)
            {
                node = nodeList.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE)
                {
                	return (Element)node;
                }
            }
        }
        return null;
    }
    
	public static Document newDocument() throws ParserConfigurationException {
		// Builds an empty document; nothing is parsed, so no entity settings are needed.
		return newDocument(false,false);
	}

	public static Document newDocument(boolean namespaceAware, boolean validating) throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware( namespaceAware );
		factory.setValidating( validating );
		DocumentBuilder builder = factory.newDocumentBuilder();
		return builder.newDocument();
	}
	
	public static Element createElementWithText(Element parent, String elementName, String text) {
		
		Document ownerDocument = parent.getOwnerDocument();
		// createElement makes a non-namespaced element, and it is appended after all existing
		// children of parent.
		Element elem = ownerDocument.createElement(elementName);
		parent.appendChild(elem);
		// A null text leaves an empty element such as <name/>.
		if ( text != null ) {
			Node textNode = ownerDocument.createTextNode( text );
			elem.appendChild( textNode );			
		}
		return elem;
	}
	
	public static Element createElement(Element parent, String elementName ) {
		Document ownerDocument = parent.getOwnerDocument();
		Element elem = ownerDocument.createElement(elementName);
		parent.appendChild(elem);
		return elem;
	}
	
	public static Attr createAttribute(Element parent, String attributeName ) {
		// An existing attribute of that name is reused unchanged; a new one starts with an empty
		// value and is attached before being returned.
		Attr attr = parent.getAttributeNode(attributeName);
		if ( attr == null ) {
		  Document ownerDocument = parent.getOwnerDocument();
		  attr = ownerDocument.createAttribute(attributeName);
		  parent.setAttributeNode(attr);
		}
		return attr;
	}
	
	public static void setNodeText( Node node, String text ) {
		
		if ( node == null ) {
			throw new NullPointerException("Cannot set text on null node.");
		}
		
		// Set the text on a text and attribute node differently
		// than on an element node.
		if ( node instanceof Text ) {
			node.setNodeValue( text );
		}
		else if ( node instanceof Attr ) {
			node.setNodeValue( text );			
		}
		else if ( node instanceof Element ) {
			Element element = (Element)node;
			
			// Find the first text child of the element. An element may hold
			// several adjacent text nodes until it is normalized; only the
			// first one found is changed.
			Node textNode = DOMUtility.getTextNode(element);
			// getTextNode has already normalized the element, so adjacent text children are merged
			// before this choice, and a CDATA section counts as the text node.
			if ( textNode == null ) {
				if ( text == null ) {
					return;
				}
				// The new text node goes after any existing child elements, so in mixed content it
				// ends up last.
				element.appendChild( element.getOwnerDocument().createTextNode( text ) );
			}
			else {
				// No text to add, just remove the node.
				if ( text == null ) {
					element.removeChild( textNode );
				}
				else {
				    textNode.setNodeValue( text );
				}
			}
		}
		else if ( node instanceof Document ) {
			throw new IllegalArgumentException("Cannot set text on a document node.");
		}
		else {
			throw new IllegalArgumentException("Cannot set text on unknown node type.");
		}
	}
	
	public static void resetIds(Element element) {
		// Seeds the numbering from the current time in milliseconds, so two calls made at
		// different times produce different id ranges.
		resetIds(element,System.currentTimeMillis());
	}
	
	/**
	 * Each element in the subtree gets id="NR<number>" in document order, and the returned value
	 * is larger than every number assigned. From 100, a root with two leaf children gets NR100,
	 * its first child NR101 (returning 102), its second child NR103 (returning 104), and the call
	 * returns 105.
	 */
	public static long resetIds(Element element, long val) {
		if ( element != null && element.getNodeType() == Node.ELEMENT_NODE ) {
			element.setAttribute("id","NR"+val);
			Element [] childs = DOMUtility.getChildElements( element );
			for ( int i=0; i < childs.length; i++ ) {
				val = val+1;
				long val2 = resetIds( childs[i], val ); 
				val = val2;
			}
			val = val+1;
		}
		return val;
	}
	
	/*
	 * Parses the given XML and appends a copy of its root element
	 * under the given element.
	 */
	public static void importXMLAsSubtree(Element subtreeRoot, String contentXml) 
			throws ParserConfigurationException, IOException, SAXException {
		
		if ( subtreeRoot == null ) {
			throw new NullPointerException("Cannot import XML under a null node.");
		}
		
		// This factory is neither namespace-aware nor validating, and gets the same entity
		// restrictions as parseDocumentFromString.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance(); 
		disableExternalEntities( factory, false );
	    DocumentBuilder builder = factory.newDocumentBuilder(); 
	    Document docImport = 
	    	builder.parse( new InputSource( new StringReader( contentXml ) ) );
	    // importNode makes a deep copy owned by subtreeRoot's document, because a node from
	    // another document cannot be appended directly; the copy is added after the existing
	    // children.
	    subtreeRoot.appendChild( subtreeRoot.getOwnerDocument().importNode(docImport.getDocumentElement(), true));
	}
	
	/*
	 * Checks the name by creating an element with it in a throwaway document.
	 */
	public static boolean isValidTagName(String tagName) {
		try {
			
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			// createElement throws a DOMException for a name that is not a legal XML name, so
			// "item" gives true and "1item" gives false.
			Element element = document.createElement(tagName);
		}
		catch (ParserConfigurationException e) {
			return false;
		}
		catch (DOMException e) {
			return false;
		}
		return true;
	}
}
