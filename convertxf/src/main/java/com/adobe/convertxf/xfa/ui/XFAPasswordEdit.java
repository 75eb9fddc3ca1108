/*
 * Builds the UI element for another XFADefaultField subtype. Its defaults and UI shape match
 * XFANumericEdit; the only difference is the element type code of the element nested under ui, and
 * it defines no createValue of its own.
 */
package com.adobe.convertxf.xfa.ui;

import com.adobe.xfa.Element;
import com.adobe.xfa.StringAttr;
import com.adobe.xfa.template.TemplateModel;

public class XFAPasswordEdit extends XFADefaultField {
    /**
     * These are the same values as XFANumericEdit's defaults and are returned by the getters
     * below.
     */
    public static double DEFAULT_WIDTH = 62;
    public static double DEFAULT_HEIGHT = 9;

    public XFAPasswordEdit(TemplateModel model, String name) {
        super(model, name);
    }
    
    public XFAPasswordEdit(TemplateModel model, String name, String x,
                               String y, String w, String h, String layoutType, String id,
                                     String locale, String valueType, String value) {
        super(model, name, x, y, w, h, layoutType, id, locale, valueType, value);
    }
    
    /**
     * Builds a fresh subtree on each call: ui holds child, and child holds the border with a
     * lowered-stroke rect, followed by a margin element.
     */
    public Element createUI() {
        Element ui = m_templateModel.createElement(321, null);
        Element child = m_templateModel.createElement(225, null);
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
    
    public double getDefaultHeight() {
        return DEFAULT_HEIGHT;
    }
    
    public double getDefaultWidth() {
        return DEFAULT_WIDTH;
    }

}
