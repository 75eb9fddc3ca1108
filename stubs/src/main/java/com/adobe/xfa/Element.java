/* Stand-in for the XFA form library, which can't be had: only the members the XForms converter calls. */
package com.adobe.xfa;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** An XFA element: a tag, attributes named by their ids, and children in order. */
public class Element extends Node {
	/** XFA element tags and attribute ids share one number space. */
	static final Map<Integer, String> NAMES = new HashMap<Integer, String>();
	static {
		String[] table = ("21 assist 29 bindItems 31 border 32 button 34 calculate 39 caption"
				+ " 44 checkButton 45 choiceList 46 color 61 contentArea 80 date 83 dateTime"
				+ " 84 dateTimeEdit 89 decimal 103 edge 117 event 120 exclGroup 126 field 127 fill"
				+ " 130 float 131 font 157 integer 160 items 177 margin 180 medium 200 numericEdit"
				+ " 201 occur 215 pageArea 218 pageSet 220 para 225 passwordEdit 233 picture"
				+ " 262 rootElement 268 setProperty 287 subform 291 submit 305 textEdit 307 time"
				+ " 310 toolTip 321 ui 324 uri 343 xmlConnection 347 xsdConnection 352 bind"
				+ " 354 break 372 message 382 script 386 text 392 validate 393 value"
				+ " 365 format 367 layout 370 locale 379 presence 380 ref 391 typeface 397 access"
				+ " 400 activity 420 before 428 bottomInset 443 commitOn 445 contentType"
				+ " 495 fracDigits 499 h 500 hAlign 508 id 511 initial 523 labelRef 527 leftInset"
				+ " 534 long 538 match 539 max 549 min 556 multiLine 557 name 561 nullTest 566 open"
				+ " 584 placement 604 reserve 610 rightInset 617 save 623 shape 625 short"
				+ " 639 startNew 644 stock 645 stroke 652 target 654 textEncoding 655 textEntry"
				+ " 660 topInset 681 vAlign 682 valueRef 686 w 695 x 699 y").split(" ");
		for (int i = 0; i < table.length; i += 2) {
			NAMES.put(Integer.valueOf(table[i]), table[i + 1]);
		}
	}

	private String namespace;
	private final String tag;
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();
	private final NodeList children = new NodeList();

	public Element(String namespace, String tag) {
		this.namespace = namespace;
		this.tag = tag;
	}

	static String nameOf(int id) {
		String name = NAMES.get(id);
		if (name == null) {
			throw new IllegalArgumentException("unknown XFA tag or attribute id " + id);
		}
		return name;
	}

	/** Sets, or replaces, the attribute named by the id. */
	public void setAttribute(Attribute attribute, int id) {
		attributes.put(nameOf(id), attribute.value);
	}

	public NodeList getNodes() {
		return children;
	}

	public void appendChild(Element child, boolean validate) {
		children.append(child);
	}

	protected String getNamespace() {
		return namespace;
	}

	protected void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	org.w3c.dom.Node toDom(org.w3c.dom.Document doc) {
		org.w3c.dom.Element element = doc.createElementNS(namespace, tag);
		for (Map.Entry<String, String> attribute : attributes.entrySet()) {
			if (attribute.getValue() != null) {
				element.setAttribute(attribute.getKey(), attribute.getValue());
			}
		}
		for (Node child : children) {
			element.appendChild(child.toDom(doc));
		}
		return element;
	}
}
