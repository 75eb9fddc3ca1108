/*
 * Holds an x and a y position as unparsed strings, with plain getters and setters and no checks,
 * so either value stays null until it is set.
 */
package com.adobe.convertxf.xfa.ui;

public class XFAPosition {
    protected String m_x;
    protected String m_y;
    
    public void setX(String x) {
        m_x = x;
    }
    
    public void setY(String y) {
        m_y = y;
    }
    
    public String getX(){
        return m_x;
    }
    
    public String getY() {
        return m_y;
    }
}
