/*
 * Loads the data of one XForms instance element, either from the document named by its src
 * attribute or from the first child element embedded in it. With src, getSrcDocument builds a path
 * from the working directory, reads the text using the instance encoding and parses it to get the
 * root element. An embedded instance is serialized and written to a temporary file, and m_src is
 * then pointed at that file, so getSrcName gives a path in both cases. Parsing runs inside the
 * constructor, so the owner document's resource bundle, model and loggers must already be set.
 */
package com.adobe.convertxf.xforms;

import com.adobe.convertxf.util.DOMUtility;
import com.adobe.convertxf.util.XFormsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ResourceBundle;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <p>
 * An XForms instance, either read from its src document or embedded in the
 * model and written out to a temporary file.
 * </p>
 */
public class XFormsInstance extends XFormsAbstractObject {

    /**
     * The src attribute value as read, or the temporary file path once embedded data has been
     * written.
     */
    protected String m_src;

    /**
     * Null when an embedded instance has no child element.
     */
    protected Element m_rootElem;

    protected String m_instanceXML;

    protected ResourceBundle m_rb;

    /**
     * The path actually read from, after working-directory resolution, or the temporary file
     * written.
     */
    protected String m_filePath;

    /**
     * Sets the parent to the document's current model and parses at once, so any read or write
     * failure surfaces here as an XFormsException.
     */
    public XFormsInstance(XFormsDocument xformsDoc, Element elem)
            throws XFormsException {
        super(xformsDoc, elem);

        m_doc = xformsDoc;
        m_elm = elem;

        m_xf_parent = m_doc.getModel();

        m_rb = m_doc.getResourceBundle();

        parseInstance();

    }

    private void parseInstance() throws XFormsException {

        try {
            m_src = DOMUtility.getAttributeValue(m_elm, "src");

            System.out
                    .println("Parsing Instance root elem " + m_elm.getNodeName());

            if (m_src != null) {

                System.out.println("\t\tINSTANCE HAD SRC ATTR " + m_src);

                m_doc.getOptLog().info(m_rb.getString("s29") + m_src);

                Document instanceDoc = getSrcDocument();

                if (instanceDoc != null) {
                    m_rootElem = instanceDoc.getDocumentElement();
                }

            } else {

                // This will be the embedded instance directly
                Element instanceRoot = DOMUtility
                        .getFirstChildElement(m_elm);
                if (instanceRoot != null) {
                    m_instanceXML = DOMUtility.toString(instanceRoot);
                    m_rootElem = instanceRoot;
                } else {
                    // A single space, which trim turns into an empty string, so the temporary file
                    // is still created but holds no data.
                    m_instanceXML = " ";
                }

                try {
                    // generate instance data and generate external file
                    File instFile = File.createTempFile(
                            "xforms_instance_data", ".xml");
                    String fileName = instFile.getName();

                    System.out.println("File name " + fileName);

                    m_filePath = instFile.getAbsolutePath();

                    System.out.println("File Path " + m_filePath);

                    m_doc.getOptLog().info(m_rb.getString("s30") + " " + m_filePath);

                    OutputStreamWriter dosw = null;
                    // The XForms document encoding is used. When it is null, the writer falls back
                    // to the platform default charset.
                    FileOutputStream fos = new FileOutputStream(m_filePath);

                    System.out.println("Doc encoding " + m_doc.getInstanceDocEncoding());
                    String encoding = m_doc.getXFormsDocEncoding();

                    if (m_src != null) {
                        encoding = m_doc.getInstanceDocEncoding();
                    } 

                    try {
                        if (encoding != null) {
                            dosw = new OutputStreamWriter(fos, encoding);
                        } else {
                            dosw = new OutputStreamWriter(fos);
                        }
                        dosw.write(m_instanceXML.trim());
                        // Closing the writer flushes its buffered text. The finally block closes
                        // the stream even if the write throws.
                        dosw.close();
                    } finally {
                        fos.close();
                    }

                    m_src = m_filePath;
                } catch (IOException ioe) {
                    m_doc.getOptLog().error(m_rb.getString("s31"), ioe);
                    m_doc.getSumLog().error(m_rb.getString("s31"), ioe);

                    throw new XFormsException(
                            "Exception occurred in writing instance data to file. "
                                    + ioe);
                }

            }
        } catch (Exception e) {
            // This catch also receives the XFormsException thrown above and wraps it again. The
            // wrapper keeps the cause as its root exception and takes over its message.
            m_doc.getSumLog().error(m_rb.getString("s31"), e);

            throw new XFormsException(e);
        }
    }

    public void setSrc(String src) {
        m_src = src;

    }

    public String getSrcName() {
        return m_src;
    }

    /**
     * Reads and parses the instance text on every call, and overwrites m_instanceXML and
     * m_filePath as it does so.
     */
    public Document getSrcDocument() throws XFormsException {

        XFormsUtil util = m_doc.getXFUtil();

        System.out.println("GETTING SRC DOC...");

        try {

            m_filePath = m_src;

            // A bare name with no slash or backslash is joined to the working directory. For
            // example, src "data.xml" with directory "/tmp/out" or "/tmp/out/" both give
            // "/tmp/out/data.xml". Paths that contain a separator are used as given.
            if (m_src.indexOf('/') == -1 && m_src.indexOf('\\') == -1 && m_doc.getWorkingDir() != null) {

                String dir = m_doc.getWorkingDir();

                if (dir.lastIndexOf(File.separatorChar) == dir.length() - 1) {
                    m_filePath = m_doc.getWorkingDir() + m_src;
                } else {
                    m_filePath = m_doc.getWorkingDir() + File.separatorChar + m_src;
                }

            }

            System.out.println("INSTANCE DATA PATH " + m_filePath);

            m_instanceXML = util.readURL(m_filePath,
                    XFormsDocument.FILE_ENCODING_TYPE_INSTANCE);

            System.out.println("Instance XML " + m_instanceXML);

            m_doc.getOptLog().info(m_rb.getString("s32") + " " + m_instanceXML);

            try {
                Document inspectThatDoc = DOMUtility
                        .parseDocumentFromString(m_instanceXML.trim());
                return inspectThatDoc;
            } catch (Exception pce) {
                pce.printStackTrace();
                m_doc.getSumLog().error(
                        "Exception while parsing instance data.", pce);

                throw new XFormsException(
                        "Exception caught while getting src of instance. "
                                + pce);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure ends here, whether a read error, the parse error rethrown above, or a
            // null src. The message names the src instead of the underlying cause.
            throw new XFormsException(
                    "Exception in reading instance source document for path: "
                            + m_src
                            + ". Ensure file path is absolute path to local filesystem.");
        }

    }

    public Element getRootElem() {
        return m_rootElem;
    }

    public String getInstanceXML() {
        return m_instanceXML;
    }

    public String getFilePath() {
        return m_filePath;
    }
}
