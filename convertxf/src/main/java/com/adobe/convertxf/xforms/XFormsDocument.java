package com.adobe.convertxf.xforms;

import com.adobe.convertxf.util.DOMUtility;
import com.adobe.convertxf.util.XFormsUtil;
import com.adobe.convertxf.xforms.ui.XFormsAbstractUIObject;
import com.adobe.convertxf.xforms.ui.XFormsCase;
import com.adobe.convertxf.xforms.ui.XFormsContainerObject;
import com.adobe.convertxf.xforms.ui.XFormsSwitch;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * <p>
 * This class represents the XForms definition of a form. It is the main class
 * that is responsible for reading in an XForms definition from the source file
 * and parsing the XForms components accordingly.
 * </p>
 */
public class XFormsDocument extends XFormsAbstractObject {

    public static String HTML_ELEMENT     = "html";

    public static String XFDL_ELEMENT     = "xfdl";

    public static String BODY_ELEMENT      = "body";

    public static String MODEL_ELEMENT     = "model";

    public static String INSTANCE_ELEMENT  = "instance";

    public static String BIND_ELEMENT          = "bind";

    public static String SUBMISSION_ELEMENT       = "submission";
    
    public static String SCHEMA_ELEMENT       = "schema";
    
    public static String ACTION_ELEMENT = "action";

    public static String GROUP_ELEMENT       = "group";
    
    public static String REPEAT_ELEMENT     = "repeat";
    
    public static String SWITCH_ELEMENT = "switch";
    
    public static String INPUT_ELEMENT = "input";
    
    public static String SELECT_ELEMENT = "select";
    
    public static String SELECT1_ELEMENT = "select1";
 
    public static String SECRET_ELEMENT = "secret";
    
    public static String SUBMIT_ELEMENT = "submit";
    
    public static String TRIGGER_ELEMENT = "trigger";
    
    public static String OUTPUT_ELEMENT = "output";
    
    public static String TEXTAREA_ELEMENT = "textarea";
    
    public static String UPLOAD_ELEMENT = "upload";
    
    
    public static String CASE_ELEMENT = "case";
    
    public static String RANGE_ELEMENT = "range";
    
    public static String LABEL_ELEMENT = "label";
    
    public static String HINT_ELEMENT = "hint";
    
    public static String HELP_ELEMENT = "help";
    
    public static String ALERT_ELEMENT = "alert";
    
    public static String DISPATCH_ACTION = "dispatch";
    
    public static String DELETE_ACTION = "delete";
    
    public static String INSERT_ACTION = "insert";
    
    public static String LOAD_ACTION = "load";
    
    public static String MESSAGE_ACTION = "message";
    
    public static String RECALCULATE_ACTION = "recalculate";
    
    public static String REVALIDATE_ACTION = "revalidate";
    
    public static String REBUILD_ACTION = "rebuild";
    
    public static String REFRESH_ACTION = "refresh";
    
    
    public static String RESET_ACTION = "reset";
    
    public static String SEND_ACTION = "send";
    
    public static String SETFOCUS_ACTION = "setfocus";
    
    public static String SETVALUE_ACTION = "setvalue";
    
    public static String SETINDEX_ACTION = "setindex";
    
    public static String TOGGLE_ACTION = "toggle";
    
    
    
    

    protected XFormsModel m_model;

    protected XFormsBody m_body;

    protected XFDLParser m_xfdlParser;

    protected Document m_dom_doc;

    protected String m_xml_doc_string;

    protected String m_xforms_namespace;

    public static String NAMESPACE_URI = "http://www.w3.org/2002/xforms";
    
    public static String NAMESPACE_URI2 = "http://www.w3.org/2002/01/xforms";
   

    public static String NAMESPACE_PREFIX = "xforms";

    protected String m_xforms_ns_prefix = NAMESPACE_PREFIX;

    public boolean m_isXFDL;

    protected String m_outputPath;

    protected static Logger m_optLog;

    protected static Logger m_sumLog;

    protected static Logger m_errorLog;

    protected boolean m_embedSchema;

    protected String m_workingDir;


    protected String m_rootAppDir;

    protected String m_language;

    protected ResourceBundle m_resourceBundle;

    protected String m_xfEncoding;

    protected String m_schemaEncoding;

    protected String m_instEncoding;

    protected XFormsUtil m_xfUtil;

    protected String m_fileDirPath;

    public static int FILE_ENCODING_TYPE_XFORMS = 0;

    public static int FILE_ENCODING_TYPE_INSTANCE = 1;

    public static int FILE_ENCODING_TYPE_SCHEMA = 2; 

    protected String m_inFilePath;

    public String m_mainModelId;

    public boolean m_isMultiModel;
    
    public Element m_root_elem;


    /**
     * Constructor.
     * 
     * @param docPath
     *            the input string path
     * @param optLog
     *            logger for conversion information
     * 
     * @throws XFormsException
     */
    protected XFormsDocument(String docPath, Logger optLog)
            throws XFormsException {

        setXFDocument(this);

        m_optLog = optLog;

        System.out.println("FILE PATH... " + docPath);

        m_inFilePath = docPath;

        if (m_inFilePath != null) {

            m_xfUtil = new XFormsUtil(m_doc);
            m_xml_doc_string = m_xfUtil.readURL(docPath,
                    FILE_ENCODING_TYPE_XFORMS);
        }

        if (m_xml_doc_string == null) {
            // The processor sets the error logger and bundle after construction: use them by name.
            Logger.getLogger("ErrorLogger").error(ResourceBundle.getBundle(
                    "com.adobe.convertxf.xforms.ConvertXF").getString("s82"));
            throw new XFormsException(
                    "Problem reading XForms definition from "
                            + "document, conversion cannot continue.");
        }
    }

    /**
     * This method starts the conversion process and parses out the XForms
     * document using built-in parsers.
     * 
     * @return true if the XForms namespace was found and the document parsed
     * @throws XFormsException
     */
    protected boolean startConversion() throws XFormsException {

        m_optLog.info(m_resourceBundle.getString("s9") + " "
                + m_xml_doc_string);

        try {
            // parse the input document and call appropriate parse methods

            m_dom_doc = DOMUtility.parseDocumentFromString(m_xml_doc_string,
                    true, true);

             m_root_elem = DOMUtility.getChildElement(m_dom_doc,
                    HTML_ELEMENT);

            if (m_root_elem == null) {
                m_root_elem = DOMUtility.getChildElement(m_dom_doc,
                        XFDL_ELEMENT);

                if (m_root_elem == null) {
                    
                    m_root_elem = DOMUtility.getChildElement(m_dom_doc,
                            "XFDL");
                }
                
                if (m_root_elem != null) {
                    System.out.println("XFDL ELEM " + m_root_elem);
                    
                    m_isXFDL = true;
                }

            }

            DOMUtility.getAttributeValue(m_root_elem, "xmlns");

            m_xforms_namespace = DOMUtility.getAttributeValue(m_root_elem,
                    "xmlns:xforms");
            
            System.out.println("XFORMS NAMESPACE " + m_xforms_namespace);

            if (m_xforms_namespace == null) {
                m_xforms_namespace = DOMUtility.getAttributeValue(m_root_elem,
                        "xmlns:xf");
                m_xforms_ns_prefix = "xf";
            }
            
            System.out.println("XFORMS NAMESPACE 2 " + m_xforms_namespace);
            if (m_xforms_namespace != null
                    && (m_xforms_namespace.equals(NAMESPACE_URI) || m_xforms_namespace.equals(NAMESPACE_URI2))) {
                
                m_optLog.info(m_resourceBundle.getString("s10")
                        + " "
                        + m_xforms_namespace
                        + m_resourceBundle.getString("s11")
                        + m_xforms_ns_prefix);

                parseDocument();
                
                m_optLog.info(m_resourceBundle.getString("s12"));

                return true;
            }

            else {
                m_sumLog
                        .warn("Did not find XForms namespace, no components will be imported.");
                m_optLog
                        .warn("Did not find XForms namespace, no components will be imported.");
                return false;
            }
        } catch (SAXException saxe) {
            m_errorLog
                    .error(this.getClass() + m_resourceBundle.getString("s13"),
                            saxe);
            m_optLog
                    .error(this.getClass() + m_resourceBundle.getString("s13"),
                            saxe);
            saxe.printStackTrace();
            throw new XFormsException(
                    "SAX Exception caught while creating DOM document: " + saxe);

        } catch (Exception ioe) {
            m_errorLog
                    .error(m_resourceBundle.getString("s14"),
                            ioe);
            m_optLog
                    .error(m_resourceBundle.getString("s14"),
                            ioe);
            System.out.println("Exception: " + ioe);
            ioe.printStackTrace();
            throw new XFormsException(
                    "SAX Exception caught while creating DOM document: " + ioe);
        }

    }

    /**
     * This method delegates all the parse operations to a primary parse method
     * for the XForms document which is its root.
     * 
     * @throws XFormsException
     * 
     */
    private void parseDocument() throws XFormsException {

    

        Element modelElem = null;

        Element headElem = null;

        Element[] modelElems = null;

        Element globalpage = null;
        
        Element global = null;
        
        Element xformsmodels = null;


        if (!m_isXFDL)
        {
            headElem = DOMUtility.getChildElement(m_root_elem,
                "head");
        }
        else {
      
            globalpage = DOMUtility.getChildElement(m_root_elem,
                "globalpage");
            
            global = DOMUtility.getChildElement(globalpage,
                "global");
            
            xformsmodels = DOMUtility.getChildElement(global,
            "xformsmodels");

            headElem = xformsmodels;
            
        }


        // Namespace support
        if (m_xforms_namespace != null) {

            modelElems = DOMUtility.getChildElementsNS(headElem,
                    NAMESPACE_URI, MODEL_ELEMENT);

            if (modelElems.length > 0) {
                if (modelElems.length > 1) {

                    m_isMultiModel = true;
                    m_optLog.warn(m_resourceBundle.getString("s74"));
                    m_sumLog.warn(m_resourceBundle.getString("s74"));

                }
                modelElem = modelElems[0];

            }

            else if ((modelElems = DOMUtility.getChildElementsNS(headElem,
                        NAMESPACE_URI2, MODEL_ELEMENT)).length > 0) {

                if (modelElems.length > 1) {

                    m_isMultiModel = true;
                    m_optLog.warn(m_resourceBundle.getString("s74"));
                    m_sumLog.warn(m_resourceBundle.getString("s74"));

                }
                modelElem = modelElems[0];

            
            }

            else {

                m_optLog.warn(m_resourceBundle.getString("s76"));
                m_sumLog.warn(m_resourceBundle.getString("s76"));

            }

        }

        // Default no namespace
        else {
            modelElem = DOMUtility.getChildElement(m_root_elem,
                    MODEL_ELEMENT);

        }
        
        if (modelElem == null) {
            modelElem = m_dom_doc.createElement("model");
        }
        
        System.out.println("WORK DIR NOW " + getWorkingDir());
        
        m_model = new XFormsModel(this, modelElem);

        // Set this as the main model
        if (m_model.getId() != null) {
            m_mainModelId = m_model.getId();

        }
        
        m_model.parseModel();

        // if this XForms definition is within an HTML page
        if (!m_isXFDL) {
        
                
            Element bodyElem = DOMUtility.getChildElement(m_root_elem,
                        BODY_ELEMENT);
     
                m_body = new XFormsBody(this, bodyElem);
                m_body.parseBody(bodyElem);
        }
        
        // otherwise find and parse the user interface visual rendering elements for XFDL
        else {
            
            m_xfdlParser = new XFDLParser(this, m_root_elem);
            

        }
        
        // all elements are imported and parsed, now match binds to controls
        matchBinds();
        
        }
    
        
    /**
     * matchBinds
     * Sets each bind of the model on the controls whose ref or nodeset
     * equals the ref or nodeset of the bind.
     */
    private void matchBinds() {
     Object[] boundElems = m_model.getBinds().toArray();
     for(int j=0;j<boundElems.length;j++)
     {
         XFormsBind bind = (XFormsBind) boundElems[j];
         if(bind.getRef() != null)
         {
             checkPathAndBind(bind.getRef(),bind);
         }
         else if(bind.getNodeset() != null){
             checkPathAndBind(bind.getNodeset(),bind);
         }

     }

    }
    /**
     * checkPathAndBind
     * This method checks given a ref path and bind object to set the
     * binding object if the ref of the ui element equals that of the bind
     * @param path - containing ref path
     * @param bind - Bind object bound to the element in question
     */
    private void checkPathAndBind(String path,XFormsBind bind) {

        LinkedHashMap elemsMap = null;
        if(!m_isXFDL)
        {
            elemsMap = m_body.getAllControls();
        }
        else {
            elemsMap = m_xfdlParser.getAllControls();
        }
        if(elemsMap.size() > 0)
        {
            Object[] elArray = elemsMap.values().toArray();
            for(int i=0 ; i<elArray.length ; i++)
            {
                XFormsAbstractUIObject uiObj = (XFormsAbstractUIObject) elArray[i];
                if(uiObj instanceof XFormsContainerObject)
                {
                    Object[] childrenArray = ((XFormsContainerObject)uiObj).getChildren().toArray();
                    checkBind(childrenArray,path,bind);
                
                }
                else {
                    setBindIfEqual(path,bind,uiObj);
                }
                
            }

        }
        
    }
    
    /**
     * checkBind
     * This is a recursive method that continues to look
     * for matching binds as it descends down to the lowest level of the 
     * hierarchy.
     * @param children
     * @param path
     * @param bind
     */
    private void checkBind(Object[] children, String path,XFormsBind bind) {
        for(int i = 0 ; i < children.length ; i++)
        {
            XFormsAbstractUIObject child = (XFormsAbstractUIObject) children[i];
            if(child instanceof XFormsContainerObject)
            {
                Object[] cch = ((XFormsContainerObject)child).getChildren().toArray();
                for(int j=0 ; j<cch.length ; j++)
                {
                    if(cch[j] instanceof XFormsContainerObject)
                    {
                        checkBind(((XFormsContainerObject)cch[j]).getChildren().toArray(),path,bind);
                    }
                    else {
                        setBindIfEqual(path, bind, (XFormsAbstractUIObject)cch[j]);
                    }
                }
            }
            else {
                setBindIfEqual(path,bind,child);
                
            }
            
        }
        
    }

    private void setBindIfEqual(String path, XFormsBind bind,
            XFormsAbstractUIObject uiObj) {
        if(uiObj.getRef() != null )
        {
            if(path.equals(uiObj.getRef()))
            {
                uiObj.setBind(bind);
                
            }
        }
        else if(uiObj.getNodeset() != null)
        {
            if(path.equals(uiObj.getNodeset()))
            {
                uiObj.setBind(bind);
        
            }
        }
    }

    /**
     * Looks up a control by id among the top-level controls and the direct
     * children of container controls.
     */
    public XFormsAbstractUIObject getControlById(String id) {
        LinkedHashMap elemsMap = null;
        if(!m_isXFDL)
        {
            elemsMap = m_body.getAllControls();
        }
        else {
            elemsMap = m_xfdlParser.getAllControls();
        }
        if(elemsMap.size() > 0)
        {
            Object[] elArray = elemsMap.values().toArray();
            for(int i=0 ; i<elArray.length ; i++)
            {
                XFormsAbstractUIObject uiObj = (XFormsAbstractUIObject) elArray[i];
                if(uiObj instanceof XFormsContainerObject)
                {
                    Object[] children = ((XFormsContainerObject)uiObj).getChildren().toArray();
                    for(int j=0 ; j<children.length ; j++)
                    {
                        if(children[j] instanceof XFormsAbstractUIObject)
                        {
                            XFormsAbstractUIObject child = (XFormsAbstractUIObject) children[j];
                            if(child.getId() != null && child.getId().equals(id))
                            {
                                return child;
                            }
                        }
                    }
                }
                if(uiObj.getId() != null && uiObj.getId().equals(id))
                {
                    return uiObj;
                    
                }
                
            }

        }
        
        return null;
    }

    /**
     * Getter for the owner document, which is this document itself.
     * 
     * @return this XForms document
     */
    public XFormsDocument getOwnerDocument() {
        return this;
    }

    /**
     * This method gets the DOM element for this XForms document.
     * 
     * @return DOM element
     */
    public Element getDOMNode() {
        return m_dom_doc.getDocumentElement();
    }

    /**
     * This method gets the actual DOM object representing this XForms document.
     * 
     * @return DOMDoc
     */
    public Document getDOMDoc() {
        return m_dom_doc;
    }

    /**
     * This method returns the XForms model element object.
     * 
     * @return XFormsModel
     */
    public XFormsModel getModel() {
        return m_model;
    }

    /**
     * This method returns the XForms body element object.
     * 
     * @return XFormsBody
     */
    public XFormsBody getBody() {
        return m_body;
    }

    /**
     * Getter method for the raw input XForms document XML as a string.
     * 
     * @return XML string representation of the XForms document
     */
    public String getXMLDocString() {
        return m_xml_doc_string;
    }

    /**
     * This method returns the XForms namespace for checking purposes.
     * 
     * @return XForms namespace URL
     */
    public String getXFormsNamespace() {
        return m_xforms_namespace;
    }

    /**
     * Setter for the XDP output file for this XForms definition.
     * 
     * @param path
     * 
     */
    public void setXDPOutputFile(String path) {
        m_outputPath = path;
    }

    /**
     * Getter for the XDP output file.
     * 
     * @return XDP output file path
     */
    public String getXDPOutputFile() {
        return m_outputPath;
    }

    /**
     * Getter for the namespace prefix.
     * 
     * @return XForms namespace prefix
     */
    public String getXFormsNSPrefix() {
        return m_xforms_ns_prefix;
    }

    /**
     * Getter for the summary logger.
     * 
     * @return summary logger
     */
    public Logger getSumLog() {
        return m_sumLog;
    }

    /**
     * Setter for the summary logger.
     */
    public void setSumLog(Logger m_sumLog) {
        this.m_sumLog = m_sumLog;
    }

    /**
     * Getter for the error logger.
     * 
     * @return m_error_log
     */
    public Logger getErrorLog() {
        return m_errorLog;
    }

    public void setErrorLog(Logger log) {
        m_errorLog = log;
    }

    /**
     * Getter for the information log.
     * 
     * @return m_opt_log
     */
    public Logger getOptLog() {
        return m_optLog;
    }

    public void setOptLog(Logger log) {
        m_optLog = log;
    }

    /**
     * Setter for embedded schema.
     * 
     * @param b
     *            true or false for embedding schema definition in the XDP.
     */
    public void setEmbedSchema(boolean b) {
        m_embedSchema = b;
    }

    /**
     * Getter method for embedded schema definition property.
     * 
     * @return boolean
     */
    public boolean getEmbedSchema() {
        return m_embedSchema;
    }

    /**
     * Setter for language selection for conversion.
     * 
     * @param lang
     *            language code
     */
    public void setLanguage(String lang) {
        m_language = lang;
    }

    /**
     * Getter method for the resource bundle
     * 
     * @return ResourceBundle
     */
    public ResourceBundle getResourceBundle() {
        return m_resourceBundle;
    }
    
    public void setResourceBundle(ResourceBundle rb) {
        m_resourceBundle = rb;
    }

    /**
     * Setter for application root directory.
     * 
     * @param dir
     *            absolute path for application directory
     */
    public void setRootDesignerDir(String dir) {
        m_rootAppDir = dir;
    }

    /**
     * Getter for application root directory.
     * 
     * @return root directory
     */
    public String getRootDesignerDir() {
        return m_rootAppDir;
    }

    /**
     * Getter method for language selection
     * 
     * @return language code
     */
    public String getLanguage() {
        return m_language;
    }

    /**
     * This method looks up the XFormsCase based on the input Id.
     * 
     * @param id
     *            Id for case object
     * @return XFormsCase
     */
    public XFormsCase getCaseById(String id) {
        Object[] containerControls = (m_isXFDL ? getXFDLParser().getContainerControls()
                : getBody().getContainerControls()).toArray();
        for (int i = 0; i < containerControls.length; i++) {
            if(containerControls[i] instanceof XFormsSwitch)
            {
                Object[] cases = ((XFormsSwitch)containerControls[i]).getChildren().toArray();
                for(int j = 0 ; j< cases.length ; j++)
                {
                    if(cases[j] instanceof XFormsCase)
                    {
                        XFormsCase xfc = (XFormsCase) cases[j];
                        if(xfc.getId() != null && xfc.getId().equals(id))
                        {
                            return xfc;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * This method returns the output folder where the transformation is taking
     * place
     * 
     * @return output folder path
     */
    public String getWorkingDir() {
        return m_workingDir;
    }

    /**
     * This method saves the output folder property for the conversion
     * 
     * @param dir
     *            base directory where the file is being generated
     * 
     */
    public void setWorkingDir(String dir) {
        System.out.println("Setting working directory... "); 
        m_workingDir = dir;
        if (m_inFilePath.indexOf(File.separator) > -1) {
            String tempPath = m_inFilePath.substring(0, m_inFilePath.lastIndexOf(File.separator));

            System.out.println("Use dir path " + tempPath);
           
            if (m_workingDir == null || m_workingDir.length() == 0) {
                setWorkingDir(tempPath);
                System.out.println("set it to "+ tempPath);
            }
        }
    }

    public XFDLParser getXFDLParser() {
        return m_xfdlParser;
    }

    public void setXFormsDocEncoding(String enc) {
        m_xfEncoding = enc;
    }

    public String getXFormsDocEncoding() {
        return m_xfEncoding;
    }

    public void setSchemaDocEncoding(String enc) {
        m_schemaEncoding = enc;
    }

    public String getSchemaDocEncoding() {
        return m_schemaEncoding;
    }

    public void setInstanceDocEncoding(String enc) {
        m_instEncoding = enc;
    }

    public String getInstanceDocEncoding() {
        return m_instEncoding;
    }

    public XFormsUtil getXFUtil() {
        return m_xfUtil;
    }

    public void setFileDirPath(String path) {
        m_fileDirPath = path;
    }

    public String getFileDirPath() {
        return m_fileDirPath;
    }
}
