/*
 * Runs the FML-to-XSD generator over model files in a relative "models" directory and checks the
 * schema it produces. Three tests take the schema as bytes and check appinfo annotations,
 * associations, element names, types and nillable flags. The other three write a file into a
 * relative "generated" directory and check that it exists; one of them also parses it to check
 * element order. All parsing goes through loadXMLbytes and initDocument, which build a
 * namespace-aware DOM. The assertions use fixed positions from getElementsByTagNameNS, which lists
 * matches in document order, so they depend on the order in which the generator writes its output.
 */
package test.com.adobe.guides.generator;

import com.adobe.guides.generator.FmlToXsdGenerator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FmlToXsdGeneratorTest extends TestCase {
	
	String m_formsDir = "models";

	/**
	 * JUnit 3 passes the name of the test method to run through this constructor.
	 */
	public FmlToXsdGeneratorTest(String arg0) {
		super(arg0);
	}
	
	public static void main(String[] args) {
		// Runs every test method of this class in the text runner when the class is started
		// directly.
		TestRunner.run(FmlToXsdGeneratorTest.class);
	}
	
	public static Test suite() {
		TestSuite suite = new TestSuite();
		// addTestSuite collects every public no-argument method whose name starts with "test", so
		// a new test only has to follow that naming.
		suite.addTestSuite(FmlToXsdGeneratorTest.class);
		return suite;
	}

	/**
	 * @see TestCase#setUp()
	 */
	
	protected void setUp() throws Exception {
	}

	/**
	 * @see TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
	}
	
	public void test_generate_xsd_toBytes() {
		FmlToXsdGenerator generator = new FmlToXsdGenerator();
		try {
			// The model path is relative, so it resolves against the working directory the tests
			// run in.
			byte [] xsdBytes = generator.generateToBytes("models/PersonHolding.fml");
			Document xsdDocument = loadXMLbytes(xsdBytes);
			NodeList appinfoList = xsdDocument.getElementsByTagNameNS("http://www.w3.org/2001/XMLSchema", "appinfo");
			// Four appinfo elements are expected in document order. Index 0 belongs to the Holding
			// complex type and index 2 to Person; indexes 1 and 3 are not checked here.
			assertEquals("number of appinfo", 4, appinfoList.getLength());
			Element element = (Element)appinfoList.item(0);
			String primaryKey = element.getAttributeNS("http://ns.adobe.com/data-description/", "primaryKey");
			// A composite primary key is written as one attribute with the field names joined by
			// commas, so Holding's two key fields become "countyid,id".
			assertEquals("Holding primary key", "countyid,id", primaryKey);
			assertEquals("annotation parent", "annotation", element.getParentNode().getLocalName());
			// The appinfo element sits in xs:annotation, which sits in xs:complexType, so two
			// parent steps reach the owning type.
			Element complexTypeElement = (Element)(element.getParentNode().getParentNode());
			assertEquals("complexType for Holding", "complexType", complexTypeElement.getLocalName());
			assertEquals("complexType name is Holding", "Holding", complexTypeElement.getAttribute("name"));
			element = (Element)appinfoList.item(2);
			primaryKey = element.getAttributeNS("http://ns.adobe.com/data-description/", "primaryKey");
			assertEquals("Person primary key", "id", primaryKey);
			assertEquals("annotation parent", "annotation", element.getParentNode().getLocalName());
			complexTypeElement = (Element)(element.getParentNode().getParentNode());
			assertEquals("complexType for Person", "complexType", complexTypeElement.getLocalName());
			assertEquals("complexType name is Person", "Person", complexTypeElement.getAttribute("name"));
			NodeList associationsList = xsdDocument.getElementsByTagNameNS("http://ns.adobe.com/data-description/", "association");
			// Associations come from the data-description namespace, not the XML Schema one, so
			// they are looked up with a separate namespace URI.
			assertEquals("number of associations", 4, associationsList.getLength());
			Element associationElement = (Element)associationsList.item(0);
			// The key of a single-field association is the association name, a dot, the target
			// type and "/@" plus the target's key field, which gives "owner.Person/@id".
			assertEquals("owner association key", "owner.Person/@id", associationElement.getAttributeNS("http://ns.adobe.com/data-description/", "key"));
			assertEquals("owner association name", "owner", associationElement.getAttributeNS("http://ns.adobe.com/data-description/", "name"));
			assertEquals("owner association target", "Person", associationElement.getAttributeNS("http://ns.adobe.com/data-description/", "target"));
			associationElement = (Element)associationsList.item(1);
			assertEquals("spouse association key", "spouse.Person/@id", associationElement.getAttributeNS("http://ns.adobe.com/data-description/", "key"));
			assertEquals("spouse association name", "spouse", associationElement.getAttributeNS("http://ns.adobe.com/data-description/", "name"));
			assertEquals("spouse association target", "Person", associationElement.getAttributeNS("http://ns.adobe.com/data-description/", "target"));
			associationElement = (Element)associationsList.item(2);
			// With Holding's two-field key, the same pattern is built once for each key field and
			// the parts are joined by a comma: countyid gives
			// "primaryResidence.Holding/@countyid", id gives "primaryResidence.Holding/@id".
			assertEquals("primaryResidence association key", "primaryResidence.Holding/@countyid,primaryResidence.Holding/@id", associationElement.getAttributeNS("http://ns.adobe.com/data-description/", "key"));
			assertEquals("primaryResidence association name", "primaryResidence", associationElement.getAttributeNS("http://ns.adobe.com/data-description/", "name"));
			assertEquals("primaryResidence association target", "Holding", associationElement.getAttributeNS("http://ns.adobe.com/data-description/", "target"));
			associationElement = (Element)associationsList.item(3);
			// This association carries mappedBy with the value "owner", the name of the
			// association at index 0, and this test checks no key for it.
			assertEquals("holdings association reflects", "owner", associationElement.getAttributeNS("http://ns.adobe.com/data-description/", "mappedBy"));
			assertEquals("holdings association name", "holdings", associationElement.getAttributeNS("http://ns.adobe.com/data-description/", "name"));
			assertEquals("holdings association target", "Holding", associationElement.getAttributeNS("http://ns.adobe.com/data-description/", "target"));
		} catch (Exception ex) {
			// Any exception, including a failed parse, becomes a test failure that carries the
			// exception's message.
			assertTrue(ex.getMessage(), false);
		}
	}

	public void test_generate_all_types() {
		FmlToXsdGenerator generator = new FmlToXsdGenerator();
		try {
			byte [] xsdBytes = generator.generateToBytes("models/types.fml");
			Document xsdDocument = loadXMLbytes(xsdBytes);
      //make sure there are expected the number of each type
      
      NodeList elementList = xsdDocument.getElementsByTagNameNS("http://www.w3.org/2001/XMLSchema", "element");
      // Twelve elements: the root element, the repeating Types element, then one element for each
      // of the ten properties.
      assertEquals("number of elements", 12, elementList.getLength());
      Element element = (Element)elementList.item(0);
      assertEquals("element[0] name", "types", element.getAttribute("name"));
      element = (Element)elementList.item(1);
      // Index 1 is the element that repeats each Types record. Its minOccurs of 0 and maxOccurs of
      // unbounded allow any number of records, including none.
      assertEquals("element[1] name", "Types", element.getAttribute("name"));
      assertEquals("element[1] type", "Types", element.getAttribute("type"));
      assertEquals("element[1] maxOccurs", "unbounded", element.getAttribute("maxOccurs"));
      assertEquals("element[1] minOccurs", "0", element.getAttribute("minOccurs"));

      element = (Element)elementList.item(2);
      assertEquals("element[3] name", "id", element.getAttribute("name"));
      assertEquals("element[3] type", "xs:string", element.getAttribute("type"));

      element = (Element)elementList.item(3);
      assertEquals("element[4] name", "boolean", element.getAttribute("name"));
      assertEquals("element[4] type", "xs:boolean", element.getAttribute("type"));

      element = (Element)elementList.item(4);
      assertEquals("element[5] name", "char", element.getAttribute("name"));
      // The FML char type maps to xs:byte, not to a string type.
      assertEquals("element[5] type", "xs:byte", element.getAttribute("type"));

      element = (Element)elementList.item(5);
      assertEquals("element[6] name", "date", element.getAttribute("name"));
      assertEquals("element[6] type", "xs:date", element.getAttribute("type"));

      element = (Element)elementList.item(6);
      assertEquals("element[7] name", "double", element.getAttribute("name"));
      assertEquals("element[7] type", "xs:double", element.getAttribute("type"));

      element = (Element)elementList.item(7);
      assertEquals("element[8] name", "float", element.getAttribute("name"));
      assertEquals("element[8] type", "xs:float", element.getAttribute("type"));

      element = (Element)elementList.item(8);
      assertEquals("element[9] name", "integer", element.getAttribute("name"));
      assertEquals("element[9] type", "xs:integer", element.getAttribute("type"));

      element = (Element)elementList.item(9);
      assertEquals("element[10] name", "long", element.getAttribute("name"));
      assertEquals("element[10] type", "xs:long", element.getAttribute("type"));

      element = (Element)elementList.item(10);
      assertEquals("element[11] name", "opaque", element.getAttribute("name"));
      // Opaque values are written as xs:string, as are id and string.
      assertEquals("element[11] type", "xs:string", element.getAttribute("type"));

      element = (Element)elementList.item(11);
      assertEquals("element[12] name", "string", element.getAttribute("name"));
      assertEquals("element[12] type", "xs:string", element.getAttribute("type"));
      
		} catch (Exception ex) {
			assertTrue(ex.getMessage(), false);
		}
	}

    public void test_generate_inline() {
        FmlToXsdGenerator generator = new FmlToXsdGenerator();
        try {
            // Deleting an older copy first means the existence check can only pass if this run
            // wrote the file.
            File xsdFile = new File("generated/inline.xsd");
            if (xsdFile.exists()) {
            	xsdFile.delete();
            }
            // The output path is the directory argument joined with the file name, which matches
            // the path the test then checks.
            generator.generateToFile("models/inline.fml", "generated", "inline.xsd");
            xsdFile = new File("generated/inline.xsd");
            // Only the file's existence is checked here, not its content.
            assertTrue("xsd file created", xsdFile.exists());
        } catch (Exception ex) {
            assertTrue(ex.getMessage(), false);
        }
    }

	public void test_generate_xsd_toFile() {
		FmlToXsdGenerator generator = new FmlToXsdGenerator();
		try {
			File xsdFile = new File("generated/ph.xsd");
			if (xsdFile.exists()) {
				xsdFile.delete();
			}
			// Uses the same model as the byte test, so a difference between the two would point to
			// the file-writing path and not to schema generation.
			generator.generateToFile("models/PersonHolding.fml", "generated", "ph.xsd");
			xsdFile = new File("generated/ph.xsd");
			assertTrue("xsd file created", xsdFile.exists());
        } catch (Exception ex) {
            assertTrue(ex.getMessage(), false);
        }
	}

  /*

  Test that the schema is sorted.
  */

  public void test_generate_sort_toFile() {
		FmlToXsdGenerator generator = new FmlToXsdGenerator();
		try {
			File xsdFile = new File("generated/reversesorted.xsd");
			if (xsdFile.exists()) {
				xsdFile.delete();
			}
			// The model is named reversesorted, but the check below expects the generated elements
			// in ascending order.
			generator.generateToFile("models/reversesorted.fml", "generated", "reversesorted.xsd");
			xsdFile = new File("generated/reversesorted.xsd");
			assertTrue("xsd file created", xsdFile.exists());
            FileInputStream xsdStream = new FileInputStream("generated/reversesorted.xsd");
            // The written file is read back through the same builder as the byte tests; passing a
            // null document makes initDocument parse the input source.
            Document xsdDocument = initDocument(null, new InputSource(xsdStream));
            xsdStream.close();
            NodeList elementList = xsdDocument.getElementsByTagNameNS("http://www.w3.org/2001/XMLSchema", "element");
            // Seventeen elements are expected in total, but only the first nine are checked for
            // name and order.
            assertEquals("number of elements", 17, elementList.getLength());
            Element element = (Element)elementList.item(0);
            // Document order puts the root element first, ahead of the sorted type elements.
            assertEquals("element[0] name", "reversesorted", element.getAttribute("name"));
            element = (Element)elementList.item(1);
            assertEquals("element[1] name", "A", element.getAttribute("name"));
            element = (Element)elementList.item(2);
            assertEquals("element[1] name", "B", element.getAttribute("name"));
            element = (Element)elementList.item(3);
            assertEquals("element[1] name", "C", element.getAttribute("name"));
            element = (Element)elementList.item(4);
            assertEquals("element[1] name", "D", element.getAttribute("name"));
            element = (Element)elementList.item(5);
            assertEquals("element[1] name", "E", element.getAttribute("name"));
            element = (Element)elementList.item(6);
            assertEquals("element[1] name", "F", element.getAttribute("name"));
            element = (Element)elementList.item(7);
            assertEquals("element[1] name", "G", element.getAttribute("name"));
            element = (Element)elementList.item(8);
            // Z follows G, so the sort puts names in alphabetical order and does not follow the
            // order of the source model.
            assertEquals("element[1] name", "Z", element.getAttribute("name"));
        } catch (Exception ex) {
            assertTrue(ex.getMessage(), false);
        }
	}

	public void test_generate_xsd_nested_variants() {
		FmlToXsdGenerator generator = new FmlToXsdGenerator();
		try {
			byte [] xsdBytes = generator.generateToBytes("models/NestedVariants.fml");
			Document xsdDocument = loadXMLbytes(xsdBytes);
			NodeList complexTypeList = xsdDocument.getElementsByTagNameNS("http://www.w3.org/2001/XMLSchema", "complexType");
			// Two complex types are expected; the properties checked below belong to the second
			// one.
			assertEquals("number of complex types", 2, complexTypeList.getLength());
			//we need the 2nd one
			Element complexTypeElement = (Element)complexTypeList.item(1);
			// Called on an element, getElementsByTagNameNS searches only below that element, so
			// the first complex type's elements are not counted.
			NodeList elementList = complexTypeElement.getElementsByTagNameNS("http://www.w3.org/2001/XMLSchema", "element");
			assertEquals("number of properties", 21, elementList.getLength());
			Element element = (Element)elementList.item(0);
			assertEquals("element[0].name", "id", element.getAttribute("name"));
			assertEquals("element[0].type", "xs:integer", element.getAttribute("type"));
			// DOM getAttribute returns an empty string when an attribute is missing, so "" means
			// minOccurs was not written and the schema default of 1 applies.
			assertEquals("element[0].minOccurs", "", element.getAttribute("minOccurs"));
			element = (Element)elementList.item(1);
			assertEquals("element[1].name", "selector1", element.getAttribute("name"));
			assertEquals("element[1].type", "xs:integer", element.getAttribute("type"));
			// The selector property is written without nillable, while the data, derived and
			// constraint properties that follow it are marked nillable="true".
			assertEquals("element[1].nillable", "", element.getAttribute("nillable"));
			element = (Element)elementList.item(2);
			assertEquals("element[2].name", "data1", element.getAttribute("name"));
			assertEquals("element[2].type", "xs:integer", element.getAttribute("type"));
			assertEquals("element[2].nillable", "true", element.getAttribute("nillable"));
			element = (Element)elementList.item(3);
			assertEquals("element[3].name", "derived1", element.getAttribute("name"));
			assertEquals("element[3].type", "xs:integer", element.getAttribute("type"));
			assertEquals("element[3].nillable", "true", element.getAttribute("nillable"));
			element = (Element)elementList.item(4);
			assertEquals("element[4].name", "constraint1", element.getAttribute("name"));
			assertEquals("element[4].type", "xs:boolean", element.getAttribute("type"));
			assertEquals("element[4].nillable", "true", element.getAttribute("nillable"));
			// Index 20 is the last of the 21 properties, so this also checks that the constraint3
			// property is written last.
			element = (Element)elementList.item(20);
			assertEquals("element[20].name", "constraint3", element.getAttribute("name"));
			assertEquals("element[20].type", "xs:boolean", element.getAttribute("type"));
			assertEquals("element[20].nillable", "true", element.getAttribute("nillable"));
		} catch (Exception ex) {
			assertTrue(ex.getMessage(), false);
		}
	}

  public static Document loadXMLbytes(byte[] XMLBytes)throws SAXException, IOException, ParserConfigurationException {
    // The bytes are wrapped in an in-memory stream so they can be parsed without a temporary file.
    InputSource oInputSource = new InputSource(new ByteArrayInputStream(XMLBytes));
    return initDocument(null, oInputSource);
  }
  
  public static Document initDocument(Document oDocument,InputSource oInputSource)throws SAXException,IOException,ParserConfigurationException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Namespace awareness has to be on for getElementsByTagNameNS and getAttributeNS to match
		// anything; without it, nodes carry no namespace or local name.
		dbf.setNamespaceAware(true);
		// The generated schema is only parsed, not checked against a DTD.
		dbf.setValidating(false);
		// do not resolve external entities
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// setFeature throws ParserConfigurationException if the parser implementation does not
		// support a feature, and that exception reaches the test's catch block.
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		// With no document passed in, the input source is parsed if one is given; otherwise an
		// empty document is created.
		if(oDocument == null ) {
			if(oInputSource != null) {
				oDocument = db.parse(oInputSource);
			} else {
				oDocument = db.newDocument();
			}

		} else {
			// When a document is passed in, a new empty document is returned in its place and the
			// input source is not read.
			oDocument = db.newDocument();
		}
		return oDocument;
	}

};
