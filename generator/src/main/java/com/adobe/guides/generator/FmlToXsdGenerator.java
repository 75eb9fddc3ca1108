/*
 * Converts an FML model file into an XML Schema document. generateToBytes loads the model through
 * the library's loader, and generateFiberModelToBytes builds a DOM whose xs:schema root holds one
 * element listing the persistent entities, followed by one named complexType per entity.
 * generateRoot must run before generateTypes because it fills entityMap, which
 * persistentEntityReferenceToXsd reads to resolve referenced entities by type expression.
 * Properties, inlines and variants are walked recursively from entityChildrenToXsd, and dd:
 * namespace annotations carry primary keys and associations. The DOM is serialized by an indented
 * UTF-8 transformer, and main runs generateToFile once per model path given on the command line.
 */
package com.adobe.guides.generator;

import com.adobe.guides.generator.utilities.GetOpt;

import fiber.core.api.BuildContext;
import fiber.core.api.Model;
import fiber.core.api.entity.DataProperty;
import fiber.core.api.entity.Entity;
import fiber.core.api.entity.EntityChild;
import fiber.core.api.entity.IdProperty;
import fiber.core.api.entity.Inline;
import fiber.core.api.entity.Property;
import fiber.core.api.entity.Variant;
import fiber.core.api.entity.VariantCase;
import fiber.core.api.entity.VariantDefault;
import fiber.core.api.type.Type;
import fiber.core.impl.BuildContextImpl;
import fiber.core.impl.FmlModelPersistenceFactory;
import fiber.core.impl.LocationImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FmlToXsdGenerator {
	/**
	 * Namespace of every dd: attribute and element; it is bound once on the schema root with an
	 * explicit xmlns:dd attribute.
	 */
	public static final String DD_NS = "http://ns.adobe.com/data-description/";
	public static final String XS_NS = "http://www.w3.org/2001/XMLSchema";
	public static final String SCHEMA_LOCATION = "vo.xsd";
	/**
	 * Prepended to the local name of every XSD element created here and to the built-in type names
	 * returned by typeExpressionToXsdType.
	 */
	public static final String XS_PREFIX = "xs:";

	/**
	 * Entities keyed by name, filled by generateRoot; persistentEntityReferenceToXsd looks
	 * entities up here by type expression, so the map must be complete before any complexType is
	 * generated.
	 */
	private HashMap<String, Entity> entityMap = new HashMap<String, Entity>();
	/**
	 * Lowercased model name set by generateFiberModelToBytes; it names the root element and the
	 * default output file, so generateToFile reads it only after generateToBytes has set it, e.g.
	 * model "Orders" gives orders.xsd.
	 */
	private String modelName = "";

	/**
	 * Writes nothing and raises nothing when serialization fails and generateToBytes returns null;
	 * a null or empty file name falls back to the model-derived name.
	 */
	public void generateToFile(String fmlPath, String outputDir, String sOutputXsd)
			throws Exception {
		System.out.println("output path : " + outputDir);
		byte[] generatedBytes = generateToBytes(fmlPath);
		if (generatedBytes != null) {
			if (sOutputXsd == null || sOutputXsd.length() == 0) {
				sOutputXsd = modelName + ".xsd";
			}
			// The path is joined with a plain "/", so it always has a parent directory, which
			// writeFile needs; outputDir "generated" and model "Orders" give generated/orders.xsd.
			String sXsdPath = outputDir + "/" + sOutputXsd;
			if (!writeFile(sXsdPath, generatedBytes)) {
				throw new IOException("can't write " + sXsdPath);
			}
			System.out.println("XSD generated to " + sXsdPath);
		}
	}

	/**
	 * Build a fiber model from a path
	 * 
	 * @param fmlPath
	 * @throws Exception 
	 */
	public byte[] generateToBytes(String fmlPath) throws Exception {
		System.out.println("model path  : " + fmlPath);

		FileInputStream inputStream = new FileInputStream(fmlPath);
		if (inputStream == null) {
			throw new BadFiberModelException("can't open fml file " + fmlPath);
		}
		// No charset is passed, so the reader decodes with the platform default.
		InputStreamReader modelFML = new InputStreamReader(inputStream);

		Writer messages = new StringWriter();
		// Build messages go to a StringWriter so they can be put into the exception text when
		// loading yields no model.
		BuildContext buildContext = new BuildContextImpl(messages, 2);
		Model fiberModel;
		try {
			fiberModel = new FmlModelPersistenceFactory().newModelLoader()
					.loadModel(modelFML, new LocationImpl(fmlPath), buildContext);
		} finally {
			// Closing in finally releases the file even when the loader throws.
			modelFML.close();
		}
		if (fiberModel == null) {
			throw new BadFiberModelException(new String(
					"Fiber model load failed : " + messages.toString()));
		}
		return generateFiberModelToBytes(fiberModel);
	}

	public byte[] generateFiberModelToBytes(Model fiberModel)
			throws Exception {
		// A null model yields null, which generateToFile treats as nothing to write.
		if (fiberModel == null) {
			return null;
		}
		modelName = fiberModel.getName().toLowerCase();
		// With both arguments null, initDocument returns a new empty namespace-aware document.
		Document outDoc = initDocument(null, null);

		Element root = outDoc.createElementNS(XS_NS, XS_PREFIX + "schema");
		root.setAttribute("xmlns:dd", DD_NS);
		outDoc.appendChild(root);

		Collection<Entity> entities = fiberModel.getEntities();
		// Each pass gets a fresh iterator because iterating consumes it; the root pass comes first
		// since it registers every entity in entityMap before any reference is resolved.
		generateRoot(modelName, entities.iterator(), root);
		generateTypes(entities.iterator(), root);
		return toBytes(outDoc);
	}

	// <xs:element name="vo">
	// <xs:complexType><xs:sequence><xs:element name="collection1"
	// type="collectionType1" minOccurs="0" maxOccurs="unbounded"/>
	// <xs:element name="collection1"
	// type="collectionType1" minOccurs="0" maxOccurs="unbounded"/>
	// .... </xs:sequence></xs:complexType></xs:element>

	private Element generateRoot(String rootName, Iterator<Entity> iterator,
			Element parentElement) {
		// Builds the model-named root element with an anonymous complexType and sequence;
		// entityToXsdElement adds a child only for persistent entities, while every entity is
		// registered in entityMap.
		Document document = parentElement.getOwnerDocument();
		Element elementElement = document.createElementNS(XS_NS, XS_PREFIX
				+ "element");
		elementElement.setAttribute("name", rootName);
		parentElement.appendChild(elementElement);
		Element complexTypeElement = document.createElementNS(XS_NS,
				XS_PREFIX + "complexType");
		elementElement.appendChild(complexTypeElement);
		Element sequenceElement = document.createElementNS(XS_NS, XS_PREFIX
				+ "sequence");
		complexTypeElement.appendChild(sequenceElement);

		while (iterator.hasNext()) {
			Entity currentEntity = iterator.next();
			entityMap.put(currentEntity.getName(), currentEntity);
			entityToXsdElement(currentEntity, sequenceElement, true);
		}

		return elementElement;
	}
	
	/*
	 * for element "elementElement" insert it in parentElement ordered by name
	 */
	private Element addToRoot( Element parentElement, Element elementElement ) {
		NodeList childNodes = parentElement.getChildNodes();
		int i = 0;
		for( ; i < childNodes.getLength(); ++i ) {
			Node child = childNodes.item(i);
			if( child.getNodeType() == Node.ELEMENT_NODE && child.getLocalName().equals("element") ) {
				String childName = ((Element)child).getAttribute("name");
				if( elementElement.getAttribute("name").compareTo(childName) < 0 ) {
					parentElement.insertBefore( elementElement, child );
					break;
				}
			}
		}
		// After a break, i stays below the list length, which the insert has just grown, so the
		// element is appended only when no larger name was found.
		if( i == childNodes.getLength() ) {
			parentElement.appendChild(elementElement);
		}
		return elementElement;
	}
	

	/**
	 * Every entity, persistent or not, gets a named complexType appended after the root element,
	 * in the collection's iteration order.
	 */
	Element generateTypes(Iterator<Entity> iterator, Element parentElement) {
		while (iterator.hasNext()) {
			Entity currentEntity = iterator.next();
			entityToXsdComplexType(currentEntity, parentElement);
		}

		return parentElement;
	}

	// <xs:complexType name="..."><xs:annotation><xs:appinfo
	// dd:primaryKey="obj1,obj2"/></xs:appinfo.../xs:annotation>...</xsd:complexType>
	Element generateKeysForEntity(Entity entity, Element parentElement) {
		// Annotation and appinfo go through appendCombinedElement so an existing pair under this
		// complexType is reused; the returned elements must be used because the fresh ones may
		// have been merged away.
		Document document = parentElement.getOwnerDocument();
		Element annotationElement = document.createElementNS(XS_NS,
				XS_PREFIX + "annotation");
		annotationElement = appendCombinedElement(parentElement,
				annotationElement);
		Element appinfoElement = document.createElementNS(XS_NS, XS_PREFIX
				+ "appinfo");

		appinfoElement = appendCombinedElement(annotationElement,
				appinfoElement);

		// Id property names are comma-joined in getIdProperties order, e.g. ids "id" and "version"
		// give "id,version".
		String primaryKey = "";
		Iterator<IdProperty> iterator = entity.getIdProperties().iterator();
		while (iterator.hasNext()) {
			IdProperty idProperty = iterator.next();
			if (primaryKey.length() > 0) {
				primaryKey += ",";
			}
			primaryKey += idProperty.getName();
		}

		appinfoElement.setAttributeNS(DD_NS, "dd:primaryKey", primaryKey);
		return parentElement;
	}
	
	// if an element with the same name already exists under this parent, merge
	// into that one, otherwise insert it
	Element appendCombinedElement( Element parentElement, Element appendElement ) {
		String elementName = appendElement.getLocalName();
		Node firstElement = null;
		Element existingElement = null;
		NodeList list = parentElement.getChildNodes();
		int len = list.getLength();
		int i = 0;
		for (; i < len; ++i) {
			Node child = list.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				if (i == 0) {
					firstElement = child;
				}
				if (child.getLocalName().equals(elementName)) {
					existingElement = (Element) child;
					break;
				}
			}
		}
		
		if( existingElement == null ) {
			parentElement.insertBefore(appendElement, firstElement);
		}
		else {
			list = appendElement.getChildNodes();
			for( i = 0; i < list.getLength(); ++i )
			{
				existingElement.appendChild(list.item(i));
			}
			appendElement = existingElement;
		}

		return appendElement;
	}

	// <xs:element name="Document" type="type"
	// minOccurs="0" maxOccurs="unbounded"/>
	private Element entityToXsdElement(Entity entity, Element parentElement,
			boolean multiple) {
		Document document = parentElement.getOwnerDocument();
		if (entity.isPersistentEntity()) {
			System.out.println("generating root element for persistent entity : " + entity.getName());
			Element elementElement = document.createElementNS(XS_NS,
					XS_PREFIX + "element");
			elementElement.setAttribute("name", entity.getName());
			elementElement.setAttribute("type", entity.getName());
			if (multiple) {
				elementElement.setAttribute("minOccurs", "0");
				elementElement.setAttribute("maxOccurs", "unbounded");
				addToRoot( parentElement, elementElement );
			}
			else {
			  parentElement.appendChild(elementElement);
			}
			return elementElement;
		}

		return null;
	}

	// inlines are written a child elements of the current element
	// variants are written as xs:choice of singles
	private Element entityToXsdComplexType(Entity entity, Element parentElement) {
		System.out.println("generating complex type for entity : " + entity.getName());

		Document document = parentElement.getOwnerDocument();
		Element complexTypeElement = document.createElementNS(XS_NS,
				XS_PREFIX + "complexType");
		complexTypeElement.setAttribute("name", entity.getName());
		parentElement.appendChild(complexTypeElement);
		if (entity.isPersistentEntity()) {
			generateKeysForEntity(entity, complexTypeElement);
		}
		entityChildrenToXsd(entity, entity.getChildList(), complexTypeElement,
				true);

		return complexTypeElement;
	}

	/**
	 * Recursive walk over the children. With includeSequence, a new xs:sequence becomes the
	 * container for everything below it; inlines recurse without one so their children flatten
	 * into the current container; variants become xs:choice. Only data and derived properties are
	 * emitted, and children of any other kind are passed over. The container in use is returned.
	 */
	private Element entityChildrenToXsd(Entity entity, List<EntityChild> childList,
			Element parentElement, boolean includeSequence) {
		Document document = parentElement.getOwnerDocument();
		if (includeSequence) {
			Element sequenceElement = document.createElementNS(XS_NS,
					XS_PREFIX + "sequence");
			parentElement.appendChild(sequenceElement);
			parentElement = sequenceElement;
		}

		Iterator<EntityChild> iterator = childList.iterator();

		while (iterator.hasNext()) {
			EntityChild entityChild = iterator.next();
			if (entityChild.isProperty()) {
				Property property = (Property) entityChild;
				if (property.isData() || property.isDerived()) {
					dataPropertyToXsd(entity, property, parentElement);
				}
			} else if (entityChild.isInline()) {
				// In the xsd, there's no such thing as inlines.
				Inline inline = (Inline) entityChild;
				// The outer entity is passed on, so properties of the inlined entity are generated
				// as if declared on the outer one.
				entityChildrenToXsd(entity, inline.getEntity().getChildList(),
						parentElement, false);
			} else if (entityChild.isVariant()) {
				variantToXsd(entity, (Variant) entityChild, parentElement);
			}
		}

		return parentElement;
	}

	// variant : on xsd, choice of following children
	private Element variantToXsd(Entity entity, Variant variant, Element parentElement) {
		Document document = parentElement.getOwnerDocument();
		Element choiceElement = document.createElementNS(XS_NS, XS_PREFIX
				+ "choice");
		parentElement.appendChild(choiceElement);

		Iterator<VariantCase> caseIterator = variant.getCases().iterator();
		while (caseIterator.hasNext()) {
			variantCaseChildrenToXsd(entity, caseIterator.next().getChildList(),
					choiceElement);
		}
		VariantDefault variantDefault = variant.getDefault();
		if (variantDefault != null) {
			variantCaseChildrenToXsd(entity, variantDefault.getChildList(),
					choiceElement);
		} else {
			choiceElement.setAttribute("minOccurs", "0");
		}

		return parentElement;
	}

	private Element variantCaseChildrenToXsd(Entity entity, List<EntityChild> childList,
			Element parentElement) {
		return entityChildrenToXsd(entity, childList, parentElement, true);
	}

	/**
	 * Two paths: a reflected property creates no element, and the mapped-by expression is passed
	 * so typeToXsd attaches an association to the enclosing container; any other property gets an
	 * element appended before typeToXsd runs, which lets persistentEntityReferenceToXsd reach its
	 * parent node. The result is always null.
	 */
	private Element dataPropertyToXsd(Entity entity, Property property, Element parentElement) {
		String reflects = null;
		if (isReflection(property)) {
			// if reflection, only write the reference
			DataProperty dataProperty = (DataProperty) property;
			reflects = dataProperty.getMappedByExpression();
		} else {
			// <xs:element name="bar" type="byteType" minOccurs="0"
			// maxOccurs="unbounded">
			Document document = parentElement.getOwnerDocument();
			Element elementElement = document.createElementNS(XS_NS,
					XS_PREFIX + "element");
			elementElement.setAttribute("name", property.getName());

			// element is literally optional, meaning it can be empty
			boolean idProperty = false;
			// Derived properties keep these defaults, so they count as optional non-id properties.
			boolean optional = true;
			if (property.isData()) {
				DataProperty dataProperty = (DataProperty) property;
				idProperty = dataProperty.isId();
				optional = dataProperty.isOptional();
			}
			
			// No guard, not an id and optional gives minOccurs 0; a guarded optional property
			// keeps its required occurrence but becomes nillable; id or non-optional properties
			// get neither, e.g. an unguarded id stays required.
			if (!property.hasGuard() && !idProperty && optional) {
				elementElement.setAttribute("minOccurs", "0");
			}
			else if( property.hasGuard() && optional )
			{
				elementElement.setAttribute("nillable", "true");
			}

			parentElement.appendChild(elementElement);
			parentElement = elementElement;
		}

		typeToXsd(entity, property, property.getType(), parentElement, reflects, Boolean.FALSE);
		return null;
	}

	/**
	 * Checks run in a fixed order: persistent entity becomes an association annotation,
	 * non-persistent entity becomes a type reference to that entity's complexType, a collection
	 * recurses on its leaf type with isCollection set, and anything else maps to an XSD built-in
	 * type.
	 */
	private Element typeToXsd(Entity entity, Property property, Type type, Element parentElement,
			String reflects, Boolean isCollection) {
		String typeExpression = type.getExpression();
		if (type.isPersistentEntity()) {
			// hash reference to persistent entity
			persistentEntityReferenceToXsd(entity, property, type, parentElement,
					reflects, isCollection.booleanValue());
			return parentElement;
		}
		if (type.isNonPersistentEntity()) {
			parentElement.setAttribute("type", typeExpression);
			return parentElement;
		}
		if (type.isCollectionType()) {
			// <xs:element name="bar" type="byteType" minOccurs="0"
			// maxOccurs="unbounded">
			typeToXsd(entity, property, type.getLeafType(), parentElement, reflects,
					Boolean.TRUE);
			// For a reflection, parentElement is the enclosing container rather than a property
			// element, so occurrence bounds are left off it.
			if (reflects == null) {
				parentElement.setAttribute("minOccurs", "0");
				parentElement.setAttribute("maxOccurs", "unbounded");
			}
			return parentElement;
		}

		parentElement.setAttribute("type",
				typeExpressionToXsdType(typeExpression));
		return parentElement;
	}	
	
	/**
	 * True only for data properties that name a mapped-by property; derived properties never
	 * count.
	 */
	private boolean isReflection(Property property) {
		// if reflection, only write the reference
		if (property.isData()) {
			DataProperty dataProperty = (DataProperty) property;
			return (dataProperty.getMappedByProperty() != null);
		}
		return false;
	}

	/*
	 * String: The UTF-8 character set. Boolean: The values true and false.
	 * Char: An 8-bit ASCII character. Date: ISO-8601 dates. Double: The IEEE
	 * 64-bit floating point number. Float: The IEEE 32-bit floating point
	 * number. Integer: The signed 32-bit Java integer type. Long: The signed
	 * 64-bit Java integer type. Opaque: Opaque object types that map to API
	 * object types. (Opaque object types are serialized as {@link String}
	 * objects so they are deserializable.)
	 */
	private String typeExpressionToXsdType(String typeExpression) {

		if ("string".equals(typeExpression)) {
			// The UTF-8 character set.
			return XS_PREFIX + "string";
		}
		if ("boolean".equals(typeExpression)) {
			// The values true and false.
			return XS_PREFIX + "boolean";
		}
		if ("char".equals(typeExpression)) {
			// An 8-bit ASCII character.
			return XS_PREFIX + "byte";
		}
		if ("date".equals(typeExpression)) {
			// ISO-8601 dates.
			return XS_PREFIX + "date";
		}
		if ("double".equals(typeExpression)) {
			// The IEEE 64-bit floating point number.
			return XS_PREFIX + "double";
		}
		if ("float".equals(typeExpression)) {
			// The IEEE 32-bit floating point number.
			return XS_PREFIX + "float";
		}
		if ("integer".equals(typeExpression)) {
			// The signed 32-bit Java integer type.
			return XS_PREFIX + "integer";
		}
		if ("long".equals(typeExpression)) {
			// The signed 64-bit Java integer type.
			return XS_PREFIX + "long";
		}
		if ("opaque".equals(typeExpression)) {
			// Opaque object types that map to API object types. (Opaque object
			// types are serialized as {@link String} objects so they are
			// deserializable.)
			return XS_PREFIX + "string";
		}

		return "";
	}

	/**
	 * Accepts the same names as typeExpressionToXsdType except "opaque", so an opaque id in a
	 * reference becomes a nested element rather than an attribute.
	 */
	private boolean isPrimitiveType(String typeExpression ) {
		if ("string".equals(typeExpression)) {
			// The UTF-8 character set.
			return true;
		}
		if ("boolean".equals(typeExpression)) {
			// The values true and false.
			return true;
		}
		if ("char".equals(typeExpression)) {
			// An 8-bit ASCII character.
			return true;
		}
		if ("date".equals(typeExpression)) {
			// ISO-8601 dates.
			return true;
		}
		if ("double".equals(typeExpression)) {
			// The IEEE 64-bit floating point number.
			return true;
		}
		if ("float".equals(typeExpression)) {
			// The IEEE 32-bit floating point number.
			return true;
		}
		if ("integer".equals(typeExpression)) {
			// The signed 32-bit Java integer type.
			return true;
		}
		if ("long".equals(typeExpression)) {
			// The signed 64-bit Java integer type.
			return true;
		}		
		return false;
	}

	// writes a dd:association annotation for a reference to a persistent entity,
	// plus the wrapped ids of the referenced entity as its key
	private Element persistentEntityReferenceToXsd(Entity entity, Property property, Type type,
			Element parentElement, String reflects, boolean isCollection) {
		Document document = parentElement.getOwnerDocument();
		Entity entityRef = entityMap.get(type.getExpression());
		if (entity != null) {
			Element annotationElement = document.createElementNS(XS_NS,
					XS_PREFIX + "annotation");
			Element appinfoElement = document.createElementNS(XS_NS,
					XS_PREFIX + "appinfo");
			Element associationElement = document.createElementNS(DD_NS,
					"dd:association");
			// set ref and name
			appinfoElement.appendChild(associationElement);
			associationElement.setAttributeNS(DD_NS, "dd:name",
					property.getName());
			associationElement
					.setAttributeNS(DD_NS, "dd:target", entityRef.getName());

			if (isCollection) {
				associationElement.setAttributeNS(DD_NS, "dd:maxOccur", "-1");
			}
			if (reflects != null && reflects.length() >= 0) {
				associationElement.setAttributeNS(DD_NS, "dd:mappedBy", reflects);
				annotationElement = appendCombinedElement( parentElement, annotationElement );
				appinfoElement = appendCombinedElement( annotationElement, appinfoElement );
				return parentElement;
			} 
			else {
				// The property element was appended by dataPropertyToXsd before this call, so its
				// parent is the enclosing sequence or choice.
				annotationElement = appendCombinedElement( (Element)parentElement.getParentNode(), annotationElement );
				appinfoElement = appendCombinedElement( annotationElement, appinfoElement );				
				Element complexTypeElement = document.createElementNS(XS_NS,XS_PREFIX + "complexType");
				parentElement.appendChild( complexTypeElement );		
				// Replaces the name set by dataPropertyToXsd, e.g. property "owner" referencing
				// "User" becomes element "owner.User".
				parentElement.setAttribute("name", property.getName() + "." + entityRef.getName());
				Element sequenceElement = null;
				// set list of wrapped ids to key attribute (one per key, for foreign key)
				String key = "";
				Iterator<IdProperty> iterator = entityRef.getIdProperties().iterator();
				while (iterator.hasNext()) {
					IdProperty idProperty = iterator.next();
					Element idElement;
					String attributePrefix = "";
					// Primitive ids become required attributes and are addressed with "@" in the
					// key path; other ids become elements in a sequence created on first need, so
					// an all-primitive key yields a complexType with attributes only.
					boolean primitiveType = isPrimitiveType( idProperty.getTypeExpression() );
					if( primitiveType ) {
						idElement = document.createElementNS(XS_NS, XS_PREFIX + "attribute");
						idElement.setAttribute("name", idProperty.getName());
						idElement.setAttribute("use", "required");	
						complexTypeElement.appendChild(idElement);
						attributePrefix = "@";						
					}
					else {
						idElement = document.createElementNS(XS_NS, XS_PREFIX + "element");
						idElement.setAttribute("name", idProperty.getName() + "." + entityRef.getName());
						if( sequenceElement == null ) {
							sequenceElement = document.createElementNS(XS_NS, XS_PREFIX + "sequence");
							complexTypeElement.appendChild(sequenceElement);
						}
						sequenceElement.appendChild(idElement);	
					}
					// Each id node gets its type through the same dispatch, with the referenced
					// entity as context and no reflection.
					typeToXsd(entityRef, idProperty, idProperty.getType(), idElement, null, Boolean.FALSE);
					
					if (key.length() > 0) {
						key += ",";
					}
					// e.g. property "owner", target "User", string id "id" gives "owner.User/@id";
					// several ids are comma-joined.
					key += property.getName() + "." + entityRef.getName() + "/" + attributePrefix + idProperty.getName();
				}
				associationElement.setAttributeNS(DD_NS, "dd:key", key);
			}												
		}
		return parentElement;
	}

	/**
	 * Creates missing parent directories, ignoring the mkdirs result, and reports any write
	 * failure as false after printing it; the stream is closed by try-with-resources either way.
	 */
	private static boolean writeFile(String file, byte[] data) {
		File out = new File(file);
		File path = new File(out.getParent());
		path.mkdirs();

		try (FileOutputStream oFile = new FileOutputStream(file)) {
			oFile.write(data);
			return true;
		} catch (Exception e) {
			System.out.println("writeFile failed: " + e);
			return false;
		}
	}

	/**
	 * A null side returns the other, and two nulls give ""; exactly one separator is kept, e.g.
	 * ("a/", "/b") and ("a", "b") both give "a/b".
	 */
	public static String joinPaths(String first, String second) {
		if (first == null && second != null) {
			return second;
		} else if (first != null && second == null) {
			return first;
		} else if (first == null && second == null) {
			return "";
		}

		if (first.endsWith("/") && second.startsWith("/")) {
			return first + second.substring(1);
		} else if (first.endsWith("/") || second.startsWith("/")) {
			return first + second;
		} else {
			return first + "/" + second;
		}
	}

	/**
	 * Serialization errors are printed and turned into null, which generateToFile takes as nothing
	 * to write.
	 */
	public byte[] toBytes(Document outDoc) {
		try {
			return toXML(new DOMSource(outDoc));
		} catch (Exception e) {
			System.out.println(e);
			return null;
		}
	}

	/**
	 * Namespace awareness is needed because the code builds nodes with createElementNS and matches
	 * them by getLocalName. A null document with an input source parses it, both null give a new
	 * empty document, and a non-null document is replaced by a new empty one.
	 */
	public static Document initDocument(Document oDocument, InputSource oInputSource)
			throws SAXException, IOException, ParserConfigurationException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		dbf.setValidating(false);
		// do not resolve external entities when parsing input
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// Parser that produces DOM object trees from XML content
		DocumentBuilder db = dbf.newDocumentBuilder();
		// reset the DOM Model to be empty
		if (oDocument == null) {
			// produce a DOM representation from scratch
			if (oInputSource != null)
				oDocument = db.parse(oInputSource);
			else
				oDocument = db.newDocument();
		} else {
			// create the XML document for output
			oDocument = db.newDocument();
		}
		return oDocument;
	}

	/**
	 * Output is UTF-8, indented and starts with an XML declaration.
	 */
	private static byte[] toXML(DOMSource oSource) throws Exception {
		Properties props = new Properties();
		props.put(OutputKeys.METHOD, "xml");
		props.put(OutputKeys.ENCODING, "UTF-8");
		props.put(OutputKeys.OMIT_XML_DECLARATION, "no");
		props.put(OutputKeys.INDENT, "yes");
		return transformToBytes(oSource, props);
	}

	/**
	 * A transformer created without a stylesheet copies the DOM unchanged into an in-memory
	 * buffer, so the whole schema is held as bytes.
	 */
	private static byte[] transformToBytes(DOMSource oSource, Properties props)
			throws TransformerException {
		TransformerFactory trans_factory = TransformerFactory.newInstance();
		Transformer xml_out = trans_factory.newTransformer();

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		xml_out.setOutputProperties(props);
		xml_out.transform(oSource, new StreamResult(out));

		return out.toByteArray();
	}

	/**
	 * Only -o and -f are handled; any other option prints usage and exits with status 1. At least
	 * one model path must follow the options. Each existing path gets a fresh generator so
	 * entityMap and modelName start empty, missing paths are reported and skipped, and an
	 * exception ends the run for the remaining paths.
	 */
	public static void main(String[] args) throws Exception {

		GetOpt go = new GetOpt(args, "o:e:f:");
		go.optErr = true;

		System.out.println("Fiber XSD generator starting");

		String sModelPath = null;
		String sOutputDir = "generated";
		String sOutputXsd = null;
		int ch = -1;
		while ((ch = go.getopt()) != -1) {
			if ((char) ch == 'u') {
				usage();
				System.exit(1);
			} else if ((char) ch == 'o') {
				sOutputDir = go.optArgGet();
			} else if ((char) ch == 'f') {
				sOutputXsd = go.optArgGet();
			} else {
				usage();
				System.exit(1);
			}
		}
		int k = go.optIndexGet();
		if (k >= args.length) {
			usage();
			System.exit(1);
		}
		// With -f, every model is written to the same file name in the output directory.
		for (k = go.optIndexGet(); k < args.length; k++) {
			sModelPath = args[k];
			File templ = new File(args[k]);
			if (!templ.exists()) {
				System.out.println("fiber model does not exist: " + templ);
				continue;
			}
			FmlToXsdGenerator oGenerator = new FmlToXsdGenerator();
			oGenerator.generateToFile( sModelPath, sOutputDir, sOutputXsd );
		}

		System.out.println("Fiber XSD generator ending");
	}

	private static void usage() {
		System.out
				.println("usage: FiberGenerator <somemodel.fml> [-o dir -f filename]");
		System.out.println("usage: -o the output directory (defaults to generated)");
		System.out
				.println("usage: -f the output filename (defaults to <modelName>.xsd)");
	}

	/**
	 * Non-static inner class, so an instance needs an enclosing generator; generateToBytes throws
	 * it when the model cannot be loaded.
	 */
	public class BadFiberModelException extends Exception {

		BadFiberModelException(String reason) {
			super(reason);
		}

		private static final long serialVersionUID = 6960373428719466339L;
	}

}
