/*
 * Supplies the UI and value elements for an XFADefaultField subtype whose value may be typed as
 * integer, decimal or anything else. XFADefaultField keeps the model, name, geometry, value type
 * and value that both constructors pass on. createUI and createValue build a fresh element subtree
 * from m_templateModel on every call. The default size constants are returned by getDefaultWidth
 * and getDefaultHeight, and XFASubform.getDefaultWidth adds those widths up across its field
 * children.
 */
package com.adobe.convertxf.xfa.ui;

import com.adobe.xfa.Element;
import com.adobe.xfa.StringAttr;
import com.adobe.xfa.TextNode;
import com.adobe.xfa.template.TemplateModel;

public class XFANumericEdit extends XFADefaultField {
    /**
     * These are public and not final, so changing one changes the default for every instance at
     * once.
     */
    public static double DEFAULT_WIDTH = 62;
    public static double DEFAULT_HEIGHT = 9;

    public XFANumericEdit(TemplateModel model, String name) {
        super(model, name);
    }
    
    public XFANumericEdit(TemplateModel model, String name, String x,
                               String y, String w, String h, String layoutType, String id,
                                     String locale, String valueType, String value) {
        super(model, name, x, y, w, h, layoutType, id, locale, valueType, value);
    }
    
    /**
     * The element in child sits inside ui and gets two children in order: first the border, which
     * holds a rect whose stroke is set to lowered, then a margin element with no attributes.
     */
    public Element createUI() {
        Element ui = m_templateModel.createElement(321, null);
        Element child = m_templateModel.createElement(200, null);
        Element border = m_templateModel.createElement(31, null);
        Element rect = m_templateModel.createElement(103, null);
        rect.setAttribute(new StringAttr(null, "stroke", null, "lowered"),
                645);
        border.getNodes().append(rect);
        child.getNodes().append(border);
        Element marginEl = m_templateModel.createElement(177, null );
        child.getNodes().append(marginEl);
        ui.getNodes().append(child);
        return ui;
    }

    /**
     * The integer type and the decimal type each pick their own value element, and any other type,
     * null or empty included, picks a third. The decimal choice sets fracDigits to "-1". m_value
     * becomes the only text node.
     */
    public Element createValue() {
        Element valueEl = m_templateModel.createElement(393, null);
        Element child = null;
        if (XFADefaultField.INTEGER_TYPE.equals(m_valueType)) {
            child = m_templateModel.createElement( 157, null); 
        } else if (XFADefaultField.DECIMAL_TYPE.equals(m_valueType)) {
            child = m_templateModel.createElement( 89, null);
            child.setAttribute(new StringAttr(null, "fracDigits", null, "-1"), 495);
        } else {
            child = m_templateModel.createElement( 130, null);
        }
        // All three branches share this text node, so the value string is written exactly as
        // stored, whatever type was chosen above.
        TextNode textNode = m_templateModel.createTextNode(null,null, m_value );
        child.getNodes().append(textNode);
        valueEl.getNodes().append(child);
        return valueEl;
    }
    
    public double getDefaultHeight() {
        return DEFAULT_HEIGHT;
    }
    
    public double getDefaultWidth() {
        return DEFAULT_WIDTH;
    }

}
