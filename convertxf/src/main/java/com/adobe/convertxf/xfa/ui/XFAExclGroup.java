/*
 * Builds and keeps one template element that collects XFACheckButton children, so that XFASubform
 * and XFARow can place and measure the group alongside fields and subforms. The constructor
 * creates the element with the group name and a "tb" string attribute. addChildBtn records each
 * button and appends that button's element at the same time. The position and size setters keep
 * the stored strings and the element's attributes in step. The default size comes from the
 * buttons: height grows with their count, and width is one button's default width.
 */
package com.adobe.convertxf.xfa.ui;

import com.adobe.xfa.Element;
import com.adobe.xfa.Measurement;
import com.adobe.xfa.StringAttr;
import com.adobe.xfa.template.TemplateModel;

import java.util.ArrayList;

public class XFAExclGroup implements IXFAObject {
    protected String m_id;
    protected String m_x;
    protected String m_y;
    protected String m_name;
    protected Element m_exclGroupElem;
    protected TemplateModel m_model;
    protected XFASubform m_parent;    
    /**
     * Holds the XFACheckButton objects in the order they were added; its size drives
     * getDefaultHeight.
     */
    protected ArrayList m_childBtns = new ArrayList();
    protected String m_height;
    protected String m_width;

    
    public XFAExclGroup(TemplateModel model, String groupName) {
        m_model = model;
        m_name = groupName;
        createExclGroup();
    }
    
    /**
     * Runs from the constructor, so m_exclGroupElem exists from then on; the name attribute is
     * copied from m_name only here, so a later setName changes the field but not the element.
     */
    private void createExclGroup() {
        m_exclGroupElem = m_model.createElement(120, null);
        m_exclGroupElem.setAttribute(new StringAttr(null, "name", null, m_name),
                557);
        m_exclGroupElem.setAttribute(new StringAttr("tb"),367);
    }
    
    public ArrayList getChildBtns() {
        return m_childBtns;
    }
    
    public void addChildBtn(XFACheckButton field) {
        m_childBtns.add(field);
        // The button's element is appended at once, so buttons appear inside the group element in
        // the order they are added.
        m_exclGroupElem.getNodes().append(field.getElement());
    }

    public Element getElement() {
        return m_exclGroupElem;
    }
    
    public String getName() {
        return m_name;
    }
    
    public void setName(String name) {
        m_name = name;
    }
    
    public void setId(String id) {
        m_id = id;
    }
    
    public String getX() {
        return m_x;
    }
    
    public String getY() {
        return m_y;
    }
    
    public void setX(String x) {
        m_x = x;
        // The element exists once the constructor has run, so each call rewrites the attribute
        // with the string exactly as given, such as "10mm"; the same holds for the y, width and
        // height setters.
        if (getElement() != null) {
            m_exclGroupElem.setAttribute(new Measurement("x", m_x), 695);
        }
    }
    
    public void setY(String y) {
        m_y = y;
        if (getElement() != null) {
            m_exclGroupElem.setAttribute(new Measurement("y", m_y), 699);
        }
    }
    
    public void setWidth(String w) {
        m_width = w;
        if (getElement() != null) {
            m_exclGroupElem.setAttribute(new Measurement("w", m_width), 686);
        }
    }
    
    public void setHeight(String h) {
        m_height = h;
        if (getElement() != null) {
            m_exclGroupElem.setAttribute(new Measurement("h", m_height), 499);
        }
    }
    
    public Element[] createCustom() {
        Element elem[] = null;
        return elem;
    }

    public void setParent(XFASubform parent) {
        m_parent = parent;        
    }

    public String getWidth() {
        return m_width ;
    }

    public String getHeight() {
        return m_height;
    }

    public double getDefaultHeight() {
        // Three buttons give three times XFACheckButton.DEFAULT_HEIGHT, and an empty group gives
        // 0.
        return m_childBtns.size() * XFACheckButton.DEFAULT_HEIGHT;
    }

    public double getDefaultWidth() {
        return XFACheckButton.DEFAULT_WIDTH;
    }

}
