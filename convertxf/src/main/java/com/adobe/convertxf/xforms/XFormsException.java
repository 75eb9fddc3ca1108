package com.adobe.convertxf.xforms;

/**
 * <p>
 * Exception thrown when an XForms document cannot be read, parsed or
 * converted. It can carry the root exception that caused it.
 * </p>
 */
public class XFormsException extends Exception {

    /**
     * The root exception that initially occurred.
     */
    protected Throwable m_rootException;

    /**
     * Constructor.
     */
    public XFormsException() {
        super();
    }

    /**
     * Constructor with a message to display.
     * 
     * @param msg
     *            message to throw
     */
    public XFormsException(String msg) {
        super(msg);
    }

    /**
     * Constructor with a root cause exception and a message.
     * 
     * @param rootException
     *            root cause
     * @param msg
     *            message to display
     */
    public XFormsException(Throwable rootException, String msg) {
        super(msg);

        m_rootException = rootException;
    }

    /**
     * Constructor that accepts only a root cause exception.
     * 
     * @param rootException
     *            an throwable object
     */
    public XFormsException(Throwable rootException) {
        super(rootException.getMessage());

        m_rootException = rootException;
    }

    /**
     * Returns the root cause exception.
     * 
     * @return root cause exception
     */
    public Throwable getRootException() {
        return m_rootException;
    }

    /**
     * Returns a string representation of the exception.
     * 
     * @return string representation of the exception
     */
    public String toString() {
        if (m_rootException == null) {
            return super.toString();
        }
        return m_rootException.toString();
    }
}
