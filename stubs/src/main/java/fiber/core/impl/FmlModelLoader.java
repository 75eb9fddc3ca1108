/* Stand-in for the fiber model library, which can't be had: only the members FmlToXsdGenerator calls. */
package fiber.core.impl;

import fiber.core.api.BuildContext;
import fiber.core.api.Model;
import fiber.core.api.entity.Entity;
import fiber.core.api.entity.EntityChild;
import fiber.core.api.entity.IdProperty;
import fiber.core.api.entity.Inline;
import fiber.core.api.entity.Property;
import fiber.core.api.entity.Variant;
import fiber.core.api.entity.VariantCase;
import fiber.core.api.entity.VariantDefault;
import fiber.core.api.type.Type;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads a model file in plain XML:
 * <pre>
 * &lt;model name="N"&gt; entity* &lt;/model&gt;
 * &lt;entity name="N" persistent="true|false"&gt; (id | property | inline | variant)* &lt;/entity&gt;
 * &lt;id name="N" type="P"/&gt;
 * &lt;property name="N" type="T" optional="true|false" guard="EXPR" derived="EXPR" mappedBy="N"/&gt;
 * &lt;inline name="N"&gt; (property | inline | variant)* &lt;/inline&gt;
 * &lt;variant&gt; &lt;case guard="EXPR"&gt; ... &lt;/case&gt;+ &lt;default&gt; ... &lt;/default&gt;? &lt;/variant&gt;
 * </pre>
 * where T is a primitive, an entity name or T[]. Expressions are kept as text, never evaluated.
 */
public class FmlModelLoader {
	static final List<String> PRIMITIVES = Arrays.asList("string", "boolean", "char", "date",
			"double", "float", "integer", "long", "opaque");

	private final Map<String, EntityImpl> entities = new LinkedHashMap<String, EntityImpl>();
	private final List<PropertyImpl> properties = new ArrayList<PropertyImpl>();
	private BuildContextImpl context;
	private LocationImpl location;

	/**
	 * Reads the whole model, then resolves types and mappedBy. XML that is not well formed lets the
	 * parser's SAXException out; any other error is written to the context and gives null.
	 */
	public Model loadModel(Reader reader, LocationImpl location, BuildContext buildContext)
			throws SAXException, IOException, ParserConfigurationException {
		this.context = (BuildContextImpl) buildContext;
		this.location = location;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		Element root = db.parse(new InputSource(reader)).getDocumentElement();
		int errors = context.getErrorCount();

		ModelImpl model = new ModelImpl(name(root));
		if (!"model".equals(root.getTagName())) {
			error("root element must be <model>, not <" + root.getTagName() + ">");
		}
		for (Element child : children(root)) {
			if (!"entity".equals(child.getTagName())) {
				error("unknown element <" + child.getTagName() + "> in model");
				continue;
			}
			EntityImpl entity = new EntityImpl(name(child),
					"true".equals(child.getAttribute("persistent")));
			readChildren(child, entity.children, entity);
			if (entities.put(entity.name, entity) != null) {
				error("entity " + entity.name + " is defined twice");
			}
			model.entities.add(entity);
		}
		for (PropertyImpl property : properties) {
			resolve(property);
		}
		return context.getErrorCount() > errors ? null : model;
	}

	private void readChildren(Element parent, List<EntityChild> list, EntityImpl entity) {
		for (Element child : children(parent)) {
			String tag = child.getTagName();
			if ("id".equals(tag) && parent.getTagName().equals("entity")) {
				DataPropertyImpl id = new DataPropertyImpl(child, true);
				entity.ids.add(id);
				list.add(id);
			} else if ("property".equals(tag)) {
				list.add(child.hasAttribute("derived") ? new PropertyImpl(child)
						: new DataPropertyImpl(child, false));
			} else if ("inline".equals(tag)) {
				EntityImpl inline = new EntityImpl(name(child), false);
				readChildren(child, inline.children, entity);
				list.add(inline);
			} else if ("variant".equals(tag)) {
				VariantImpl variant = new VariantImpl();
				for (Element branch : children(child)) {
					CaseImpl variantCase = new CaseImpl();
					readChildren(branch, variantCase.children, entity);
					if ("case".equals(branch.getTagName())) {
						variant.cases.add(variantCase);
					} else if ("default".equals(branch.getTagName()) && variant.defaultCase == null) {
						variant.defaultCase = variantCase;
					} else {
						error("unknown element <" + branch.getTagName() + "> in variant");
					}
				}
				if (variant.cases.isEmpty()) {
					error("variant in " + entity.name + " has no case");
				}
				list.add(variant);
			} else {
				error("unknown element <" + tag + "> in " + entity.name);
			}
		}
	}

	private void resolve(PropertyImpl property) {
		TypeImpl leaf = (TypeImpl) property.type.getLeafType();
		if (!PRIMITIVES.contains(leaf.expression) && !entities.containsKey(leaf.expression)) {
			error("property " + property.name + ": unknown type " + property.type.expression);
		}
		if (property instanceof DataPropertyImpl) {
			DataPropertyImpl data = (DataPropertyImpl) property;
			if (data.mappedByExpression != null) {
				EntityImpl target = entities.get(leaf.expression);
				data.mappedByProperty = target == null ? null : target.find(data.mappedByExpression);
				if (data.mappedByProperty == null) {
					error("property " + property.name + ": mappedBy " + data.mappedByExpression
							+ " is not a property of " + leaf.expression);
				}
			}
		}
	}

	private String name(Element element) {
		String name = element.getAttribute("name");
		if (name.length() == 0) {
			error("<" + element.getTagName() + "> has no name");
		}
		return name;
	}

	private void error(String message) {
		context.error(location, message);
	}

	private static List<Element> children(Element parent) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				list.add((Element) n);
			}
		}
		return list;
	}

	private static class ModelImpl implements Model {
		final String name;
		final List<Entity> entities = new ArrayList<Entity>();

		ModelImpl(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public Collection<Entity> getEntities() {
			return entities;
		}
	}

	/** An entity, or the entity an inline holds. */
	private static class EntityImpl implements Entity, Inline {
		final String name;
		final boolean persistent;
		final List<IdProperty> ids = new ArrayList<IdProperty>();
		final List<EntityChild> children = new ArrayList<EntityChild>();

		EntityImpl(String name, boolean persistent) {
			this.name = name;
			this.persistent = persistent;
		}

		/** The property of this name among the children, inlines and variants included. */
		Property find(String propertyName) {
			return find(children, propertyName);
		}

		private static Property find(List<EntityChild> list, String propertyName) {
			for (EntityChild child : list) {
				Property found = null;
				if (child.isProperty() && ((Property) child).getName().equals(propertyName)) {
					found = (Property) child;
				} else if (child.isInline()) {
					found = find(((EntityImpl) child).children, propertyName);
				} else if (child.isVariant()) {
					VariantImpl variant = (VariantImpl) child;
					List<VariantCase> cases = new ArrayList<VariantCase>(variant.cases);
					if (variant.defaultCase != null) {
						cases.add(variant.defaultCase);
					}
					for (int i = 0; i < cases.size() && found == null; i++) {
						found = find(cases.get(i).getChildList(), propertyName);
					}
				}
				if (found != null) {
					return found;
				}
			}
			return null;
		}

		public String getName() {
			return name;
		}

		public boolean isPersistentEntity() {
			return persistent;
		}

		public Collection<IdProperty> getIdProperties() {
			return ids;
		}

		public List<EntityChild> getChildList() {
			return children;
		}

		public Entity getEntity() {
			return this;
		}

		public boolean isProperty() {
			return false;
		}

		public boolean isInline() {
			return true;
		}

		public boolean isVariant() {
			return false;
		}
	}

	/** A derived property; its subclass holds data. */
	private class PropertyImpl implements Property {
		final String name;
		final TypeImpl type;
		final boolean guard;

		PropertyImpl(Element element) {
			name = name(element);
			type = new TypeImpl(element.getAttribute("type"));
			guard = element.hasAttribute("guard");
			if (type.expression.length() == 0) {
				error("property " + name + " has no type");
			}
			properties.add(this);
		}

		public String getName() {
			return name;
		}

		public Type getType() {
			return type;
		}

		public boolean isData() {
			return false;
		}

		public boolean isDerived() {
			return true;
		}

		public boolean hasGuard() {
			return guard;
		}

		public boolean isProperty() {
			return true;
		}

		public boolean isInline() {
			return false;
		}

		public boolean isVariant() {
			return false;
		}
	}

	private class DataPropertyImpl extends PropertyImpl implements IdProperty {
		final boolean id;
		final boolean optional;
		final String mappedByExpression;
		Property mappedByProperty;

		DataPropertyImpl(Element element, boolean id) {
			super(element);
			this.id = id;
			optional = !id && "true".equals(element.getAttribute("optional"));
			mappedByExpression = element.hasAttribute("mappedBy") ? element.getAttribute("mappedBy") : null;
		}

		public boolean isData() {
			return true;
		}

		public boolean isDerived() {
			return false;
		}

		public boolean isId() {
			return id;
		}

		public boolean isOptional() {
			return optional;
		}

		public Property getMappedByProperty() {
			return mappedByProperty;
		}

		public String getMappedByExpression() {
			return mappedByExpression;
		}

		public String getTypeExpression() {
			return type.expression;
		}
	}

	private static class VariantImpl implements Variant {
		final List<VariantCase> cases = new ArrayList<VariantCase>();
		CaseImpl defaultCase;

		public List<VariantCase> getCases() {
			return cases;
		}

		public VariantDefault getDefault() {
			return defaultCase;
		}

		public boolean isProperty() {
			return false;
		}

		public boolean isInline() {
			return false;
		}

		public boolean isVariant() {
			return true;
		}
	}

	private static class CaseImpl implements VariantCase, VariantDefault {
		final List<EntityChild> children = new ArrayList<EntityChild>();

		public List<EntityChild> getChildList() {
			return children;
		}
	}

	/** A type text, resolved against the model's entities when asked. */
	private class TypeImpl implements Type {
		final String expression;

		TypeImpl(String expression) {
			this.expression = expression;
		}

		public String getExpression() {
			return expression;
		}

		public boolean isPersistentEntity() {
			EntityImpl entity = entities.get(expression);
			return entity != null && entity.persistent;
		}

		public boolean isNonPersistentEntity() {
			EntityImpl entity = entities.get(expression);
			return entity != null && !entity.persistent;
		}

		public boolean isCollectionType() {
			return expression.endsWith("[]");
		}

		public Type getLeafType() {
			Type leaf = this;
			while (leaf.isCollectionType()) {
				String text = leaf.getExpression();
				leaf = new TypeImpl(text.substring(0, text.length() - 2));
			}
			return leaf;
		}
	}
}
