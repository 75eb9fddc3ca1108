/*
 * Groups the IXFAObject items that sit in one row of an XFASubform and measures them. addChild
 * records each item, keeps it as the previous component and tracks the tallest height seen so far.
 * getRowHeight recomputes the tallest height from fields, subforms and check-button groups, and
 * XFASubform.getDefaultHeight adds these row heights together. Measurement strings become numbers
 * through removeMeasure, which strips a two-letter unit. The end-of-row Y is only stored and
 * returned, so callers must set it themselves.
 */
package com.adobe.convertxf.xfa.ui;

import java.util.ArrayList;

public class XFARow {
    protected double m_rowHeight;
    protected XFASubform m_parentSubform;
    protected boolean m_first;
    protected ArrayList m_children = new ArrayList();
    protected IXFAObject m_currentComp;
    protected double m_endY;
    protected IXFAObject m_prevComp;
    protected double m_greatestHeight;
    
    public XFARow(XFASubform subform) {
        m_parentSubform = subform;
    }
    
    public void addChild(IXFAObject child) {
        m_children.add(child);    
        // The item just added is the last one in the list, so m_prevComp always ends up being
        // child itself.
        m_prevComp = (IXFAObject)m_children.get(m_children.size()-1);
        // A null height parses as 0, so an item without a height never raises the maximum; for
        // example, heights "9mm" then "12mm" leave 12.
        if (removeMeasure(child.getHeight()) > m_greatestHeight) {
            m_greatestHeight = removeMeasure(child.getHeight());
        }
    }
    
    public double getGreatestHeight() {
        return m_greatestHeight;
    }
    
    /**
     * This recomputes the maximum on each call instead of using m_greatestHeight. Any child that
     * is not a field, subform or group counts as 0, and an empty row gives 0.
     */
    public double getRowHeight() {
        Object[] children = m_children.toArray();
        double height = 0;
        
        for (int i = 0; i < children.length; i++) {
            IXFAObject child = (IXFAObject)children[i];
            double newHeight = 0;
            if (child instanceof XFADefaultField) {
                XFADefaultField field = (XFADefaultField)child;
                newHeight = removeMeasure( ((XFADefaultField)child).getHeight() );
            } else if (child instanceof XFASubform) {
                if ( ((XFASubform)child).getHeight()!= null) {
                    newHeight = removeMeasure(((XFASubform)child).getHeight() );
                } else {
                    System.out.println("SUBFORM HAS NO HEIGHT!");
                }
            } else if (child instanceof XFAExclGroup) {
                if ( ((XFAExclGroup)child).getHeight()!= null) {
                    newHeight = removeMeasure(  ((XFAExclGroup)child).getHeight() );
                } else {
                    System.out.println("Excl Grp HAS NO HEIGHT!");
                }                
            }
            
            if (newHeight > height) {
                height = newHeight;
            }
        }
        return height;
        
    }
    
    public IXFAObject getFirstChild() {
        if (m_children.size() > 0) {
            return (IXFAObject)m_children.get(0);
        } else {
            return null;
        }        
    }
    
    /**
     * Gives the right edge of the last added item: x "10mm" and width "62mm" give 72. A missing x
     * or width counts as 0, and the result is 0 before any item is added.
     */
    public double getPrevCompEndXPosition() {
        double curPos = 0;
        double x = 0;
        double width = 0;
        if (m_prevComp != null) {
            if (m_prevComp.getX()!= null) {
                x = removeMeasure(m_prevComp.getX()); 
            }
            if (m_prevComp.getWidth() != null) {
                width = removeMeasure (m_prevComp.getWidth());
            }
            curPos = x + width;
        }
        return curPos;        
    }
    
    public void setRowEndYPosition(double maxEndY) {
        m_endY = maxEndY;
    }
    
    public double getRowEndYPosition() {
        return m_endY;
    }
    
    /**
     * m_prevComp is read directly, so at least one addChild call must come first; a missing y
     * gives 0.
     */
    public double getPrevCompYPosition() {
        double curPos = 0;
        if (m_prevComp.getY() != null) {
            curPos = removeMeasure(m_prevComp.getY());
        }
        System.out.println("Prev Y " + curPos);
        return curPos;
    }
    
    public IXFAObject getPrevComp() {
        return m_prevComp;
    }

    public IXFAObject getCurrentComp() {
        return m_currentComp;        
    }
    
    /**
     * Drops the last two characters as the unit, so "62mm" gives 62. A plain number has no unit
     * and is parsed whole, so "5" and "12" give 5 and 12. Null gives 0.
     */
    private double removeMeasure(String str) {
        double val = 0;        
        if (str != null) {
            try {
            // Only the final character is checked for a unit, so "12.5mm" gives 12.5.
            val = Double.parseDouble(Character.isDigit(str.charAt(str.length() - 1)) ? str
                    : str.substring(0, str.length()-2));
            } catch (java.lang.IndexOutOfBoundsException sioobe) {
                // we were passed only number
                val = Double.parseDouble(str);
            }
        } 
        return val;
    }

    public XFASubform getParentSubform() {
        return m_parentSubform;
    }

    public void setParentSubform(XFASubform parent) {
        m_parentSubform = parent;
    }
}
