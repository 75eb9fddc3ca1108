/*
 * Models one subform of the generated template together with its children, rows and parent.
 * Geometry, name, locale, layout, binding and occurrence values are kept as fields. The full
 * constructor writes them straight into a new Subform element, while doLayout later rebuilds the
 * element from the fields, then adds bind and occurs elements and appends every child's element.
 * Rows and children are tracked separately: rows feed getDefaultHeight, and children feed
 * getDefaultWidth and doLayout. m_subform can be replaced by doLayout, the create methods or
 * addPage, and the geometry setters write into whichever element is current.
 */
package com.adobe.convertxf.xfa.ui;

import com.adobe.xfa.Element;
import com.adobe.xfa.Measurement;
import com.adobe.xfa.StringAttr;
import com.adobe.xfa.template.TemplateModel;
import com.adobe.xfa.template.containers.Subform;

import java.util.ArrayList;

public class XFASubform implements IXFAObject {
    protected String m_x;
    protected String m_y;
    protected String m_width;
    protected String m_height;
    protected String m_locale;
    protected String m_anchorType;
    protected String m_layout;
    protected String m_name;
    protected String m_id;
    /**
     * -1 means "not set": doLayout adds an occurs element only when this is 0 or more, while min
     * and max start at 0.
     */
    protected long m_occurInitial = -1;
    protected long m_occurMin;
    protected long m_occurMax;
    protected Subform m_subform;
    protected ArrayList m_children_elems = new ArrayList();
    protected ArrayList m_children = new ArrayList();
    protected TemplateModel m_templateModel;
    protected String m_bindExpr;
    protected ArrayList m_rows = new ArrayList();
    protected XFARow m_currentRow;
    protected boolean m_isBase;
    protected XFASubform m_parentSubform;
    /**
     * This width, in mm, goes into every element built by the create methods and setWidth,
     * whatever width was stored.
     */
    private static int MAX_PAGE_WIDTH = 203;
    private static int MAX_PAGE_HEIGHT = 266;
    /**
     * Decides whether doLayout uses createSubformElementFlowed or createSubformElement.
     */
    private boolean m_isFlowed;
    

    public XFASubform(TemplateModel templateModel) {
        m_templateModel = templateModel;        
    }
    
    /**
     * x and y are left null, so the new element gets no position attributes.
     */
    public XFASubform(TemplateModel templateModel, String w, String h, String name,
            String anchor, String id, String locale) {
        this(templateModel, null, null, w, h, name, anchor, id, locale);
    }
    
    public XFASubform(TemplateModel templateModel, String x, String y, String w, String h,
            String name, String anchor, String id, String locale) {
    
        m_templateModel = templateModel;
        m_x = x;
        m_y = y;
        m_height = h;
        m_width = w;
        m_name = name;
        m_id = id;
        m_locale = locale;
        m_subform = (Subform) templateModel.createElement(287, null);

        if (m_name != null) {
            m_subform.setAttribute(new StringAttr(String.valueOf(m_name)),
                    557);
        }

        if (m_x != null) {
            m_subform.setAttribute(new Measurement("x", m_x), 695);
        }

        if (m_y != null) {
            m_subform.setAttribute(new Measurement("y", m_y), 699);
        }

        if (m_width != null) {
            m_subform.setAttribute(new Measurement("w", m_width), 686);
        }

        if (m_height != null) {
            m_subform.setAttribute(new Measurement("h", m_height), 499);
        }

        // No setter can have run before the constructor, so m_layout is still null here and no
        // layout attribute is written.
        if (m_layout != null) {
            m_subform.setAttribute(new StringAttr(m_layout), 367);
        }

        if (m_locale != null) {
            m_subform.setAttribute(new StringAttr(m_locale), 370);
        }

        
    }
    

    /**
     * Replaces m_subform with a new element and returns it. The width is always MAX_PAGE_WIDTH in
     * mm and the layout string is always "lr-tb", while height, x, y and name are copied only when
     * set. Nothing attached to the previous element is carried over.
     */
    public Subform createSubformElement() {
        m_subform = (Subform) m_templateModel.createElement(287, null);
        m_subform.setAttribute(new Measurement("w", MAX_PAGE_WIDTH + "mm"), 686);
        if (m_height != null) {
            m_subform.setAttribute(new Measurement("h", m_height), 499);
        }

        if (m_x != null) {
            m_subform.setAttribute(new Measurement("x", m_x), 695);
        }

        if (m_y != null) {
            m_subform.setAttribute(new Measurement("y", m_y), 699);
        }

        if (m_name != null) {
            m_subform.setAttribute(new StringAttr(m_name), 557);
        }

        m_subform.setAttribute(new StringAttr("lr-tb"), 367);
        return m_subform;
    }
    
    /**
     * Same as createSubformElement, except that the locale is also copied when it is set.
     */
    public Subform createSubformElementFlowed() {
        m_subform = (Subform) m_templateModel.createElement(287,null);
    
        if (m_name != null) {
            m_subform.setAttribute(
                    new StringAttr(m_name), 557);
        }
               
        m_subform.setAttribute(new Measurement("w",MAX_PAGE_WIDTH+"mm"), 686);
        
        if (m_height != null) {
            m_subform.setAttribute(new Measurement("h",m_height), 499);
        }
            
        if (m_x != null) {
            m_subform.setAttribute(new Measurement("x", m_x), 695);
        }
        
        if (m_y != null) {
            m_subform.setAttribute(new Measurement("y", m_y), 699);
        }
     
        if (m_locale != null) {
            m_subform.setAttribute(new StringAttr(m_locale), 370);
        }
        
        m_subform.setAttribute(new StringAttr("lr-tb"), 367);
        return m_subform;
    }
    
    /**
     * Writes the three occurrence counts as decimal strings; for example, initial 1, min 0 and max
     * -1 become "1", "0" and "-1". It appends the occurs element to the current m_subform, so it
     * must run after that element is built.
     */
    public Element appendOccursElement() {
        Element occurs = m_templateModel.createElement(201, null);
        occurs.setAttribute(new StringAttr(String.valueOf(m_occurInitial)),
                511);
        occurs.setAttribute(new StringAttr(String.valueOf(m_occurMin)),
                549);
        occurs.setAttribute(new StringAttr(String.valueOf(m_occurMax)),
                539);

        this.m_subform.getNodes().append(occurs);
        return occurs;
    }
    
    /**
     * m_bindExpr must be non-null, and doLayout calls this only in that case. The text "none"
     * gives match none with no ref; any other text, for example "$.order", gives match dataRef
     * with that text as ref.
     */
    public Element appendBind() {
        Element bind = m_templateModel.createElement(352, null);
        System.out.println("BIND EXPR " + m_bindExpr);
        if (m_bindExpr.equals("none")) {
        bind.setAttribute(new StringAttr(null, "match", null, "none"),
                538);
        } else {
            bind.setAttribute(new StringAttr(null, "match", null, "dataRef"),
                    538);
            bind.setAttribute(new StringAttr(null, "ref", null, m_bindExpr),
                    380); 
        }

        this.m_subform.getNodes().append(bind);
        return bind;
    }


    
    public Subform getSubform() {
        return m_subform;
    }
    
    public Element getElement() {
        return m_subform;
    }
      
    public String getId() {
        return m_id;
    }
    
    public String getLayout() {
        return m_layout;
    }
    
    public String getName() {
        return m_name;
    }
    
    public String getX() {
        return m_x;
    }
    
    public String getY() {
        return m_y;
    }
    
    public String getWidth() {
        return m_width;
    }
    
    public String getHeight() {
        return m_height;
    }

    public String getBindExpr() {
        return m_bindExpr;
    }
    
    public String getLocale() {
        return m_locale;
    }
    
    public void setName(String name) {
        m_name = name;
    }
    
    /**
     * The live element is updated only when one exists. On a subform made with the one-argument
     * constructor, the value is just stored until doLayout or a create method copies it.
     */
    public void setX(String x) {
        m_x = x;
        if (getSubform() != null) {
            m_subform.setAttribute(new Measurement("x", m_x), 695);
        } 
    }
    
    public void setY(String y) {
        m_y = y;
        if (getSubform() != null) {
            m_subform.setAttribute(new Measurement("y", m_y), 699);
        } 
    }
    
    
    /**
     * Only m_width keeps the argument; the element's width attribute is always MAX_PAGE_WIDTH in
     * mm, so setWidth("50mm") still writes the page width.
     */
    public void setWidth(String w) {
        m_width = w;
        if (getSubform() != null) {
            m_subform.setAttribute(new Measurement("w", MAX_PAGE_WIDTH+"mm"), 686);
        } 
    }
    
    public void setHeight(String h) {
        m_height = h;
        if (getSubform() != null) {
            m_subform.setAttribute(new Measurement("h", m_height), 499);
        }
    }
    
    public void setLocale(String locale) {
        m_locale = locale;
    }
    
    public void setLayout(String layout) {
        m_layout =layout;
    }
    
    public void setAnchorType(String anchorType) {
        m_anchorType = anchorType;
    }
    
    public void setId(String id) {
        m_id = id;
    }
    
    
   public void setOccursInitial(long initial) {
        m_occurInitial = initial;
    }
    
    public void setOccursMin(long min) {
        m_occurMin = min;
    }
    
    public void setOccursMax(long max) {
        m_occurMax = max;
    }

    
    public void setBindExpr(String bindExpr) {
        m_bindExpr = bindExpr;
    }
    
    public void setIsFlowed(boolean isFlowed) {
        m_isFlowed = isFlowed;
    }
    
    public ArrayList getChildren() {
        return m_children;
    }
    
    /**
     * The child's parent is set to this subform before the child is stored, which gives nested
     * subforms the parent that addPage reads through rootRowSubform.getParent().
     */
    public void addChild(IXFAObject field) { 
        field.setParent(this);  
        m_children.add(field);         
    }
    
    /**
     * Each new row becomes the current row and is appended, so rows keep the order in which they
     * were started.
     */
    public XFARow addRow() {
        XFARow row = new XFARow(this);
        setCurrentRow(row);
        m_rows.add(row);
        return row;
    }
    
    public ArrayList getRows() {
        return m_rows;        
    }
    
    public XFARow getCurrentRow() {
        return m_currentRow;
    }

    public void setCurrentRow(XFARow row) {
        m_currentRow = row;
    }
    
    public Element[] createCustom() {
        Element elem[] = null;
        return elem;
    }

    public void setParent(XFASubform parent) {
        m_parentSubform = parent;
    }
    
    public XFASubform getParent() {
        return m_parentSubform;
    }

    public void makeBase() {
        m_isBase = true;
    }
    
    public boolean isBase() {
        return m_isBase;
    }
    
    /**
     * Adds up the default widths of field and subform children, recursing into nested subforms;
     * other children, such as XFAExclGroup, add nothing. Two XFANumericEdit children give 62 + 62
     * = 124.
     */
    public double getDefaultWidth() {
        double width = 0;
        Object[] children = m_children.toArray();
        System.out.println("XFASubform: getDefaultWidth() = # Children to get width for " +children.length);
        for (int i = 0; i < children.length; i++)  {            
            if (children[i] instanceof XFADefaultField) {
                width += ((XFADefaultField)children[i]).getDefaultWidth();
            } else if (children[i] instanceof XFASubform) {             
                width += ((XFASubform)children[i]).getDefaultWidth();
            } 
        }
        return width;
    }
    
    /**
     * Sums getRowHeight over the rows rather than the children, so a subform that has children but
     * no rows reports 0.
     */
    public double getDefaultHeight() {
        double height = 0;
        ArrayList rows = getRows();
        System.out.println("XFASubform: getDefaultHeight: Subform has # "+rows.size() + " rows");
        Object[] r = rows.toArray();
        for (int i = 0; i < r.length; i++) {
            height += ( (XFARow)r[i]).getRowHeight();
            System.out.println("\t\t... new height " + height);
        }
        return height;
    }

    private double removeMeasure(String str) {
        System.out.println("NUM " + str);
        return Double.parseDouble(str.substring(0, str.length()-2));
    }

    /**
     * Builds a new page subform holding a page element with the attributes "pageArea" and "1", and
     * appends it to the element of rootRowSubform's parent, which must already be set. This
     * object's m_subform then points at the page's element, so later appends from this object go
     * into the page.
     */
    public XFASubform addPage(XFASubform rootRowSubform) {
        XFASubform pageSubform = new XFASubform(m_templateModel);
        pageSubform.createSubformElement();
        Element pageElem = m_templateModel.createElement(354, null);
        pageElem.setAttribute(new StringAttr("pageArea"), 420);
        pageElem.setAttribute(new StringAttr("1"),639);        
        pageSubform.getSubform().getNodes().append(pageElem);
        System.out.println("Root Subform " + rootRowSubform.getSubform() + " isbase " + rootRowSubform.getParent().isBase());
        rootRowSubform.getParent().getSubform().getNodes().append(pageSubform.getSubform());
        System.out.println("Create new page");
        m_subform = pageSubform.getSubform(); 
        return pageSubform;
    }

    /**
     * Expects at least one child; unlike XFARow.getFirstChild, it does not return null for an
     * empty list, and firstIsSubform needs the same precondition.
     */
    public IXFAObject getFirstChild() {
        return (IXFAObject)m_children.get(0);           
    }
    
    public boolean firstIsSubform() {
        if (m_children.get(0) instanceof XFASubform ) {
            return true;
        }
        return false;
    }

    /**
     * x and y are set before createSubformElementFlowed because the new subform has no element
     * yet; the setters only store the values, and the create method then copies them. The child is
     * then given the new subform as its parent, and the child's current element is appended to the
     * new element.
     */
    public void wrapInFlowedSubform(XFASubform child) {
        XFASubform flowedSubform = new XFASubform(m_templateModel);
        child.setParent(flowedSubform);        
        flowedSubform.setX(child.getX());
        flowedSubform.setY(child.getY());
        flowedSubform.createSubformElementFlowed();
        flowedSubform.getSubform().getNodes().append(child.getSubform());
        flowedSubform.addChild(child);
    }
    
    /**
     * Child subforms are laid out first so that each has rebuilt its own element before that
     * element is appended at the end of this method.
     */
    public void doLayout() {
        double y = 0;
        // Set before the element is rebuilt so that the new element gets x "0mm"; setWidth
        // likewise stores the page width, which the create methods write anyway.
        setX("0mm"); // assume page all the time
        setWidth(MAX_PAGE_WIDTH+"mm");
        Object[] children = m_children.toArray();
        
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof XFASubform) {
                ((XFASubform)children[i]).doLayout();
            } 
        }
        
        if (m_isFlowed) {
            // Rebuilding leaves behind anything attached to the previous element, which is why
            // bind, occurs and the child elements are all appended afterwards, in child order.
            m_subform = createSubformElementFlowed();   // subform pointer gets changed
        } else {
            m_subform = createSubformElement();
        } 
        
        if (m_bindExpr != null) {
            appendBind();
        }
        
        if (m_occurInitial > -1) {
            appendOccursElement();
        }

        for (int i = 0; i < children.length; i++) {
            IXFAObject field = (IXFAObject)children[i];
            this.m_subform.getNodes().append(field.getElement());              
        }
    }
    
    /**
     * True if at least one direct child is an XFADefaultField; check-button groups and nested
     * subforms do not count, and an empty subform gives false.
     */
    public boolean hasFields() {
        boolean hasFields = false;
        Object[] children = m_children.toArray();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof XFADefaultField) {
                hasFields = true;
            }
        }
        return hasFields;
    }
}
