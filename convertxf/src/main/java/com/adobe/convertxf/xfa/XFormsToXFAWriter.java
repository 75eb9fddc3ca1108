/*
 * Turns a parsed XForms document into an XFA template inside an in-memory application model and
 * saves it as an XDP file. When the document has a model, the constructor builds an XPathProcessor
 * over its first instance, and the binding, caption and initial-value lookups run through it.
 * buildXFA fixes the order: checkForMultiSelect sets the flags that processDataBinding reads, then
 * writeTemplate creates the AppModel that the connection-set and schema steps extend before the
 * save. Containers become subforms through createXFAContainer. Leaf controls become fields through
 * createXFAUiField and per-kind builders, which share naming counters and call processActions.
 */
package com.adobe.convertxf.xfa;

import com.adobe.convertxf.util.XMLUtils;
import com.adobe.convertxf.xfa.ui.IXFAObject;
import com.adobe.convertxf.xfa.ui.ScriptExpr;
import com.adobe.convertxf.xfa.ui.XFAButton;
import com.adobe.convertxf.xfa.ui.XFACheckButton;
import com.adobe.convertxf.xfa.ui.XFAChoiceList;
import com.adobe.convertxf.xfa.ui.XFADateTimeEdit;
import com.adobe.convertxf.xfa.ui.XFADefaultField;
import com.adobe.convertxf.xfa.ui.XFAEmailSubmitButton;
import com.adobe.convertxf.xfa.ui.XFAEvent;
import com.adobe.convertxf.xfa.ui.XFAExclGroup;
import com.adobe.convertxf.xfa.ui.XFANumericEdit;
import com.adobe.convertxf.xfa.ui.XFAPasswordEdit;
import com.adobe.convertxf.xfa.ui.XFASubform;
import com.adobe.convertxf.xfa.ui.XFASubmitButton;
import com.adobe.convertxf.xfa.ui.XFAText;
import com.adobe.convertxf.xfa.ui.XFATextEdit;
import com.adobe.convertxf.xforms.XFormsBind;
import com.adobe.convertxf.xforms.XFormsDocument;
import com.adobe.convertxf.xforms.XFormsException;
import com.adobe.convertxf.xforms.XFormsInstance;
import com.adobe.convertxf.xforms.XFormsSchema;
import com.adobe.convertxf.xforms.action.XFormsAbstractAction;
import com.adobe.convertxf.xforms.action.XFormsActionGroup;
import com.adobe.convertxf.xforms.action.XFormsMessageAction;
import com.adobe.convertxf.xforms.action.XFormsSubmission;
import com.adobe.convertxf.xforms.ui.XFormsAbstractUIObject;
import com.adobe.convertxf.xforms.ui.XFormsCase;
import com.adobe.convertxf.xforms.ui.XFormsContainerObject;
import com.adobe.convertxf.xforms.ui.XFormsInput;
import com.adobe.convertxf.xforms.ui.XFormsItemset;
import com.adobe.convertxf.xforms.ui.XFormsLabel;
import com.adobe.convertxf.xforms.ui.XFormsOutput;
import com.adobe.convertxf.xforms.ui.XFormsRepeat;
import com.adobe.convertxf.xforms.ui.XFormsSecret;
import com.adobe.convertxf.xforms.ui.XFormsSelect;
import com.adobe.convertxf.xforms.ui.XFormsSelect1;
import com.adobe.convertxf.xforms.ui.XFormsSubmit;
import com.adobe.convertxf.xforms.ui.XFormsSwitch;
import com.adobe.convertxf.xforms.ui.XFormsTextArea;
import com.adobe.convertxf.xforms.ui.XFormsTrigger;
import com.adobe.convertxf.xforms.ui.XFormsValue;
import com.adobe.xfa.AppModel;
import com.adobe.xfa.DOMSaveOptions;
import com.adobe.xfa.Document;
import com.adobe.xfa.Measurement;
import com.adobe.xfa.Packet;
import com.adobe.xfa.StringAttr;
import com.adobe.xfa.TextNode;
import com.adobe.xfa.connectionset.ConnectionSetModel;
import com.adobe.xfa.connectionset.ConnectionSetModelFactory;
import com.adobe.xfa.data.DataModel;
import com.adobe.xfa.data.DataModelFactory;
import com.adobe.xfa.template.TemplateModel;
import com.adobe.xfa.template.TemplateModelFactory;
import com.adobe.xfa.template.containers.Subform;
import com.adobe.xfa.ut.ExFull;
import com.sun.xml.xsom.XSAttGroupDecl;
import com.sun.xml.xsom.XSAttributeDecl;
import com.sun.xml.xsom.XSComplexType;
import com.sun.xml.xsom.XSElementDecl;
import com.sun.xml.xsom.XSModelGroup;
import com.sun.xml.xsom.XSSchema;
import com.sun.xml.xsom.XSSchemaSet;
import com.sun.xml.xsom.XSSimpleType;
import com.sun.xml.xsom.XSType;
import com.sun.xml.xsom.parser.XSOMParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.dom4j.Node;
import org.w3c.dom.Element;

/**
 * Writes the XFA template and schema sections of the XDP and dumps
 * the entire XDP to file. 
 */ 
public class XFormsToXFAWriter
{
    
    /**
     * Source document. It supplies the model (instances, schemas, submissions), the control map,
     * the three loggers, the message bundle and the XDP output path.
     */
    private XFormsDocument m_doc;
    /**
     * Created fresh by writeTemplate. buildXFA's save, writeConnectionSet and embedSchema all read
     * it, so none of them can run before writeTemplate.
     */
    private AppModel m_appModel;
    /**
     * Obtained from m_appModel in writeTemplate and passed to every XFA wrapper built here, so all
     * fields and subforms belong to this one template.
     */
    private TemplateModel m_templateModel;
    
    /**
     * Built in the constructor over the first instance, or over nulls when the model exists but no
     * instance can be used. Every SOM conversion, node lookup and expression parse in this class
     * goes through it. createXFAContainer also changes its repeat state while walking the
     * controls.
     */
    private XPathProcessor m_xpathProc;
    /**
     * Wrapper for the outermost subform. writeTemplate names it after the instance root element,
     * or form1, and hangs the form subform below it.
     */
    private XFASubform m_rootXFASubform;

    /**
     * Options log. It receives progress messages and most warnings, and several of those warnings
     * are also written to the summary log.
     */
    private Logger m_optionsLog;
    /**
     * Error log. It is used for serialization failures and for exceptions caught while reading
     * initial values.
     */
    private Logger m_errorLog;
    /**
     * Summary log. It receives per-field warnings, such as missing submission URIs and renamed
     * multi-select collisions, and each serialization error.
     */
    private Logger m_summaryLog;

    /**
     * Naming counters for controls that have no usable binding name. Each starts at 1 and is
     * post-incremented, so the first unnamed text input becomes TextField1 and the next one
     * TextField2. m_textEditCnt is shared by createTextField, createTextArea, createOutputText,
     * processDataBinding and getFieldNameForBind, so those paths never hand out the same TextField
     * number twice.
     */
    private int m_textEditCnt=1;
    private int m_dropDownListCnt=1;
    private int m_listBoxCnt=1;
    private int m_checkButtonCnt=1;
    private int m_buttonCnt=1;
    private int m_submitBtnCnt=1;
    private int m_emailSubmitBtnCnt=1;
    private int m_numericEditCnt=1;
    private int m_dateTimeEditCnt=1;
    private int m_passwordEditCnt=1;
    /**
     * Counter for radio-button groups that createSelectContainer builds for a select1 with no
     * binding name. It gives RadioButtonList1, RadioButtonList2 and so on.
     */
    private int m_exclGroupCnt=1;
    /**
     * Names already given to repeat subforms. createXFAContainer counts the entries that start
     * with a new repeat's base name to choose its numeric suffix.
     */
    private List<String> repeatSubformNames = new ArrayList<String>();
    
    /**
     * Root element and raw XML of the first instance. Both stay null when there is no instance,
     * which makes getInitialValue return null and the root subform fall back to the name form1.
     */
    private Element m_instanceRootElem;
    private String m_instanceXML; 
    
    private boolean m_isSchema;
    
    /**
     * Component kinds returned by getComponentTypeFromSchemaType. createXFAUiField compares
     * against them to choose which field builder runs.
     */
    private static String COMP_TYPE_TEXT = "text";
    private static String COMP_TYPE_NUMERIC = "numeric";
    private static String COMP_TYPE_DATETIME = "datetime";
    private static String COMP_TYPE_DATE = "date";
    private static String COMP_TYPE_TIME = "time";
    private static String COMP_TYPE_CHECKBOX = "checkbox";
    private static int MAX_PAGE_WIDTH = 203;
    private static int MAX_PAGE_HEIGHT = 266;
    /**
     * XFA Subform element produced from m_rootXFASubform. writeTemplate appends it to the template
     * model right after the page set is added, and appends the form subform's element to it at the
     * end.
     */
    private Subform m_rootSubform;
    
    /**
     * Set by checkForMultiSelect before the template is written. When there are several
     * multi-selects, the ref comes from the last one scanned that has a ref or bind.
     * processDataBinding then refuses to bind any field whose ref or bind ref equals that exact
     * string.
     */
    private boolean m_hasMultiSelect;
    private String m_multiSelectRef;

    /**
     * Message bundle from the document. The s-prefixed keys used with it select the log text.
     */
    private ResourceBundle m_rb;
    
    /**
     * Reads what the later steps need from the document without building any XFA: loggers, bundle,
     * the schema flag and the first instance. When the model is present but has no usable
     * instance, the processor is created with null XML, root and id, so later lookups still have
     * an object to call.
     */
    public XFormsToXFAWriter(XFormsDocument doc)
    {
        m_doc = doc;
        m_rb = m_doc.getResourceBundle();
        m_optionsLog = m_doc.getOptLog();
        m_errorLog = m_doc.getErrorLog();
        m_summaryLog = m_doc.getSumLog();
        
        System.out.println("--BEGIN XFA WRITING--");
        m_optionsLog.info(m_rb.getString("s52"));
        if (m_doc.getModel() != null)
        {
           if (m_doc.getModel().getSchemas().size() > 0)
           {
               m_isSchema = true;
           }
        }       
        
        if (!(m_doc.getModel() == null))
        {
            // Only the first instance is used. No later instance in the model is read anywhere in
            // this class.
            if(m_doc.getModel().getInstances().size() > 0){
                XFormsInstance instance = (XFormsInstance)
                    m_doc.getModel().getInstances().get(0);

              // A null first entry is logged to both logs and leaves m_instanceRootElem and
              // m_instanceXML null. From then on it is handled like an absent instance.
              if (instance != null)
              {
                 m_instanceRootElem = instance.getRootElem();
                 m_instanceXML = instance.getInstanceXML();
                 m_xpathProc = new XPathProcessor(
                         m_doc, m_instanceXML, m_instanceRootElem, instance.getId());
              }
              else
              {
                  m_optionsLog.warn(m_rb.getString("s53"));
                  m_summaryLog.warn(m_rb.getString("s53"));
              }
            }
            // This fallback covers both the null-entry case and a model with zero instances.
            if (m_xpathProc == null)
            {
                m_xpathProc = new XPathProcessor(m_doc, null, null, null);
            }
        }//end if null
    }

    /**
     * Writes the template, connection set, and schema XFA sections.  Writes 
     * the XDP to file and dumps an memory representation.  
     * 
     * @throws XFormsException
     */ 
    public void buildXFA() throws XFormsException
    {
        // The steps run in a fixed order: multi-select scan, template, optional connection set,
        // optional schema packet, then serialization of everything m_appModel holds.
        System.out.println("-- BUILD OUT XFA SECTIONS --");
        // This must come before writeTemplate, because processDataBinding, which runs while fields
        // are built, reads m_hasMultiSelect and m_multiSelectRef.
        checkForMultiSelect(); 
        writeTemplate();
        
        // The connection set is written only when the model has at least one instance. That
        // condition matches writeConnectionSet reading instance zero in its non-schema branch.
        if ((m_doc.getModel() != null) && m_doc.getModel().getInstances().size() > 0 )
        {
            writeConnectionSet();
        }

        // Schema embedding is opt-in through the document setting. It runs after the connection
        // set, so its packet is created against the model as it stands at that point.
        if(m_doc.getEmbedSchema())
        {
            embedSchema();
        }
       
        /* Serialize the output xdp */
        System.out.println("**** WRITING TO OUTPUT FILE ..." 
                + m_doc.getXDPOutputFile());
        m_optionsLog.info(m_rb.getString("s54") + " "
                + m_doc.getXDPOutputFile());        

        try
        {
            DOMSaveOptions saveOptions = new DOMSaveOptions();
            // The display format value is passed through as given, and the same options object is
            // reused for the second save below.
            saveOptions.setDisplayFormat(2);
            // The Document wraps the whole AppModel, so the template, connection-set and schema
            // packets appended earlier are all part of the saved XDP.
            Document result = new Document(m_appModel);
            FileOutputStream fileOut = new FileOutputStream(
                  m_doc.getXDPOutputFile());
            result.saveAs(fileOut, null, saveOptions);
            fileOut.close();

            //check value of output
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            result.saveAs(stream, null, saveOptions);
            stream.close();
        }
        catch (Exception e)
        {
            // A failure in either save prints the AppModel's collected errors, logs s55 with the
            // cause and rethrows it as an XFormsException. The caller therefore sees the failure,
            // and the error report below is not reached.
            System.out.println("Exception writing XFA output " + e);            
            ArrayList errorList = m_appModel.getErrorList();
            if(errorList.size() != 0)
            {
                System.out.print(errorList.toString());
            }
            m_errorLog.error(m_rb.getString("s55"), e);
            throw new XFormsException(e);
        }
        
        // Report any errors generated during serialization
        ArrayList errorList = m_appModel.getErrorList();
        // Errors that the AppModel records during serialization do not stop the conversion. A
        // single s56 header goes to the error log, and each error is printed and written as its
        // own summary-log entry.
        if(errorList.size() != 0)
        {
            Object[] errorArray = errorList.toArray();
            m_errorLog.error(m_rb.getString("s56"));
            for(int i=0; i < errorArray.length ; i++)
            {
                System.out.print("XFA SERIALIZE ERRORS: " + errorArray[i]);
                m_summaryLog.error(m_rb.getString("s57") + " " + errorArray[i]);
            }
        }

    }
    
    /* Write the XFA template section */
    private void writeTemplate() throws XFormsException
    {
        //Create the AppModel object
        m_appModel = new AppModel(null);

        //Register the Template model factory
        TemplateModelFactory templateFactory = new TemplateModelFactory();
        // A new AppModel is created on each call, so writeTemplate must run before the steps that
        // add packets to m_appModel. The template factory is registered on that model before the
        // template model is requested from it.
        m_appModel.addFactory(templateFactory);

        //Get the Template Model 
        m_templateModel = TemplateModel.getTemplateModel(m_appModel, true);
     
        ArrayList namespaces= new ArrayList();
        // normalizeNameSpaces is given 26 and an empty list, as written. A false result only adds
        // a summary warning, and the conversion goes on with the template as it is.
        if (!m_templateModel.normalizeNameSpaces(26, namespaces))
        {
            m_summaryLog.warn("Template could not be downgraded to version 2.5, contained 2.6 features.");
        }
        
        // Errors collected while the template model was set up are only printed to the console.
        // They are neither logged nor thrown.
        ArrayList errorList = m_appModel.getErrorList();
        if(errorList.size() != 0)
        {
            System.out.print(errorList.toString());
        }
        
        // Create the root subform object
        m_rootXFASubform = new XFASubform(m_templateModel);

        // Set the root subform default properties
        m_rootXFASubform.setLocale("en_US");
        
        // The root subform takes the instance root element's node name, so the top-level form name
        // follows the data. Without an instance the name is form1.
        if (m_instanceRootElem != null)
        {
            m_rootXFASubform.setName(m_instanceRootElem.getNodeName());
        }
        else
        {
            m_rootXFASubform.setName("form1");
        }
        
        // Called after the name and locale are set on the wrapper. It produces the Subform element
        // that the page set and the form content are appended to.
        m_rootSubform = m_rootXFASubform.createSubformElementFlowed();
        
        
        // Three elements are created here and nested below as pageset, page and pageArea,
        // following their variable names. The numeric arguments to createElement and setAttribute
        // are kept exactly as written.
        com.adobe.xfa.Element pagesetElement = m_templateModel
                .createElement(218, null);
        com.adobe.xfa.Element pageElement = m_templateModel
                .createElement(215, null);
        com.adobe.xfa.Element pageAreaElement = m_templateModel
                .createElement(61, null);
        
        // The page carries the same value, Page1, in both its id and its name attribute.
        pageElement.setAttribute(new StringAttr(null, "id", null, "Page1"),
                508);
        pageElement.setAttribute(new StringAttr(null, "name", null, "Page1"),
        557);

        // Set the pagearea properties
        pageAreaElement.setAttribute(new Measurement("x", ".25in"),
                695);
        // The content area is offset .25in from the left and top and is 8in by 10.5in. Traced
        // against the sheet below, .25 + 8 = 8.25in of the 8.5in short edge and .25 + 10.5 =
        // 10.75in of the 11in long edge, which leaves .25in on each side.
        pageAreaElement.setAttribute(new Measurement("y", ".25in"),
                699);
        pageAreaElement.setAttribute(new Measurement("w", "8in"),
                686);
        pageAreaElement.setAttribute(new Measurement("h", "10.5in"),
                499);

        // The sheet has letter stock at 11in by 8.5in. It is appended to the page as a sibling of
        // the pageArea, not inside it.
        com.adobe.xfa.Element sheetElement = m_templateModel.createElement(
                180, null);
        sheetElement.setAttribute(new Measurement("long", "11in"),
                534);
        sheetElement.setAttribute(new Measurement("short", "8.5in"),
                625);
        sheetElement.setAttribute(new StringAttr(null, "stock", null, "letter"),
                644);

        // The page set is appended to the root subform before the form subform element, which is
        // added only at the end of this method. The page set therefore comes first among those
        // children.
        pagesetElement.appendChild(pageElement, true);
        pageElement.appendChild(pageAreaElement, true);
        pageElement.appendChild(sheetElement, true);
        m_rootSubform.getNodes().append(pagesetElement);
        
        //append the rootsubform to the template model
        m_templateModel.getNodes().append(m_rootSubform); 
        
        /** Form subform */
        XFASubform formSubform = new XFASubform(m_templateModel);

        // Add the form subform as a child to root subform
        m_rootXFASubform.addChild(formSubform);
        formSubform.makeBase();
        // Controls come from the XForms body when present, otherwise from the XFDL parser. Both
        // give a LinkedHashMap keyed by Long and iterated in insertion order, which fixes the
        // order of fields in the template.
        LinkedHashMap formControls = null;
        
        if (m_doc.getBody() != null) 
        {
            formControls = m_doc.getBody().getAllControls();
        }
        else
        {
            formControls = m_doc.getXFDLParser().getAllControls();
        }
        Object formKeys[] = formControls.keySet().toArray();
        // Logs the number of entries in the control map before the conversion starts.
        m_optionsLog.info(m_rb.getString("s58") 
                + " " + formKeys.length);
        // Once a repeat is met at this level, isRepeat stays true for the rest of the loop. Every
        // later select, non-repeat container and field then goes into the newest repeat's
        // companion subform instead of formSubform. A later repeat replaces repeatSubform, which
        // redirects the controls that follow it.
        boolean isRepeat = false;
        XFASubform repeatSubform=null;
        for (int i=0; i<formKeys.length; i++)
        {
            XFormsAbstractUIObject uiObject =
                    (XFormsAbstractUIObject)formControls.get((Long) formKeys[i]);
            
            // Selects are tested before containers, so a select never reaches the container or
            // field branches. createSelectContainer chooses between list box, drop-down and radio
            // group.
            if (uiObject instanceof XFormsSelect)
            {
                if (isRepeat)
                {
                    IXFAObject xfaObject =
                            createSelectContainer((XFormsSelect)uiObject, repeatSubform);
                    repeatSubform.addChild(xfaObject);
                }
                else
                {
                    IXFAObject xfaObject = 
                            createSelectContainer((XFormsSelect)uiObject, formSubform);
                    formSubform.addChild(xfaObject);
                }
            }
            else if (uiObject instanceof XFormsContainerObject)
            {
                if (uiObject instanceof XFormsRepeat)
                {
                    // createXFAContainer returns a flowed wrapper around the repeating subform.
                    // The new empty repeatSubform is added to that wrapper, beside the repeating
                    // subform, and receives the controls that follow in the map.
                    isRepeat = true;
                    //process repeat outside of current subform
                    XFASubform xfaSubform = createXFAContainer((XFormsContainerObject)uiObject, formSubform);
                    
                    //create new nested subform
                    repeatSubform = new XFASubform(m_templateModel);
 
                    xfaSubform.addChild(repeatSubform);
                    formSubform.addChild(xfaSubform);
                    
                }
                else if(uiObject instanceof XFormsSwitch)
                {
                    // A switch goes into formSubform even after a repeat, because processSwitch
                    // adds its own flowed container there.
                    processSwitch((XFormsSwitch)uiObject, formSubform);
                }
                else if (isRepeat)
                {
                    XFASubform xfaSubform = createXFAContainer((XFormsContainerObject)uiObject, repeatSubform);
                    repeatSubform.addChild(xfaSubform);
                }
                else
                {
                    IXFAObject xfaObject = createXFAContainer((XFormsContainerObject)uiObject, formSubform);
                    formSubform.addChild(xfaObject);
                }
            }
            else if (isRepeat) 
            {
                IXFAObject xfaObject = createXFAUiField(uiObject, repeatSubform);
                repeatSubform.addChild(xfaObject);
            }
         
            else
            {
                IXFAObject xfaFormObject = createXFAUiField(uiObject, formSubform);
                formSubform.addChild(xfaFormObject);
            }
        }
        // Layout of the form subform runs once, after every control has been added. Only then is
        // its element appended to the root subform.
        formSubform.doLayout();
        m_rootSubform.getNodes().append(formSubform.getSubform()); 
    }
    
    /**
     * Chooses the widget for a select. A select1 with appearance compact becomes a single-choice
     * list box, and one with minimal becomes a drop-down list. A select1 with no appearance, or
     * full, becomes an exclusion group of radio buttons. A select that is not a select1 becomes a
     * multi-select list box.
     */
    private IXFAObject createSelectContainer(XFormsSelect uiObject,
            XFASubform subform) throws XFormsException
    {
        IXFAObject returnVal=null;
        String binding=null;
        
        if (uiObject instanceof XFormsSelect1)
        {
            double height=0;
            
            // The full branch below is taken when the appearance is null as well as when it is
            // exactly full.
            if( ((XFormsSelect1)uiObject).getAppearance() != null  
                    && !((XFormsSelect1)uiObject).getAppearance().equals("full"))
            {
                if (((XFormsSelect1)uiObject).getAppearance() != null
                        && ((XFormsSelect1)uiObject).getAppearance().equals("compact"))
                {
                    
                    returnVal = (XFAChoiceList)createListBox((XFormsSelect1)uiObject, 
                            false, getInitialValue((XFormsSelect1)uiObject), 
                            getNameFromBinding((XFormsSelect1)uiObject), null);
                }
                else if (((XFormsSelect1)uiObject).getAppearance()
                        .equals("minimal"))
                {
                    returnVal = (XFAChoiceList)createDropDownList((XFormsSelect1)uiObject, 
                            getInitialValue((XFormsSelect1)uiObject), 
                            getNameFromBinding((XFormsSelect1)uiObject), null);
                }
                
                
            }
            else  //full
            {
                Object children[] = null;
                
                XFAExclGroup excl;
                
                // The radio group takes the binding-derived name. getNameFromBinding returns null
                // for an unbound select, and then the RadioButtonList counter supplies the name.
                if (getNameFromBinding(uiObject) != null)
                {
                    excl = new XFAExclGroup(m_templateModel, 
                            getNameFromBinding(uiObject));
                }
                else
                {
                    excl = new XFAExclGroup(m_templateModel, "RadioButtonList" 
                            + m_exclGroupCnt++);
                }

                // The items map labels to values. One radio button is made per key, in the map's
                // key iteration order, and each shares the select's binding-derived name and
                // initial value.
                HashMap map = ((XFormsSelect1)uiObject).getItems();
                children = map.keySet().toArray();
                for(int j=0; j<children.length; j++)
                {
                    XFormsLabel label = (XFormsLabel)children[j];
                    // isRadio true makes createCheckBox skip its own data binding, so the group's
                    // only binding is the bind element added below.
                    XFACheckButton btn = (XFACheckButton)createCheckBox(uiObject, 
                            label, (XFormsValue)map.get(label), 
                            true, getInitialValue(uiObject),
                            getNameFromBinding(uiObject), null);
                    excl.addChildBtn(btn);
                    
                    // The group height is the sum of the button heights with the two-character
                    // unit stripped. If each of three buttons reads 10mm, the sum is 30.0 and the
                    // group height becomes 30.0mm. A button with no height adds 0.
                    height += removeMeasure(btn.getHeight());
                }

                com.adobe.xfa.Element bindElem = m_templateModel.createElement(
                        352, null);
                
                // The binding comes from the bind ref, then the bind nodeset, then the select's
                // own ref, each made relative to the parent container's instance path. When none
                // of these exists, binding stays null.
                if (uiObject.getBind()!= null)
                {
                    if (uiObject.getBind().getRef() != null)
                    {
                        binding = m_xpathProc.getSOMBinding(uiObject
                                .getBind().getRef(), getParentPath(
                                        uiObject), null);
                    }
                    else if(uiObject.getBind().getNodeset() != null)
                    {
                        binding = m_xpathProc.getSOMBinding(uiObject
                                .getBind().getNodeset(), getParentPath(
                                        uiObject), null);
                    }
                }
                else if(uiObject.getRef() != null)
                {
                    binding = m_xpathProc.getSOMBinding(uiObject.getRef(), 
                            getParentPath(uiObject), null);
                }
                
                // The group's bind element gets match dataRef and a ref that holds the SOM binding
                // computed above.
                bindElem.setAttribute(
                        new StringAttr(null, "match", null, "dataRef"),
                        538);
                
                bindElem.setAttribute(
                        new StringAttr(null, "ref", null, binding),
                        380);
                excl.getElement().getNodes().append(bindElem);
                
                // The group is as wide as one check button and as tall as all its buttons
                // together.
                excl.setWidth(XFACheckButton.DEFAULT_WIDTH + "mm");
                excl.setHeight(height + "mm");
                returnVal = excl;
            }//end else 
        }//end is instanceof XFormsSelect1
        else
        {
            // A select that is not a select1 allows several choices, so isMultiSelect true gives
            // the list box the multiSelect open mode.
            returnVal = (XFAChoiceList)createListBox(uiObject, 
                    true, getInitialValue(uiObject), 
                    getNameFromBinding(uiObject), null);
        }
        
        return returnVal;
    }
    
    /**
     * Wraps every case of a switch in one flowed subform added to the given subform. Each case
     * becomes its own subform with a minimum of 0 and a maximum of 1. Only a selected case gets an
     * initial occurrence of 1; the others get 0. Children that are not cases are skipped.
     */
    private void processSwitch(XFormsSwitch uiObject, XFASubform subform)
            throws XFormsException
    {
        //create a subform to hold the cases
        XFASubform containerSubform = new XFASubform(m_templateModel);
        
        // Get/Set subformset properties
        containerSubform.setIsFlowed(true);
        
        //add the container subform to the main subform
        subform.addChild(containerSubform);
        
        // The children are read once into an array, and the logged count includes every child,
        // whether it is a case or not.
        Object[] children = uiObject.getChildren().toArray();
        m_optionsLog.info(m_rb.getString("s59") + " " + children.length);
        for(int i=0; i < children.length;i++)
        {
            if (children[i] instanceof XFormsCase)
            {
                XFormsCase currCase = (XFormsCase)children[i];
               
                // createXFAContainer names the case subform after the case id, or Case with a
                // summary warning when there is no id. It binds the subform from the case's own
                // ref or bind.
                XFASubform xfaSubform = 
                    createXFAContainer(currCase, subform);
                
                if(currCase.isSelected())
                {
                    xfaSubform.setOccursInitial(1);
                    xfaSubform.setOccursMin(0);
                    xfaSubform.setOccursMax(1);
                }
                else
                {
                    xfaSubform.setOccursInitial(0);
                    xfaSubform.setOccursMin(0);
                    xfaSubform.setOccursMax(1);
                }
                containerSubform.addChild(xfaSubform);
            }
        }// end for , n cases 

    }    
    
    
    /**
     * Builds the subform for a group, repeat or case and converts its children recursively.
     * Naming, binding and child placement follow writeTemplate's rules, and switches are handled
     * here too. A repeat then gets a repeating bind, occurrence limits and a flowed wrapper, and
     * that wrapper is returned instead of the subform itself.
     */
    private XFASubform createXFAContainer(XFormsContainerObject uiObject, XFASubform subform)
            throws XFormsException
    {
        
        // Create the subform for container object
        XFASubform containerSubform = new XFASubform(m_templateModel);

        // Set the subform name   
        if(!(uiObject instanceof XFormsCase))
        {
           String name = null;
           if(uiObject instanceof XFormsRepeat)
           {
               // A repeat's name is its binding name plus a count. With base name item and item1
               // already recorded, cnt reaches 2 and the subform becomes item2. The test is a
               // prefix match, so a recorded itemList1 would also raise the count for item.
               String id = getNameFromBinding(uiObject);               
               int cnt=1;
               
               for(String addedId:repeatSubformNames)
               {
                   if(addedId.startsWith(id))
                   { 
                       cnt++;
                   }
                }
              name = id + String.valueOf(cnt);
              repeatSubformNames.add(name);
           }
           else
           {
               // A group takes the binding-derived name, which is null when the group has no ref,
               // nodeset or bind.
               name = getNameFromBinding(uiObject);
           }            

            containerSubform.setName(name);
        
        }
        else
        {
           XFormsCase currCase = (XFormsCase)uiObject;
           if (currCase.getId() != null)
           {
               containerSubform.setName(currCase.getId());

           }
           else
           {
               m_doc.getSumLog().warn(m_rb.getString("s60"));
               containerSubform.setName("Case");
           }
        }
        
        // The binding comes from the container's ref, then its bind (ref, else nodeset), then its
        // own nodeset. Each is converted to SOM with a null parent path.
        String pathExpr= null;
        if (uiObject.getRef() != null)
        {
            pathExpr = m_xpathProc.getSOMBinding(uiObject.getRef(), null, null);

        }
        else if(uiObject.getBind() != null)
        {
            pathExpr = m_xpathProc.getSOMBinding(uiObject.getBind().getRef() != null
                    ? uiObject.getBind().getRef() : uiObject.getBind().getNodeset(), null, null);
        }
        else if (uiObject.getNodeset()!= null)
        {
            pathExpr = m_xpathProc.getSOMBinding(uiObject.getNodeset(), null, null);
        }
        if (pathExpr != null)
        {
            containerSubform.setBindExpr(pathExpr);
        }
        if (uiObject instanceof XFormsRepeat)
        {
            // The repeat's SOM path is registered with the processor before any child is
            // converted, so the children's getSOMBinding calls run with it in place.
            m_xpathProc.setRepeatingNode(pathExpr);
        }
        // Children are placed with the same sticky isRepeat rule as in writeTemplate. A switch is
        // tested first here and goes into the current container.
        Object children[] = uiObject.getChildren().toArray();
        boolean isRepeat = false;
        XFASubform repeatSubform=null;
        for (int j=0 ; j<children.length; j++)
        {
            if (children[j] instanceof XFormsSwitch)
            {
                processSwitch((XFormsSwitch)children[j], containerSubform);
            }
            else  if (children[j] instanceof XFormsSelect)
            {
                if (isRepeat)
                {
                    IXFAObject xfaObject =
                            createSelectContainer((XFormsSelect)children[j], repeatSubform);
                    repeatSubform.addChild(xfaObject);
                }
                else
                {
                    IXFAObject xfaObject = 
                            createSelectContainer((XFormsSelect)children[j], containerSubform);
                    containerSubform.addChild(xfaObject);
                }
            }
            else if (children[j] instanceof XFormsContainerObject)
            {
                if (children[j] instanceof XFormsRepeat)
                {
                    isRepeat = true;
                    XFASubform xfaSubform = createXFAContainer((XFormsContainerObject)children[j], containerSubform);
                    
                    //create new nested subform
                    repeatSubform = new XFASubform(m_templateModel);
 
                    xfaSubform.addChild(repeatSubform);
                    containerSubform.addChild(xfaSubform);
                }
                else if(isRepeat)
                {
                    XFASubform xfaSubform = createXFAContainer((XFormsContainerObject)children[j], repeatSubform);
                    repeatSubform.addChild(xfaSubform);
                }
                else
                {
                    IXFAObject xfaObject = createXFAContainer((XFormsContainerObject)children[j], containerSubform);
                    containerSubform.addChild(xfaObject);
                }
            }
            else if (isRepeat) 
            {
                IXFAObject xfaObject =
                        createXFAUiField((XFormsAbstractUIObject)children[j], repeatSubform);
                repeatSubform.addChild(xfaObject);
            }
            else
            {
                IXFAObject xfaContainerObject = createXFAUiField((XFormsAbstractUIObject)children[j], 
                        containerSubform);
                containerSubform.addChild(xfaContainerObject);
            }
        }
       
        // For a repeat the earlier bind expression is replaced. With a nodeset, the nodes it
        // selects in the instance XML are checked, and emptyContent becomes true when any node's
        // trimmed text is non-empty. In that case the binding is set to none. Otherwise [*] is
        // appended to the path and the processor is switched to nodeset mode.
        if (uiObject instanceof XFormsRepeat)
        {
            if (uiObject.getNodeset() != null)
            {
                // check for empty repeat node set with data nodes
                // if found, set binding to none to avoid XFA repeat problem
                                
                @SuppressWarnings("unchecked")
                List<Node> repeatNodes = m_xpathProc
                        .evaluateNodesetExpr(m_instanceXML, uiObject.getNodeset());
                boolean emptyContent = false;
                // Example: nodes whose texts are a single space and abc give true, because abc
                // trims to three characters. Nodes that hold only whitespace or no text leave it
                // false.
                for (int i = 0; (repeatNodes != null) && i < repeatNodes.size(); i++)
                {
                    Node thisNode = repeatNodes.get(i);
                    if ((thisNode.getText() != null)
                            && (thisNode.getText().trim().length() != 0))
                    {
                        emptyContent = true;
                    }
                }
                if (emptyContent)
                {
                    containerSubform.setBindExpr("none");
                }
                else
                {
                    containerSubform.setBindExpr(pathExpr + "[*]");
                    m_xpathProc.setIsNodeset(true);
                }
            }     
            else
            {
                // Without a nodeset, the repeat is bound to the path with [*] appended, and
                // nodeset mode is enabled.
                containerSubform.setBindExpr(pathExpr
                        + "[*]");
                m_xpathProc.setIsNodeset(true);
            }
            // The initial occurrence defaults to 1. A number that is missing or not a whole number
            // makes Long.parseLong throw NumberFormatException, which is logged as s61 and leaves
            // 1. A number of 3 gives an initial occurrence of 3.
            long number=1;
            try
            {
                number = Long.parseLong(((XFormsRepeat)uiObject).getNumber());
            }
            catch(NumberFormatException e)
            {
                m_summaryLog.warn(m_rb.getString("s61"));               
            }
            
            containerSubform.setOccursInitial(number);
            containerSubform.setOccursMin(0);
            containerSubform.setOccursMax(-1);
        
            // The repeat is wrapped in a new flowed subform, and that wrapper is returned. Callers
            // that add a companion subform to the returned object therefore place it beside the
            // repeating subform, not inside it.
            XFASubform parentSubform = new XFASubform(m_templateModel);
            parentSubform.setIsFlowed(true);
            parentSubform.addChild(containerSubform);
            return parentSubform;
        }
        
        return containerSubform;
    }
    
    /**
     * Drops the last two characters as the unit and parses the rest, so 12.5mm gives 12.5 and null
     * gives 0. A string shorter than two characters, or one whose remaining text is not numeric,
     * makes substring or parseDouble throw.
     */
    private double removeMeasure(String measurement)
    {
        if (measurement != null)
        {
            return Double.parseDouble(measurement.substring(0, measurement.length() - 2));            
        }
        
        return 0;
    }
    /* Creates a Field field based on the type of 
     * object in the linked hash map
     */
    private XFADefaultField createXFAUiField(XFormsAbstractUIObject uiObject, XFASubform subform)
        throws XFormsException
    {
        // Maps a leaf control to a field. The schema or bind type picks the date/time, check-box
        // or numeric builder. Otherwise the control's class picks the text input, text area,
        // password, output, submit or trigger builder. The finished field is given the subform as
        // its parent.
        XFADefaultField uiField = null;
       
        String type = getDataType(uiObject);
        
        // Check for a type mismatch.  Empty non string elements
        // must be string type since user may enter non integer, etc.
        String compType = null;
        // An input or output whose ref finds a node holding only whitespace, such as a newline and
        // spaces, is treated as text whatever the schema type is. Removing every whitespace
        // character from that value leaves a zero-length string.
        if ((uiObject instanceof XFormsOutput) || (uiObject instanceof XFormsInput))
        {
            String ref = uiObject.getRef();
            
            if( ref != null && ref.length() > 0) 
            {
                Node node = m_xpathProc.evaluatExpr(m_instanceXML, ref);
                if (node != null)
                {
                    if (node.getStringValue() != null)
                    {
                        String val = node.getStringValue().replaceAll("\\s", "");
                        if (val.length() == 0)
                        {
                            type = COMP_TYPE_TEXT;
                        }
                    }
                }
            }
            
        }
        String name = getNameFromBinding(uiObject);
        

        System.out.println("** DATA TYPE " + type);
        // Typed builders run only for mapped types: date, dateTime and time give a date/time
        // field, boolean a check box, and numeric types a numeric field. A text mapping leaves
        // uiField null so the class-based branch below fills it.
        if (type != null)
        {
            compType = getComponentTypeFromSchemaType(type);
            System.out
                    .println("Component Type From Data Type " + compType);
            if (compType != null)
            {
                if(compType.equals(COMP_TYPE_TEXT))
                {
                    // Let uses types fall out to text type
                }
                else if (compType.equals(COMP_TYPE_DATE) 
                        || compType.equals(COMP_TYPE_DATETIME) 
                        || compType.equals(COMP_TYPE_TIME))
                {
                    uiField = createDateTimeField(uiObject, 
                            getInitialValue(uiObject), name, type);
                }
                else if (compType.equals(COMP_TYPE_CHECKBOX))
                {
                    uiField = createCheckBox(uiObject, uiObject.getLabel(),
                            null, false, getInitialValue(uiObject), name, type);
                }
                else if (compType.equals(COMP_TYPE_NUMERIC))
                {
                    uiField = createNumericField(uiObject, 
                            getInitialValue(uiObject), name, type);
                }
            }
         }
         // Class-based builders run when there is no type, when the type maps to text, or when the
         // type is not in the mapping, such as gYear. processDataType still adds the gYear picture
         // to the text field that results.
         if (type == null 
                 || (compType != null 
                     && compType.equals(COMP_TYPE_TEXT))
                 || compType == null)
         {
            if (uiObject instanceof XFormsInput)
            {
                uiField = createTextField(uiObject, getInitialValue(uiObject), name, type);
            }
            else if (uiObject instanceof XFormsTextArea)
            {
                uiField = createTextArea(uiObject, getInitialValue(uiObject), name, type );
            }
            else if (uiObject instanceof XFormsSecret)
            {
                uiField = createPassword(uiObject, getInitialValue(uiObject), name, type);
            }
            else if (uiObject instanceof XFormsOutput)
            {
                uiField = createOutputText(uiObject, null,  
                        getInitialValue(uiObject), name, type);
            }           
            else if (uiObject instanceof XFormsSubmit)
            {
                uiField = createSubmit(uiObject, name);
            }
            else if (uiObject instanceof XFormsTrigger)
            {
                uiField = createTrigger(uiObject, name, subform);
            }
         
         }
         // The field records the subform it belongs to. Callers still add it to that subform
         // themselves with addChild.
         uiField.setParent(subform);
        return uiField;
    }
    
    
    /**
     * Turns the control's XForms actions into XFA events on the field through EventProcessor.
     * Action groups take precedence, and a single attached action is used only when there are no
     * groups. Validate events become validation scripts or messages, events of send actions become
     * submit events, and all others are added as ordinary events. The same field object is
     * returned.
     */
    private XFADefaultField processActions(XFormsAbstractUIObject uiObject, XFADefaultField field)
            throws XFormsException

    {
        // Convert any actions (events) of the form control to xfa scripts

        EventProcessor proc = new EventProcessor(m_templateModel, m_doc, m_xpathProc);
        System.out.println("PROCESS EVENTS FOR UI OBJ " + uiObject.getRef());
        
        // xfEvent is not reset between groups. A group without an event name keeps the previous
        // group's name, while its activity is null.
        String xfEvent = null;
        String activity ;
        XFAEvent currEvent;
        List eventList = new ArrayList();
        if (uiObject.getActionGroups().size() > 0) 
        {
            ArrayList agList = uiObject.getActionGroups();
            
            System.out.println("# action group " + agList.size());
            for (int j=0; j< agList.size(); j++)
            {
                activity = null;
                XFormsActionGroup actionGroup = (XFormsActionGroup)agList.get(j);
                
                if (actionGroup.getEvent() != null)
                {
                    // The group's XForms event name is mapped to an XFA activity once. That
                    // activity is used for the group's actions that name no event of their own.
                    activity = proc.mapEventToActivity(actionGroup.getEvent());
                    xfEvent = actionGroup.getEvent();
                }
                System.out.println("Event name: " + xfEvent);
                ArrayList actions = actionGroup.getActions();

                for (int i = 0; i < actions.size(); i++)
                {
                    XFormsAbstractAction action = (XFormsAbstractAction) actions
                            .get(i);

                    // An action with its own event overrides the group: its name becomes xfEvent,
                    // and EventProcessor receives null instead of the group's activity.
                    if (action.getEvent() != null 
                            && action.getEvent().length() > 0)
                    {
                        xfEvent = action.getEvent();
                        eventList = proc.getXFAEventForAction(
                                action, null, getParentPath(uiObject));
                    }
                    else
                    {
                        
                        eventList = proc.getXFAEventForAction(action, 
                                activity, getParentPath(uiObject));                        
                    }
                    
                    if (!eventList.isEmpty())
                    {
                        for(int m=0; m < eventList.size();m++)
                        {
                            currEvent = (XFAEvent)eventList.get(m);
                           
                            // Events whose activity is null or an empty string are skipped.
                            if(currEvent.getActivity() != null &&
                                    currEvent.getActivity().length() != 0)
                            {
                                // Validate events are split by the XForms event name. For
                                // xforms-invalid, a message action sets the field's validation
                                // message and any other action only logs a warning. xforms-valid
                                // is dropped. For any other event, the script becomes a validate
                                // expression that keeps its FormCalc flag.
                                if(currEvent.getActivity().equals("validate"))
                                {
                                    if(xfEvent.equals("xforms-invalid"))
                                    {
                                        if (action.getActionName() != null
                                                && action.getActionName().equals("message"))
                                        {
                                            XFormsMessageAction msgAction = (XFormsMessageAction)action;
                                            
                                            String message = null;
                                            // Inline message text wins. Otherwise a message with a
                                            // src name uses the src text, and with neither a null
                                            // message is set.
                                            if(msgAction.getInlineText() != null)
                                            {
                                                message = msgAction.getInlineText();
                                            }
                                            else if (msgAction.getSrcName() != null)
                                            {
                                                message = msgAction.getSrcText();
                                            }
                                            field.setValidateMessage(message);
                                        }
                                        else
                                        {
                                           m_optionsLog.warn("xforms-invalid event "
                                                   + "only supports message action.");
                                           m_summaryLog.warn("xforms-invalid event "
                                                   + "only supports message action.");
                                        }
                                    }
                                    else if(xfEvent.equals("xforms-valid"))
                                    {
                                        // Not supported     
                                    }
                                    else
                                    {
                                        field.addValidateEvent(new ScriptExpr(currEvent.getScript(), 
                                                currEvent.isFormCalc()));               
                                    }
                                    
                                }//end if validate activity
                                else
                                {
                                    System.out.println("Process Action: " + action.getActionName() +
                                            " XFA IS " + currEvent.getScript());

                                    // Send actions go to the submit event list, and all other
                                    // actions go to the ordinary event list.
                                    if (action.getActionName().equals(
                                            XFormsDocument.SEND_ACTION))
                                    {
                                        field.addSubmitEvent(currEvent);                      
                                        
                                     }
                                     else
                                     {
                                         field.addEvent(currEvent);
                                     }
                                }
                                
                            }// end ignore if activity length is zero                            
                        }//end looping over event list
                    }//end if there is something in list
                }//end looping over actions
            }
        }
        // process the single action attached to the control
        else if (uiObject.getAction() != null)
        {
            // The single-action path has no xforms-invalid or xforms-valid special cases: every
            // validate event becomes a validate script.
            XFormsAbstractAction action = (XFormsAbstractAction) uiObject
                    .getAction();

            eventList = proc.getXFAEventForAction(action, null, getParentPath(uiObject));
            if (!eventList.isEmpty())
            {
                for (int m = 0; m < eventList.size(); m++)
                {
                    currEvent = (XFAEvent) eventList.get(m);

                    if (currEvent.getActivity().equals("validate"))
                    {
                        field.addValidateEvent(new ScriptExpr(
                                currEvent.getScript(), currEvent.isFormCalc()));
                    }
                    else
                    {
                        if (action.getActionName().equals(
                                XFormsDocument.SEND_ACTION))
                        {
                            field.addSubmitEvent(currEvent);                      
                            
                         }
                         else
                         {
                             field.addEvent(currEvent);
                         }
                        
                    }// else
                }// end looping over event list
            }// end if there is something in list
        }// end processing single action

        return field;
    }
    
    /**
     * Derives a short field name from the binding, trying the ref, then the nodeset, then the bind
     * ref, then the bind nodeset. The expression is converted to SOM relative to the parent path,
     * cut after its last dot, and stripped of a trailing bracketed index of digits or asterisks.
     * For a SOM result such as form1.order.item[*] the name is item. Returns null when nothing is
     * bound.
     */
    private String getNameFromBinding(XFormsAbstractUIObject uiObject)
    {
        String bind = null;
        if (uiObject.getRef() != null)
        {
            bind = uiObject.getRef();
        }
        else if(uiObject.getNodeset()!= null)
        {
            bind = uiObject.getNodeset();
        }
        else if (uiObject.getBind() != null)
        {
            if (uiObject.getBind().getRef() != null)
            {
                bind = uiObject.getBind().getRef();
            }
            else if (uiObject.getBind().getNodeset() != null)
            {
                bind = uiObject.getBind().getNodeset();
            }
        }
        
        if (bind != null)
        {
            
            String newBind = m_xpathProc.getSOMBinding(bind, 
                    getParentPath(uiObject), null);
            int index = newBind.lastIndexOf('.');
            if (index > -1)
            {
                newBind = newBind.substring(index + 1, newBind.length());
            }
            bind = newBind.replaceAll("\\[[\\d\\*]*\\]$", "");
        }
        
        System.out.println("Name " + bind + " derived from binding. ");
        return bind;
    }
    
    
    /**
     * Reads the current instance text for the control's ref, or its bind's ref, or else the bind's
     * nodeset. Any exception is logged to the options and error logs and null is returned, so a
     * failed lookup only leaves the field without an initial value.
     */
    private String getInitialValue(XFormsAbstractUIObject uiObject)
    {
        String initialValue = null;
        String ref = null;
        try
        {
            
            if (uiObject.getRef() != null)
            {
                ref = uiObject.getRef();
            }
            else if(uiObject.getBind() != null)
            {
                XFormsBind bind = uiObject.getBind();
                if (bind.getRef() != null)
                {
                    ref= bind.getRef();
                }
                else
                {
                    ref= bind.getNodeset();
                }
            }
            
            // Find the instance attr and replace with root path
            if (ref != null)
            {
                // Replace instance function with root path for xpath
                Pattern pattern = Pattern.compile("(?i)instance\\(.*\\)");
                // The case-insensitive pattern matches from instance( up to the last closing
                // parenthesis. For instance('d')/a/b the match is instance('d'), which is replaced
                // by a slash plus the path that replaceInstFunction returns.
                Matcher match = pattern.matcher(ref);
                if (match.find())
                {
                    String instance = match.group();
                    String path = m_xpathProc
                            .replaceInstFunction(instance);
    
                    // If the instance function cannot be resolved, the method returns null at once
                    // and the ancestor step below is not run.
                    if (path == null)
                    {
                        return null;
                    }
                    ref = ref.replace(instance, "/" + path);
                }
                // The ref and the control are passed to XMLUtils.getNodesetFromAncestor, and the
                // expression it returns is the one evaluated.
                ref = XMLUtils.getNodesetFromAncestor(uiObject, ref);
            }

            if (m_instanceRootElem != null)
            {
                if (ref != null)
                {
                   Node node = m_xpathProc.evaluatExpr(m_instanceXML, ref);
                   if (node != null)
                   {
                       // The matched node's text becomes the initial value. When nothing matches,
                       // the value stays null.
                       initialValue = node.getText();
                   }
                }

            }
            else
            {
                m_optionsLog.warn(m_rb.getString("s62"));
                m_summaryLog.warn(m_rb.getString("s62"));
            }

        }
        catch (Exception e)
        {
            System.out.println("Exception " + e);
            m_optionsLog.error("Exception caught while retrieving initial value.", e);
            m_errorLog.error("Exception caught while retrieving initial value.", e);
        }

        return initialValue;
    }
    
  
    /**
     * Builds a single-line text field. Properties are applied in a fixed order: binding and bind
     * attributes, type, tooltip, alert, caption, size, value and actions. createFieldElement is
     * called only after all of them are set.
     */
    private XFADefaultField createTextField(XFormsAbstractUIObject uiObject, 
            String initialValue, String name, String dataType) throws XFormsException
    {
        String tName = null; 
        if (name == null)
        {
            tName = "TextField" + m_textEditCnt++;

        }
        else
        {
           tName = name;
        }

        XFATextEdit textEdit = new XFATextEdit(m_templateModel, tName);

        processDataBinding(uiObject, textEdit);
        
        // Type
        if (dataType != null)
        {
            processDataType(textEdit, dataType);
        }

        // Tooltip
        if (uiObject.getHint() != null)
        {
            textEdit.setTooltip(uiObject.getHint());
        }
  
        // Alert handling has the same shape in every builder. Inline alert text wins. Otherwise
        // the alert ref is stored as a SOM reference, and the text found at that ref in the
        // instance becomes the static message; that message stays unset when no node matches.
        if(uiObject.getAlert() != null)
        {
            if(uiObject.getAlert().getAlertText() != null)
            {
                textEdit.setValidateMessage(uiObject.getAlert().getAlertText());
            }
            else if (uiObject.getAlert().getRef() != null)
            {
                textEdit.setValidateMsgRef(m_xpathProc.getSOMBinding(
                        uiObject.getAlert().getRef(), getParentPath(uiObject), null));  
                Node node = m_xpathProc.evaluatExpr(m_instanceXML, uiObject.getAlert().getRef());
                if (node != null)
                {
                    textEdit.setValidateMessage(node.getText());
                }
            }
            
        }
        
       
        // The caption follows the same rule as the alert: inline label text first, otherwise a SOM
        // caption reference plus the instance text at the label ref as the static caption.
        if (uiObject.getLabel() != null)
        {
            if(uiObject.getLabel().getLabelText() != null)
            {
                textEdit.setCaption(uiObject.getLabel().getLabelText());
            }
            else if (uiObject.getLabel().getRef() != null)
            {
                textEdit.setCaptionRef(m_xpathProc.getSOMBinding(
                        uiObject.getLabel().getRef(), getParentPath(uiObject), null));

                Node node = m_xpathProc.evaluatExpr(m_instanceXML, uiObject.getLabel().getRef());
                if (node != null)
                {
                    textEdit.setCaption(node.getText());
                }
            }
            
        }

        // The default sizes are numeric constants with mm appended.
        textEdit.setHeight(XFATextEdit.DEFAULT_HEIGHT + "mm");
        textEdit.setWidth(XFATextEdit.DEFAULT_WIDTH + "mm");

        // Check for initial value
        if (initialValue != null)
        {
            textEdit.setValue(initialValue);
        }

        // Actions are converted after every other property is set, and before createFieldElement
        // builds the element.
        processActions(uiObject, textEdit);
        textEdit.createFieldElement();
        System.out.println("^^^^^ END CREATING TEXT FIELD ^^^^^");
        return textEdit;
    }

    /**
     * Builds a numeric field with the same property steps as createTextField. Unbound controls are
     * named NumericField1, NumericField2 and so on.
     */
    private XFADefaultField createNumericField(XFormsAbstractUIObject uiObject,
            String initialValue, String name, String dataType) throws XFormsException 
    {
        String fName = null;
        if (name == null)
        {
            fName = "NumericField" + m_numericEditCnt++;
        }
        else
        {
            fName = name;
        }
        
        XFANumericEdit numericEdit = new XFANumericEdit(m_templateModel,
                fName);

        processDataBinding(uiObject, numericEdit);

        // Type
        if (dataType != null)
        {
            processDataType(numericEdit, dataType);
        }

        // Tooltip
        if (uiObject.getHint() != null)
        {
            numericEdit.setTooltip(uiObject.getHint());
        }
        if (uiObject.getAlert() != null)
        {
            if(uiObject.getAlert().getAlertText() != null)
            {
                numericEdit.setValidateMessage(uiObject.getAlert().getAlertText());
            }
            else if (uiObject.getAlert().getRef() != null)
            {
                numericEdit.setValidateMsgRef(m_xpathProc.getSOMBinding(
                        uiObject.getAlert().getRef(), getParentPath(uiObject), null));
             
                Node node = m_xpathProc.evaluatExpr(m_instanceXML, uiObject.getAlert().getRef());
                if (node != null)
                {
                    numericEdit.setValidateMessage(node.getText());
                }
            }
            
        }
  
        if (uiObject.getLabel() != null)
        {

            if (uiObject.getLabel().getLabelText() != null)
            {
                numericEdit.setCaption(uiObject.getLabel().getLabelText());
            }
            else if (uiObject.getLabel().getRef() != null)
            {
                numericEdit.setCaptionRef(m_xpathProc.getSOMBinding(
                        uiObject.getLabel().getRef(), getParentPath(uiObject), null));

                Node node = m_xpathProc.evaluatExpr(m_instanceXML, uiObject.getLabel().getRef());
                if (node != null)
                {
                    numericEdit.setCaption(node.getText());
                }
            }

        }

        numericEdit.setHeight(XFANumericEdit.DEFAULT_HEIGHT + "mm");
        numericEdit.setWidth(XFANumericEdit.DEFAULT_WIDTH + "mm");

        // Check for initial value
        if (initialValue != null)
        {
            numericEdit.setValue(initialValue);
        }

        processActions(uiObject, numericEdit);
        numericEdit.createFieldElement();
        System.out.println("^^^^^ END CREATING FIELD ^^^^^");
        return numericEdit;
    }
    
    /**
     * Builds a date/time field the same way as the text field, naming unbound controls from the
     * DateTimeField counter. processDataType then sets the value type for date, dateTime or time.
     */
    private XFADefaultField createDateTimeField(XFormsAbstractUIObject uiObject,
            String initialValue, String name, String dataType)
            throws XFormsException
    {
        String fName = null;
        if (name == null)
        {
            fName = "DateTimeField" + m_dateTimeEditCnt++;  
        }
        else
        {
            fName = name;
        }
        
        XFADateTimeEdit dateTimeEdit = new XFADateTimeEdit(m_templateModel,
                fName);

        processDataBinding(uiObject, dateTimeEdit);

        // Type
        if (dataType != null)
        {
            processDataType(dateTimeEdit, dataType);
        }

        // Tooltip
        if (uiObject.getHint() != null)
        {
            dateTimeEdit.setTooltip(uiObject.getHint());
        }

        if (uiObject.getAlert() != null)
        {
            if(uiObject.getAlert().getAlertText() != null)
            {
                dateTimeEdit.setValidateMessage(uiObject.getAlert().getAlertText());
            }
            else if (uiObject.getAlert().getRef() != null)
            {
                dateTimeEdit.setValidateMsgRef(m_xpathProc.getSOMBinding(
                        uiObject.getAlert().getRef(), getParentPath(uiObject), null));

                Node node = m_xpathProc.evaluatExpr(m_instanceXML, uiObject.getAlert().getRef());
                if (node != null)
                {
                    dateTimeEdit.setValidateMessage(node.getText());
                }
            }
            
        }
     
        if (uiObject.getLabel() != null)
        {
            if(uiObject.getLabel().getLabelText() != null)
            {
                dateTimeEdit.setCaption(uiObject.getLabel().getLabelText());
            }
            else if (uiObject.getLabel().getRef() != null)
            {
                dateTimeEdit.setCaptionRef(m_xpathProc.getSOMBinding(
                        uiObject.getLabel().getRef(), getParentPath(uiObject), null));

                Node node = m_xpathProc.evaluatExpr(
                        m_instanceXML, uiObject.getLabel().getRef());
                if (node != null)
                {
                    dateTimeEdit.setCaption(node.getText());
                }
            }
            
        }

        dateTimeEdit.setHeight(XFADateTimeEdit.DEFAULT_HEIGHT + "mm");
        dateTimeEdit.setWidth(XFADateTimeEdit.DEFAULT_WIDTH + "mm");

        // Check for initial value
        if (initialValue != null)
        {
            dateTimeEdit.setValue(initialValue);
        }

        processActions(uiObject, dateTimeEdit);
        dateTimeEdit.createFieldElement();
        
        System.out.println("^^^^^ END CREATING FIELD ^^^^^");
        return dateTimeEdit;
    }

    /**
     * Builds a multi-line text field. It draws from the TextField counter like single-line fields,
     * sets the initial value before the alert and caption, and uses the text-area default height.
     */
    private XFADefaultField createTextArea(XFormsAbstractUIObject uiObject, 
            String initialValue, String name, String dataType) throws XFormsException
    {
        String tName = null; 
        if (name == null)
        {
            tName = "TextField" + m_textEditCnt++;
        }
        else
        {
           tName = name;
        }

        XFATextEdit textEdit = new XFATextEdit(m_templateModel, tName);
        
        textEdit.setMultiline(true);
        processDataBinding(uiObject, textEdit);

        // Type
        if (dataType != null)
        {
            processDataType(textEdit, dataType);
        }

        // Setup Tooltip, if any
        if (uiObject.getHint() != null)
        {
            textEdit.setTooltip(uiObject.getHint());
        }

        // Set initial value
        if (initialValue != null)
        {
            textEdit.setValue(initialValue);
        }
        
        if (uiObject.getAlert() != null)
        {
            if (uiObject.getAlert().getAlertText() != null)
            {
                textEdit.setValidateMessage(uiObject.getAlert().getAlertText());
            }
            else if (uiObject.getAlert().getRef() != null)
            {
                textEdit.setValidateMsgRef(m_xpathProc.getSOMBinding(
                        uiObject.getAlert().getRef(), getParentPath(uiObject), null));
                Node node = m_xpathProc.evaluatExpr(
                        m_instanceXML, uiObject.getAlert().getRef());

                if (node != null)
                {
                    textEdit.setValidateMessage(node.getText());
                }
            }

        }

        if (uiObject.getLabel() != null)
        {
            if (uiObject.getLabel().getLabelText() != null)
            {
                textEdit.setCaption(uiObject.getLabel().getLabelText());

            }
            else if (uiObject.getLabel().getRef() != null)
            {
                textEdit.setCaptionRef(m_xpathProc.getSOMBinding(
                        uiObject.getLabel().getRef(), getParentPath(uiObject), null));

                Node node = m_xpathProc.evaluatExpr(m_instanceXML,
                        uiObject.getLabel().getRef());

                if (node != null)
                {
                    textEdit.setCaption(node.getText());
                }
            }

        }
        textEdit.setHeight(XFATextEdit.DEFAULT_TEXTAREA_HEIGHT + "mm");
        textEdit.setWidth(XFATextEdit.DEFAULT_WIDTH + "mm");
        processActions(uiObject, textEdit);
        textEdit.createFieldElement();
        
        

        System.out.println("^^^^^ END CREATING FIELD ^^^^^");
        return textEdit;
    }
    
    
     
    /**
     * Builds a read-only text output. The alert and caption come first. A bound control then gets
     * a data binding, while an unbound XFormsOutput with a value expression gets that expression
     * parsed as its calculate script. The initial value is applied after the type and size.
     */
    private XFADefaultField createOutputText(XFormsAbstractUIObject uiObject, 
            String val, String initialValue, String name, String dataType) throws XFormsException
    {
        String tName = null; 
        if (name == null)
        {
            tName = "TextField" + m_textEditCnt++;
        }
        else 
        {
             tName = name; 
        }
        XFAText text = new XFAText(m_templateModel, tName);

        text.setReadonly(true);

        if (uiObject.getAlert() != null)
        {
            if (uiObject.getAlert().getAlertText() != null)
            {
                text.setValidateMessage(uiObject.getAlert().getAlertText());
            }
            else if (uiObject.getAlert().getRef() != null)
            {
                text.setValidateMsgRef(m_xpathProc.getSOMBinding(
                        uiObject.getAlert().getRef(), getParentPath(uiObject), null));
                Node node = m_xpathProc.evaluatExpr(m_instanceXML, uiObject.getAlert().getRef());
                if (node != null)
                {
                    text.setValidateMessage(node.getText());
                }
            }

        }
        
        if (uiObject.getLabel() != null)
        {
            if (uiObject.getLabel().getLabelText() != null)
            {
                text.setCaption(uiObject.getLabel().getLabelText());
            }
            else if (uiObject.getLabel().getRef() != null)
            {
                text.setCaptionRef(m_xpathProc.getSOMBinding(
                        uiObject.getLabel().getRef(), getParentPath(uiObject), null));
                
                Node node = m_xpathProc.evaluatExpr(
                        m_instanceXML, uiObject.getLabel().getRef());
                if (node != null)
                {
                    text.setCaption(node.getText());
                }
            }

        }
        if (uiObject != null)
        {
            // Binding and calculation exclude each other. Any bind or ref takes the binding path,
            // and only an output with neither uses its value attribute.
            if (uiObject.getBind() != null || uiObject.getRef() != null)
            {
                processDataBinding(uiObject, text);
            }
            else if (uiObject instanceof XFormsOutput)
            {
                XFormsOutput formOutput = (XFormsOutput) uiObject;
                
                if (formOutput.getValue() != null)
                {
                    ScriptExpr expr = m_xpathProc.parseExpression(formOutput
                            .getValue());
                    text.setCalculateExpr(expr);
                }
            }
        }
        else
        {
            text.setValue(val);
        }

        if (dataType != null)
        {
            processDataType(text, dataType);
        }

        text.setHeight(XFAText.DEFAULT_HEIGHT + "mm");
        text.setWidth(XFAText.DEFAULT_WIDTH + "mm");

        // Check for initial value
        if (initialValue != null)
        {
            text.setValue(initialValue);
        }

        processActions(uiObject, text);
        text.createFieldElement();
        System.out.println("^^^^^ END CREATING FIELD ^^^^^");
        return text;

    }
    /* Create a drop down list template element from the corresponding Xforms info. */
    private XFADefaultField createDropDownList(XFormsSelect uiObject, 
             String initialValue, String name, String dataType) throws XFormsException
    {
        // Builds a drop-down list. A selection of open allows typed entries. Items come either
        // from an instance nodeset at run time or from the select's static item map.
        String lName = null;

        if (name == null)
        {
            lName = "DropDownList" + m_dropDownListCnt++;
        }
        else
        {
            lName = name;
        }
        XFAChoiceList choiceList = new XFAChoiceList(
                m_templateModel, lName);

        if(uiObject.getSelection() != null && uiObject.getSelection().equals("open"))
        {
            choiceList.setAllowTextEntry(true);
        }
        
        processDataBinding(uiObject, choiceList);
        if (dataType != null)
        {
            processDataType(choiceList, dataType);
        }
        
        if (uiObject.getLabel() != null)
        {
            if (uiObject.getLabel().getLabelText() != null)
            {
               choiceList.setCaption(uiObject.getLabel().getLabelText());
            }
            else if (uiObject.getLabel().getRef() != null)
            {
               choiceList.setCaptionRef(m_xpathProc.getSOMBinding(
                     uiObject.getLabel().getRef(), getParentPath(uiObject), null));

               Node node = m_xpathProc.evaluatExpr(
                     m_instanceXML, uiObject.getLabel().getRef());
               if (node != null)
               {
                  choiceList.setCaption(node.getText());
               }
            }
        }
         
        if(uiObject.getAlert() != null)
        {
            if (uiObject.getAlert().getAlertText() != null)
            {
                choiceList.setValidateMessage(uiObject.getAlert().getAlertText());
            }
            else if (uiObject.getAlert().getRef() != null)
            {
                choiceList.setValidateMsgRef(m_xpathProc.getSOMBinding(
                        uiObject.getAlert().getRef(), getParentPath(uiObject), null));

                Node node = m_xpathProc.evaluatExpr(
                        m_instanceXML, uiObject.getAlert().getRef());
                
                if (node != null)
                {
                    choiceList.setValidateMessage(node.getText());
                }
            }
         
        }
             
        // Check for initial value
        if (initialValue != null)
        {
            choiceList.setValue(initialValue);
        }
        if(uiObject.getHint() != null)
        {
            choiceList.setTooltip(uiObject.getHint());
        }
        
        // Set the Height and Width  
        choiceList.setHeight(XFAChoiceList.DEFAULT_HEIGHT + "mm");
        choiceList.setWidth(XFAChoiceList.DEFAULT_WIDTH + "mm"); 
        // The XPath processor is handed to the list before the item references or the item map are
        // set.
        choiceList.setXPathProcessor(m_xpathProc);
        // Check for run time itemset data
        if (uiObject.getItemset() != null)
        {
            XFormsItemset itemset = uiObject.getItemset();
            // With an itemset nodeset, the items are bound at run time. The list binds to the
            // nodeset with [*] appended, and the label and value get SOM references relative to
            // the parent path, or an empty string when the itemset lacks them. An itemset without
            // a nodeset is logged as s71 and the static items are used instead.
            if (itemset.getNodeset() != null)
            {
                 choiceList.setBindItemsRef(
                         m_xpathProc.getSOMBinding(itemset.getNodeset() + "[*]", 
                         getParentPath(uiObject), null));
                 
                 // Check for label and value
                 if (itemset.getLabel() != null)
                 {
                     choiceList.setLabelRef(m_xpathProc.getSOMBinding(
                             itemset.getLabel().getRef(), getParentPath(uiObject), null));                 
                 }
                 else
                 {
                     choiceList.setLabelRef("");
                 }
                 
                 if (itemset.getValue() != null)
                 {
                     choiceList.setValueRef(m_xpathProc.getSOMBinding(
                             itemset.getValue().getRef(), getParentPath(uiObject), null));                    
                 }
                 else
                 {
                     choiceList.setValueRef("");
                 }
            }
            else
            {
                m_summaryLog.warn(m_rb.getString("s71"));
                m_optionsLog.warn(m_rb.getString("s71"));
                choiceList.setItemsMap(uiObject.getItems());
            }
           
        }
        else
        {
            choiceList.setItemsMap(uiObject.getItems());    
        }
        // Process any actions (events) linked to the ui object
        processActions(uiObject, choiceList);

        choiceList.createFieldElement();
        
        System.out.println("^^^^^ END CREATING FIELD ^^^^^");
        return choiceList;
    }
 
    
    /* Create a list box template element from the corresponding Xforms info. */
    private XFADefaultField createListBox(XFormsSelect uiObject, 
            boolean isMultiSelect, String initialValue, String name,
            String dataType)
            throws XFormsException
    {
        // Builds a list box that commits on exit. Its open mode is multiSelect when isMultiSelect
        // is set and always otherwise, and its size uses the list-box constants.
        String lName = null;
        if (name == null)
        {
            lName = "ListBox" + m_listBoxCnt++;
        }
        else
        {
            lName = name;
        }
        
        XFAChoiceList choiceList = new XFAChoiceList(m_templateModel, lName);

        //Set the commit on to exit
        choiceList.setCommit("exit");
        
        if (isMultiSelect)
        {
            choiceList.setOpen("multiSelect");
        }
        else
        {
            choiceList.setOpen("always");
        
        }
        
        processDataBinding(uiObject, choiceList);
        if (dataType != null)
        {
            processDataType(choiceList, dataType);
        }
        
        if (uiObject.getHint() != null)
        {
            choiceList.setTooltip(uiObject.getHint());
        }
        
        if (uiObject.getLabel() != null)
        {
            if(uiObject.getLabel().getLabelText() != null)
            {
                choiceList.setCaption(uiObject.getLabel().getLabelText());
            }
            else if (uiObject.getLabel().getRef() != null)
            {
                choiceList.setCaptionRef(m_xpathProc.getSOMBinding(
                        uiObject.getLabel().getRef(), getParentPath(uiObject), null));

                Node node = m_xpathProc.evaluatExpr(
                        m_instanceXML, uiObject.getLabel().getRef());
                if (node != null)
                {
                    choiceList.setCaption(node.getText());
                }
            }
        }
  
        if(uiObject.getAlert() != null)
        {
            if(uiObject.getAlert().getAlertText() != null)
            {
                choiceList.setValidateMessage(uiObject.getAlert().getAlertText());
            }
            else if (uiObject.getAlert().getRef() != null)
            {
                choiceList.setValidateMsgRef(m_xpathProc.getSOMBinding(
                        uiObject.getAlert().getRef(), getParentPath(uiObject), null));
                Node node = m_xpathProc.evaluatExpr(
                        m_instanceXML, uiObject.getAlert().getRef());
                if (node != null)
                {
                    choiceList.setValidateMessage(node.getText());
                }
            }
                 
        }
        
    
        // Check for initial value
        if (initialValue != null)
        {
            choiceList.setValue(initialValue);
        }

        // Set the Height and Width  
        choiceList.setHeight(XFAChoiceList.DEFAULT_LISTBOX_HEIGHT + "mm");
        choiceList.setWidth(XFAChoiceList.DEFAULT_LISTBOX_WIDTH + "mm");
        choiceList.setXPathProcessor(m_xpathProc);
        
        // Check for run time itemset data
        if (uiObject.getItemset() != null)
        {
            XFormsItemset itemset = uiObject.getItemset();
            // Itemset handling matches the drop-down list, with one difference. A label or value
            // without a ref gets an empty string, while a missing label or value element leaves
            // that reference unset.
            if (itemset.getNodeset() != null)
            {
                 choiceList.setBindItemsRef(
                         m_xpathProc.getSOMBinding(itemset.getNodeset() 
                         + "[*]", getParentPath(uiObject),null));
                 
                 // Check for label and value
                 if (itemset.getLabel() != null)
                 {
                     if (itemset.getLabel().getRef() != null)
                     {
                         choiceList.setLabelRef(m_xpathProc.getSOMBinding(
                                 itemset.getLabel().getRef(), 
                                 getParentPath(uiObject),null));
    
                     }
                     else
                     {
                         choiceList.setLabelRef("");
                     }
                 }
                 if (itemset.getValue() != null)
                 {
                     if (itemset.getValue().getRef() != null)
                     {
                         choiceList.setValueRef(m_xpathProc.getSOMBinding(
                                 itemset.getValue().getRef(), 
                                 getParentPath(uiObject), null));
                     }
                     else
                     {
                         choiceList.setValueRef("");
                     }
                 }
            }
            else
            {
                m_summaryLog.warn(m_rb.getString("s71"));
                m_optionsLog.warn(m_rb.getString("s71"));
                choiceList.setItemsMap(uiObject.getItems());
            }
           
        }
        else
        {
            choiceList.setItemsMap(uiObject.getItems());    
        }
        
        // makeListBox runs after the items are set and before the actions and createFieldElement.
        choiceList.makeListBox();
        processActions(uiObject, choiceList);

        choiceList.createFieldElement();
        System.out.println("^^^^^ END CREATING FIELD ^^^^^");
        return choiceList;
    }
    
    /**
     * Builds a check box or, with isRadio, one radio button of a group. The label argument
     * supplies the caption instead of the control's own label, so each radio button can show its
     * item's label. Only a plain check box gets a data binding; radio buttons rely on their
     * group's bind element.
     */
    private XFADefaultField createCheckBox(XFormsAbstractUIObject uiObject,
            XFormsLabel label, XFormsValue item, boolean isRadio, 
            String initialValue, String name, String dataType) throws XFormsException
    {
        String bName= null;
        if (name == null)
        {
            bName = "CheckButton" + m_checkButtonCnt++;
            
        }
        else
        {
            bName = name;
        }
        
        XFACheckButton checkButton = new XFACheckButton(m_templateModel,bName);
        if(isRadio)
        {
            checkButton.setRadio(true);
        }
        
        System.out.println("Item Value " + item);
        // Value rules: an item supplies its value text, or else the instance text at its ref. A
        // plain check box maps an initial value of true to 1 and false to 0, logs any other value
        // and sets none, and defaults to 0 when there is no initial value. A radio button without
        // an item gets an empty value.
        if (item != null)
        {
           if (item.getValueText()!= null)
           {
              checkButton.setValue(item.getValueText());
           }
           else if (item.getRef()!=null)
           {           
                Node valNode =
                    m_xpathProc.evaluatExpr(m_instanceXML, item.getRef());
                
                if (valNode != null)
                {
                   checkButton.setValue(valNode.getText());
                }
            }
        }
        else if (!isRadio)
        {
            if (initialValue != null)
            {
                if (initialValue.equals("true"))
                {
                    checkButton.setValue("1");
                }
                else if (initialValue.equals("false"))
                {
                    checkButton.setValue("0");
                }
                else
                {
                    m_summaryLog.info(m_rb.getString("s86") + initialValue);
                    m_optionsLog.info(m_rb.getString("s86") + initialValue);
                }
         
            }
            else
            {
                checkButton.setValue("0");
            }
        }
        else
        {
            checkButton.setValue("");
        }
        
        // A plain check box first takes its name as the bind expression. processDataBinding
        // replaces it only when it produces a non-empty SOM binding.
        if(!isRadio)
        {
            if (name != null)
            {
                checkButton.setBindExp(name);
            }
            processDataBinding(uiObject, checkButton);
        }
        if (dataType != null)
        {
            processDataType(checkButton, dataType);
        }
        
        if (uiObject.getHint() != null)
        {
            checkButton.setTooltip(uiObject.getHint());
        }
        
        if (label != null)
        {
            if (label.getLabelText() != null)
            {
                checkButton.setCaption(label.getLabelText() );
            }
            else if (label.getRef()!= null)
            {
                checkButton.setCaptionRef(m_xpathProc.getSOMBinding(
                        label.getRef(), getParentPath(uiObject), null));  
                      
                Node valNode =
                m_xpathProc.evaluatExpr(m_instanceXML, label.getRef());
        
                if (valNode != null)
                {
                   checkButton.setCaption(valNode.getText());
                }
            }
                    
        }
        if (uiObject.getAlert()!= null)
        {
            if(uiObject.getAlert().getAlertText() != null)
            {
                checkButton.setValidateMessage(uiObject.getAlert().getAlertText());
            }
            else if (uiObject.getAlert().getRef() != null)
            {
                checkButton.setValidateMsgRef(
                        m_xpathProc.getSOMBinding(uiObject.getAlert().getRef(),
                        getParentPath(uiObject), null));  
                            
                Node valNode =
                m_xpathProc.evaluatExpr(m_instanceXML, uiObject.getAlert().getRef());
                            
                if (valNode != null)
                {
                   checkButton.setValidateMessage(valNode.getText());
                }
            }

        }
        // The box starts checked when the initial value equals its value. For a radio item with
        // value red and initial value red, it is checked when getValue returns the value set
        // above.
        if (initialValue != null)
        {
            
            if (initialValue.equals(checkButton.getValue()))
            {
                checkButton.setChecked(true);
            }
            
        }
         
        checkButton.setHeight(XFACheckButton.DEFAULT_HEIGHT + "mm");
        checkButton.setWidth(XFACheckButton.DEFAULT_WIDTH + "mm");

        processActions(uiObject, checkButton);
        checkButton.createFieldElement();
        System.out.println("^^^^^ END CREATING FIELD ^^^^^");
        return checkButton;
                
    }

    /**
     * Builds a push button with a caption, tooltip, alert and default size. It gets no data
     * binding or type, and its behaviour comes only from processActions.
     */
    private XFADefaultField createTrigger(XFormsAbstractUIObject uiObject, String name,
            XFASubform subform) throws XFormsException
    {
        String bName = null;
        if (name == null)
        {
            bName = "Button" + m_buttonCnt++;
        }
        else
        {
            bName = name;
        }
        
        XFAButton button = new XFAButton(m_templateModel, bName);

        if (uiObject.getLabel() != null)
        {
           if (uiObject.getLabel().getLabelText() != null)
           {
                button.setCaption(uiObject.getLabel().getLabelText());
           }
           else  if (uiObject.getLabel().getRef() != null)
           {
               button.setCaptionRef(m_xpathProc.getSOMBinding(
                       uiObject.getLabel().getRef(), getParentPath(uiObject), null));  
               Node node = m_xpathProc.evaluatExpr(m_instanceXML, uiObject.getLabel().getRef());
               if (node != null)
               {
                   button.setCaption(node.getText());
               }
           }

        }
        
        if (uiObject.getHint() != null)
        {
            button.setTooltip(uiObject.getHint());
        }
        
        if(uiObject.getAlert() != null)
        {
            if(uiObject.getAlert().getAlertText() != null)
            {
                button.setValidateMessage(uiObject.getAlert().getAlertText());
            }
            else if (uiObject.getAlert().getRef() != null)
            {
                button.setValidateMsgRef(m_xpathProc.getSOMBinding(
                        uiObject.getAlert().getRef(), getParentPath(uiObject), null));

                Node node =
                m_xpathProc.evaluatExpr(m_instanceXML, uiObject.getAlert().getRef());

                if (node != null)
                {
                    button.setValidateMessage(node.getText());
                }

            }
                    
        }
        button.setHeight(XFAButton.DEFAULT_HEIGHT + "mm");
        button.setWidth(XFAButton.DEFAULT_WIDTH + "mm");
       
        processActions(uiObject, button);
        button.createFieldElement();

        System.out.println("^^^^^ END CREATING FIELD ^^^^^");
        return button;
     }
    
    /**
     * Builds a submit button from the submission the control names. A URI containing mailto or
     * MAILTO gives an email submit button, and any other URI gives an HTTP submit button. A
     * missing submission or URI logs s77 and gives a plain submit button, named button unless a
     * name is given, with an empty target.
     */
    private XFADefaultField createSubmit(XFormsAbstractUIObject uiObject, String name)
            throws XFormsException
    {
        String sName = null;
        String uri=null;
        
        XFASubmitButton submitBtn = null;
        String submission = ((XFormsSubmit)uiObject).getSubmission();
        XFormsSubmission submitObj = null;

        if (m_doc.getModel() != null) 
        {
           submitObj = m_doc.getModel().getSubmissionById(submission);
           if (submitObj != null)
           {
               uri = submitObj.getActionURI();
           }
        }
               
       if(uri != null) 
       {
           // Only these two spellings are tested, so a URI beginning Mailto: becomes an HTTP
           // submit button.
           if (uri.indexOf("mailto") > -1 || uri.indexOf("MAILTO") > -1)
           {
               if (name == null)
               {
                   sName = "EmailSubmitButton" + m_emailSubmitBtnCnt++;
               }
               else
               {
                   sName = name;
               }
               
               submitBtn = new XFAEmailSubmitButton(m_templateModel, sName);
               submitBtn.setTarget(uri);
           }
           else
           {
               if (name == null)
               {
                   sName ="HTTPSubmitButton" + m_submitBtnCnt++;
               }
               else 
               {
                   sName = name;
               }

               submitBtn = new XFASubmitButton(m_templateModel, sName);
               submitBtn.setTarget(uri);
            }
       }
       else
       {
           m_summaryLog.warn(m_rb.getString("s77"));
           m_optionsLog.warn(m_rb.getString("s77"));
           if(name != null)
           {
               sName = name;
           }
           else 
           {
               sName = "button" ;
           }
           submitBtn = new XFASubmitButton(m_templateModel, sName);
           submitBtn.setTarget("");
       }       
       
       // One empty event is added before the actions, so the button has this event plus whatever
       // processActions adds. Submit buttons get no data binding.
       submitBtn.addEvent(new XFAEvent());
       submitBtn.setHeight(XFASubmitButton.DEFAULT_HEIGHT + "mm");
       submitBtn.setWidth(XFASubmitButton.DEFAULT_WIDTH + "mm");
       
       // Caption - Label
       if (uiObject.getLabel() != null)
       {
          if(uiObject.getLabel().getLabelText() != null)
          {
              submitBtn.setCaption(uiObject.getLabel().getLabelText());
          }
          else if (uiObject.getLabel().getRef() != null)
          {
              submitBtn.setCaptionRef(m_xpathProc.getSOMBinding(
                      uiObject.getLabel().getRef(), getParentPath(uiObject), null)); 
              Node node = m_xpathProc.evaluatExpr(m_instanceXML, uiObject.getLabel().getRef());
              if (node != null)
              {
                  submitBtn.setCaption(node.getText());
              }

          }
              
       }
       if (uiObject.getHint() != null) 
       {
           submitBtn.setTooltip(uiObject.getHint());
       }
       
       if(uiObject.getAlert() != null)
       {
           if (uiObject.getAlert().getAlertText() != null)
           {
               submitBtn.setValidateMessage(uiObject.getAlert().getAlertText());
           }
           else if (uiObject.getAlert().getRef() != null)
           {
               submitBtn.setValidateMsgRef(m_xpathProc.getSOMBinding(
                       uiObject.getAlert().getRef(), getParentPath(uiObject), null));

               Node node =
               m_xpathProc.evaluatExpr(m_instanceXML, uiObject.getAlert().getRef());

               if (node != null)
               {
                   submitBtn.setValidateMessage(node.getText());
               }
           }

       }
              
       processActions(uiObject, submitBtn);
       submitBtn.createFieldElement();

       System.out.println("^^^^^ END CREATING FIELD ^^^^^");
       return submitBtn;
    }
    
    /**
     * Builds a password field. getFieldNameForBind also uses this counter, naming the field
     * PasswordField where this method uses Password, so the two prefixes share one number
     * sequence.
     */
    private XFADefaultField createPassword(XFormsAbstractUIObject uiObject, 
            String initialValue, String name, String dataType) throws XFormsException
    {
        String pName = null;
        if (name == null)
        {
            pName = "Password" + m_passwordEditCnt++;
        }
        else
        {
            pName = name;
        }
        
        XFAPasswordEdit passwordEdit = new XFAPasswordEdit(m_templateModel,
                pName);

        // After the binding, this builder sets the caption and alert before the value, type and
        // tooltip. The order differs from createTextField, but every property is still set before
        // createFieldElement.
        processDataBinding(uiObject, passwordEdit);
        if (uiObject.getLabel() != null)
        {
            if(uiObject.getLabel().getLabelText() != null)
            {
                passwordEdit.setCaption(uiObject.getLabel().getLabelText());
            }
            else if (uiObject.getLabel().getRef() != null)
            {
                passwordEdit.setCaptionRef(m_xpathProc.getSOMBinding(
                        uiObject.getLabel().getRef(), getParentPath(uiObject), null));
                Node node = m_xpathProc.evaluatExpr(m_instanceXML, uiObject.getLabel().getRef());
                if (node != null)
                {
                    passwordEdit.setCaption(node.getText());
                }
            }
            
        }
             
        if (uiObject.getAlert() != null)
        {
            if(uiObject.getAlert().getAlertText() != null)
            {
                 passwordEdit.setValidateMessage(uiObject.getAlert().getAlertText());
            }
            else if (uiObject.getAlert().getRef() != null)
            {
                passwordEdit.setValidateMsgRef(m_xpathProc.getSOMBinding(
                        uiObject.getAlert().getRef(), getParentPath(uiObject), null));
                Node node = m_xpathProc.evaluatExpr(m_instanceXML, uiObject.getAlert().getRef());
                if (node != null)
                {
                   passwordEdit.setValidateMessage(node.getText());
                }
            }
         
        }

        // Set initial value
        if (initialValue != null)
        {
            passwordEdit.setValue(initialValue);
        }

        // Type
        if (dataType != null)
        {
            processDataType(passwordEdit, dataType);
        }

        if (uiObject.getHint() != null)
        {
            passwordEdit.setTooltip(uiObject.getHint());
        }
        // Set Dimension
        passwordEdit.setHeight(XFAPasswordEdit.DEFAULT_HEIGHT + "mm");
        passwordEdit.setWidth(XFAPasswordEdit.DEFAULT_WIDTH + "mm");

     
        processActions(uiObject, passwordEdit);
        passwordEdit.createFieldElement();

        System.out.println("^^^^^ END CREATING FIELD ^^^^^");
        return passwordEdit;
    }
    
    
    /**
     * Adds a connection-set packet to m_appModel. With a schema, it puts the schema path as text
     * in a uri element inside schemaElement, followed by an empty element held in rootElement.
     * Without one, it puts the first instance's file path inside embedElement. The element numbers
     * are passed as written.
     */
    private void writeConnectionSet() 
    {
        // add connection set model to appModel
        ConnectionSetModelFactory connSetFactory = new ConnectionSetModelFactory();
        // The connection-set factory is registered on the same AppModel as the template before its
        // model is requested.
        m_appModel.addFactory(connSetFactory);

        // get connection set model
        ConnectionSetModel conSetModel = ConnectionSetModel
                .getConnectionSetModel(m_appModel, true);

        if (m_doc.getModel().getSchemas().size() > 0)
        {
           com.adobe.xfa.Element schemaElement = 
                conSetModel.createElement(347, null);

           com.adobe.xfa.Element uriElement = conSetModel.createElement(324, null);
           TextNode uriNode = conSetModel.createTextNode(null, null, m_doc.getModel().getSchemaPath());
           uriElement.getNodes().append(uriNode);
           schemaElement.getNodes().append(uriElement);

           com.adobe.xfa.Element rootElement = conSetModel.createElement(262, null);
           schemaElement.getNodes().append(rootElement);
           conSetModel.getNodes().append(schemaElement);
        }
        else
        {

            // This runs only when the model has at least one instance, so index 0 exists. A null
            // entry is logged as s63 and nothing is added.
            XFormsInstance instance = (XFormsInstance)m_doc.getModel().getInstances().get(0);
            if (instance != null)
            {
                String path = instance.getFilePath();
               
                com.adobe.xfa.Element embedElement = 
                    conSetModel.createElement(343, null);
                com.adobe.xfa.Element uriElement = conSetModel.createElement(324, null);
                TextNode uriNode = conSetModel.createTextNode(null, null, path);
                uriElement.getNodes().append(uriNode);
                embedElement.getNodes().append(uriElement);
                conSetModel.getNodes().append(embedElement);
            }
            else
            {
                m_summaryLog.warn(m_rb.getString("s63"));
            }
        }
  
    }
    
    
    /**
     * Copies the bind's model properties onto the field. readonly, relevant and required are read
     * by string prefix only, so true() counts as true while an expression such as ../a > 3 is
     * ignored. calculate and constraint are parsed through the XPath processor into calculate and
     * validate scripts.
     */
    private void processBindAttrs(XFADefaultField uiField, XFormsBind bind)
            throws XFormsException
    {
        // Readonly
        if (bind.getReadonly() != null)
        {

            // Check for readonly
            if (bind.getReadonly().startsWith("true"))
            {
                uiField.setReadonly(true);
            }

        }

        // Calculate
        if (bind.getCalculate() != null)
        {
            // calculate is parsed by the XPath processor into a script expression, not copied as
            // text.
            ScriptExpr scriptExpr = m_xpathProc.parseExpression(bind
                    .getCalculate());

            uiField.setCalculateExpr(scriptExpr);

        }

        // Relevant
        if (bind.getRelevant() != null)
        {
            // relevant also accepts a false prefix and then marks the field not relevant. Any
            // other text leaves relevance unset here.
            if (bind.getRelevant().startsWith("true"))
            {
                System.out.println("Set relevant to true");
                uiField.setRelevant(true);
            }
            else if (bind.getRelevant().startsWith("false"))
            {
                System.out.println("Set relevant to false");
                uiField.setRelevant(false);
            }

        }
        
        // required is set only for a true prefix. A false value or an expression leaves it unset.
        if (bind.getRequired() != null)
        {
            if (bind.getRequired().startsWith("true"))
            {
                uiField.setRequired(true);
            }
       
        }

        // The constraint becomes the field's validate expression. In the create methods
        // processDataType runs after this, and for bounded integer types it calls setValidateExpr
        // again.
        if(bind.getConstraint() != null)
        {
            uiField.setValidateExpr(m_xpathProc.parseExpression(bind
                    .getConstraint()));
        }
    }
    
    /**
     * Adds type-specific formatting, and exactly one branch applies. The g-date types get a
     * picture clause, bounded integer types get a range-checking validate script, and decimal,
     * integer and the date/time types get a value type. A type in none of these lists changes
     * nothing.
     */
    private void processDataType(XFADefaultField uiField, String dataType)
    {
        // Check for picture
        if (dataType.equals("gYearMonth"))
        {
            uiField.setPicture("9999-99");
        }
        else if (dataType.equals("gDay"))
        {
            uiField.setPicture("---99");
        }
        else if (dataType.equals("gYear"))
        {
            uiField.setPicture("9999");
        }
        else if (dataType.equals("gMonth"))
        {
            uiField.setPicture("--99");
        }
        else if (dataType.equals("gMonthDay"))
        {
            uiField.setPicture("--99-99");
        }
        // Check for the range
        else if (dataType.equals("nonNegativeInteger"))
        {
            // Scripts are stored with comparison and ampersand characters already written as XML
            // entities. The second ScriptExpr argument is false, in the position that
            // processActions fills from isFormCalc.
            uiField.setValidateExpr(new ScriptExpr(
                    "this.isNull || (this.rawValue &gt;= 0);\n", false));
        }
        else if (dataType.equals("negativeInteger"))
        {
            uiField.setValidateExpr(new ScriptExpr(
                    "this.isNull || (this.rawValue &lt;= -1);\n", false));
        }
        else if (dataType.equals("positiveInteger"))
        {
            uiField.setValidateExpr(new ScriptExpr(
                    "this.isNull || (this.rawValue &gt;= 1);\n", false));
        }
        else if (dataType.equals("nonPositiveInteger"))
        {
            uiField.setValidateExpr(new ScriptExpr(
                    "this.isNull || (this.rawValue &lt;= 0);\n", false));
        }
        else if (dataType.equals("unsignedShort"))
        {
            uiField
                    .setValidateExpr(new ScriptExpr(
                            "this.isNull || (this.rawValue &gt;= 0 &amp;&amp; this.rawValue &lt;= 65535);\n",
                            false));
        }
        else if (dataType.equals("unsignedLong"))
        {
            uiField
                    .setValidateExpr(new ScriptExpr(
                            "this.isNull || (this.rawValue &gt;= 0 &amp;&amp; this.rawValue &lt;= (Math.pow(2,64)-1));\n",
                            false));
        }
        else if (dataType.equals("unsignedInt"))
        {
            uiField
                    .setValidateExpr(new ScriptExpr(
                            "this.isNull || (this.rawValue &gt;= 0 &amp;&amp; this.rawValue &lt;= 4294967295);\n",
                            false));
        }
        else if (dataType.equals("unsignedByte"))
        {
            // Example: unsignedByte accepts an empty value or any value from 0 through 255, so 256
            // fails the check.
            uiField.setValidateExpr(new ScriptExpr(
                    "this.isNull || (this.rawValue &gt;= 0 &amp;&amp; this.rawValue &lt;= 255);\n", false));
        }
        else if (dataType.equals("byte"))
        {
            uiField.setValidateExpr(new ScriptExpr(
                    "this.isNull || (this.rawValue &gt;= -128 &amp;&amp; this.rawValue &lt;= 127);\n",false));
        }
        else if (dataType.equals("short"))
        {
            uiField.setValidateExpr(new ScriptExpr(
                    "this.isNull || (this.rawValue &gt;= -32768 &amp;&amp; this.rawValue &lt;= 32767);\n", false));
        }
        else if (dataType.equals("int"))
        {
            uiField.setValidateExpr(new ScriptExpr(
                    "this.isNull || (this.rawValue &gt;= -2147483648 &amp;&amp; this.rawValue &lt;= 2147483647);\n",
                            false));
        }
        else if (dataType.equals("long"))
        {
            // long takes both bounds from Math.pow. Because only one branch applies, long gets no
            // value type, unlike integer or decimal.
            uiField.setValidateExpr(new ScriptExpr(
                    "this.isNull || (this.rawValue &gt;= -Math.pow(2,63) &amp;&amp; this.rawValue &lt;= (Math.pow(2,63)-1));\n",
                             false));
        }
        // Check for value type
        else if (dataType.equals("decimal"))
        {
            uiField.setValueType(XFADefaultField.DECIMAL_TYPE);
        }
        else if (dataType.equals("integer"))
        {
            uiField.setValueType(XFADefaultField.INTEGER_TYPE);
        }
        else if (dataType.equals("dateTime"))
        {
            uiField.setValueType(XFADefaultField.DATE_TIME_TYPE);
        }
        else if (dataType.equals("date"))
        {
            uiField.setValueType(XFADefaultField.DATE_TYPE);
        }
        else if (dataType.equals("time"))
        {
            uiField.setValueType(XFADefaultField.TIME_TYPE);
        }

    }

    /**
     * Gets the schema type from the expression in the bind ref if bind exists
     * otherwise parse the ui object's ref expression and read through the Xschema model build with XSOM
     */ 
    private String getDataType(XFormsAbstractUIObject uiObject)
    {
        // With schemas in the model, the type is looked up by parsing the schema with XSOM on each
        // call and matching the ref, with its namespace removed, against element names. A bind
        // type is read only when the model has no schemas. Any exception during the schema search
        // is logged and null is returned.
        String dataTypeFound = null;
        
        System.out.println("GET DATA TYPE FOR " + uiObject.getRef() + " has bind " 
                + uiObject.getBind());
        
        if (!(m_doc.getModel() == null))
        {
            if (m_doc.getModel().getSchemas().size() > 0)
            {
                XFormsSchema sets = (XFormsSchema) m_doc.getModel()
                        .getSchemas().get(0);
                sets.getSchemaDef();

                try
                {
                    // Controls without their own ref get no schema type, even when they have a
                    // bind.
                    if (uiObject.getRef() != null)
                    {
                        String name = m_doc.getXFUtil().removeNamespace(
                                uiObject.getRef());

                        XSSchemaSet xsSet = initializeXSOM();
                        if (xsSet != null)
                        {
                            // Schemas are visited in the set's order, and element declarations
                            // within each schema in iteration order. The first match returns.
                            Iterator iter = xsSet.iterateSchema();
                           
                            while (iter.hasNext())
                            {
                                XSSchema schema = (XSSchema)iter.next();
                                Iterator iter2 = schema.iterateElementDecls();
                                while (iter2.hasNext())
                                {
                                    XSElementDecl elem = (XSElementDecl)iter2.next();
                                    System.out.print(elem.getName());
                                    
                                    if (elem.getType().isSimpleType())
                                    {
                                        XSSimpleType sType = 
                                            (XSSimpleType) elem.getType();
                                        
                                    }
                                    else if (elem.getType().isComplexType()) // complex type
                                    {
                                        // For each top-level complex element, any direct child
                                        // element whose name equals the ref name returns its type
                                        // name at once.
                                        XSComplexType ct = (XSComplexType) elem
                                                .getType();
                                        XSModelGroup mgroup = ((XSComplexType) elem
                                                .getType()).getContentType()
                                                .asParticle().getTerm()
                                                .asModelGroup();

                                        int numOfChildren = mgroup.getSize();

                                        // for each child of the complex element 
                                        for (int i = 0; i < numOfChildren; i++)
                                        {
                                            String elemName = mgroup
                                                    .getChild(i).asParticle()
                                                    .getTerm()
                                                    .asElementDecl().getName();
                                       
                                            System.out.print("Name: "
                                                    + elemName);
                                            System.out.print(" : ");

                                            System.out.print("Type: "
                                                    + mgroup
                                                            .getChild(i)
                                                            .asParticle()
                                                            .getTerm()
                                                            .asElementDecl()
                                                            .getType());
                                            System.out.print(" : ");
                                            System.out.print(mgroup
                                                    .getChild(i).asParticle()
                                                    .getTerm().asElementDecl()
                                                    .getFixedValue());
                                            System.out.print(" : ");

                                            System.out.println(mgroup
                                                    .getChild(i).asParticle()
                                                    .getTerm().asElementDecl()
                                                    .getDefaultValue());

                                            XSType type = mgroup
                                                    .getChild(i).asParticle()
                                                    .getTerm().asElementDecl()
                                                    .getType();

                                            if (name.equals(elemName))
                                            {
                                                if (type != null)
                                                {
                                                    dataTypeFound = type.getName(); 
                                                    return dataTypeFound;
                                                }
                                            }

                                        }
                                    }
                                    
                                    // A top-level simple-type element with the ref name returns
                                    // the last word of a type's printed form: the element type
                                    // when its base prints as simple type anySimpleType, otherwise
                                    // the base type. A base printed as simple type decimal gives
                                    // decimal.
                                    if (elem.getName().equals(name))
                                    {
                                        if (elem.getType().isSimpleType())
                                        {
                                            System.out.println("Is simp type");
                                            XSSimpleType sType = 
                                                (XSSimpleType) elem.getType();
                                            if (sType.getBaseType()
                                                    .toString().startsWith("simple type anySimpleType"))
                                            {
                                                String baseTypeName = (elem
                                                        .getType().toString());
                                                dataTypeFound = baseTypeName
                                                        .substring(
                                                                baseTypeName
                                                                        .lastIndexOf(" ") + 1,
                                                                baseTypeName
                                                                        .length());
                                            }
                                            else
                                            {
                                                String baseTypeName = (sType
                                                        .getBaseType().toString());

                                                dataTypeFound = baseTypeName
                                                        .substring(
                                                                baseTypeName
                                                                        .lastIndexOf(" ") + 1,
                                                                baseTypeName
                                                                        .length());
                                            }
                                            
                                           
                                            return dataTypeFound;
                                        }
                                    }
                                }
                                //loop through the attributes declared in the schema
                                Iterator iterAtts = schema.iterateAttributeDecls();
                                while (iterAtts.hasNext())
                                {
                                    XSAttributeDecl attDecl = (XSAttributeDecl)iterAtts.next();

                                }
                                
                                //loop through att groups
                                Iterator iterAttGrps = schema.iterateAttGroupDecls();
                                while (iterAttGrps.hasNext())
                                {
                                    XSAttGroupDecl attDecl
                                    = (XSAttGroupDecl)iterAttGrps.next();
                                    System.out.print(attDecl.getName());
                                }
                            }
                        }
                        else
                        {
                            m_doc.getOptLog().error(m_rb.getString("s64") + " " 
                                    + m_doc.getModel().getSchemaPath());
                        }
                    }

                }
                catch (Exception e)
                {
                    m_optionsLog.error(m_rb.getString("s65"), e);
                    m_summaryLog.error(m_rb.getString("s65"), e);
                }

            }
            else if (uiObject.getBind() != null)
            {
                XFormsBind bind = uiObject.getBind();
                String type = null;
                // A type with no colon keeps its full text, because indexOf gives -1 and the
                // substring starts at 0.
                if ((type = bind.getType()) != null)
                {
                    // Drops the namespace prefix of the bind type, so "xsd:date" gives "date".
                    dataTypeFound = type.substring(type.indexOf(':') + 1, type.length());
                }
            }
        }

        return dataTypeFound;
    }

    /**
     * Maps a schema type name to a component kind. String-like types and duration give text, the
     * numeric types give numeric, dateTime, date and time get their own kinds, and boolean gives
     * the check box. Any other name, such as gYear or base64Binary, gives null, which
     * createXFAUiField treats like text.
     */
    private String getComponentTypeFromSchemaType(String schemaType)
    {
        String compType = null;
        if (schemaType.equals("string") 
                || schemaType.equals("normalizedString")
                || schemaType.equals("token")
                || schemaType.equals("QName")
                || schemaType.equals("QName")
                || schemaType.equals("Name")
                || schemaType.equals("NCName")
                || schemaType.equals("language")
                || schemaType.equals("anyURI")
                || schemaType.equals("duration")
                )
        {
            System.out.println("Return comp type text");
            compType = COMP_TYPE_TEXT;
        }
        else if (schemaType.equals("float") 
                || schemaType.equals("double")
                || schemaType.equals("decimal")
                || schemaType.equals("integer")
                || schemaType.equals("long")
                || schemaType.equals("int")
                || schemaType.equals("short")
                || schemaType.equals("byte")
                || schemaType.equals("positiveInteger")
                || schemaType.equals("nonPositiveInteger")
                || schemaType.equals("negativeInteger")
                || schemaType.equals("nonNegativeInteger")
                || schemaType.equals("unsignedLong")
                || schemaType.equals("unsignedInt")
                || schemaType.equals("unsignedShort")
                || schemaType.equals("unsignedByte")
                )
        {
            compType = COMP_TYPE_NUMERIC;
        }
        else if (schemaType.equals("dateTime"))
        {
            compType = COMP_TYPE_DATETIME;
        }
        else if (schemaType.equals("date"))
        {
            compType = COMP_TYPE_DATE;
        }
        else if (schemaType.equals("time"))
        {
            compType = COMP_TYPE_TIME;
        }
        else if (schemaType.equals("boolean"))
        {
            System.out.println("Schema type was boolean...");
            compType = COMP_TYPE_CHECKBOX;
        }
        
        
        return compType;
    }

    private void writeDataset()
    {

        String path = null;
        if (!(m_doc.getModel() == null))
        {
            if (m_doc.getModel().getSchemas().size() != 0)
            {
                XFormsSchema schemas = (XFormsSchema) m_doc.getModel()
                        .getSchemas().get(0);
                return;
            }
            else
            {
                path = m_instanceXML;

            }
        }

        System.out.println("Writing dataset section.");
        m_optionsLog.info(m_rb.getString("s66") + path);
        try
        {
            DataModelFactory dataFactory = new DataModelFactory();
            m_appModel.addFactory(dataFactory);
            DataModel dataModel = DataModel.getDataModel(m_appModel, true,
                    false);
            try
            {
                String xmlMarkup = "" + "<dd:dataDescription "
                        + "   xmlns:dd=\"http://ns.adobe.com/data-description/\" "
                        + "   dd:name=\"" + m_instanceRootElem.getNodeName()
                        + "\">" + path + "</dd:dataDescription>";
                dataModel.loadXML(new ByteArrayInputStream(
                        xmlMarkup.getBytes("UTF8")), false, false);

            }
            catch (UnsupportedEncodingException e)
            {
                System.out.println("Throw new exception");
                throw new ExFull(e);
            }
            ArrayList errorList = m_appModel.getErrorList();
            if(errorList.size() != 0)
            {
                System.out.print(errorList.toString());
            }
        }
        catch (ExFull ex)
        {
            System.out.print(ex.toString());
            m_errorLog.error(m_rb.getString("s67"), ex);
            
        }
    }

    /**
     * Loads the first schema's definition as a new packet of m_appModel, created with the
     * AppModel's last child as read at this moment. Parse errors go to the options log only, so
     * the XDP is still saved without the schema.
     */
    private void embedSchema()
    {
        String schema = null;

        if (!(m_doc.getModel() == null))
        {
            if (m_doc.getModel().getSchemas().size() != 0)
            {
                XFormsSchema schemas = (XFormsSchema) m_doc.getModel()
                        .getSchemas().get(0);
                schema = schemas.getSchemaDef();

            }
            try
            {
                com.adobe.xfa.Node lastNode = m_appModel.getLastChild();
                Packet schemaWrapper = new Packet(m_appModel, lastNode);
                schemaWrapper.loadXML(new ByteArrayInputStream(schema
                        .getBytes("UTF8")), false, false);
            }
            catch (Exception e)
            {
                m_doc.getOptLog().error(m_rb.getString("s68") + " " 
                        + e);
            }
        }
        else
        {
            // A missing model is logged, not thrown.
            m_doc.getOptLog().error("Could not embed schema, not found.");
        }
    
    }
    
    
    /**
     * Parses the model's schema path with a fresh XSOM parser on each call. A path starting with
     * file: is opened as a URL and anything else as a local file. Returns null when the document
     * has no model.
     */
    private XSSchemaSet initializeXSOM() throws Exception
    {
        // Initialize the XSOM parser 
         XSOMParser parser = new XSOMParser();
         
         XSSchemaSet xsSet = null;
         if (m_doc.getModel() != null)
         {
           String schema = m_doc.getModel().getSchemaPath();           
           System.out.println("Schema Path " + m_doc.getModel().getSchemaPath());
           if (schema.startsWith("file:"))
           {
               parser.parse(new URL(schema));
           }
           else
           {
               File f = new File(schema);
               System.out.println("Parse file " + f);
               parser.parse(f);
           }
           xsSet = parser.getResult();
         }
         
        return xsSet;
    }
    
    /**
     * Picks a counter-based name from the field's class. processDataBinding uses it when a field's
     * bind ref collides with the multi-select ref. Classes are tested in this order and the first
     * match wins; a field of an unlisted class, such as a button, gets null.
     */
    private String getFieldNameForBind(XFADefaultField uiField)
    {
        String fieldName = null;
        
        if(uiField instanceof XFAChoiceList)
        {
            if(((XFAChoiceList)uiField).isListBox())
            {
                fieldName = "ListBox" + m_listBoxCnt++;
            }
            else
            {
                fieldName = "DropDownList" + m_dropDownListCnt++;
            }
           
        }
        else if (uiField instanceof XFADateTimeEdit)
        {
            fieldName = "DateTimeField" + m_dateTimeEditCnt++;
        }
        else if(uiField instanceof XFANumericEdit)
        {
            fieldName = "NumericField" + m_numericEditCnt++;
        }
        else if (uiField instanceof XFAPasswordEdit)
        {
            fieldName = "PasswordField" + m_passwordEditCnt++;
        }
        else if (uiField instanceof XFAText)
        {
            // XFAText is tested before XFATextEdit, and both take their numbers from the TextField
            // counter.
            fieldName = "TextField" + m_textEditCnt++;
        }
        else if (uiField instanceof XFATextEdit)
        {
            fieldName ="TextField" + m_textEditCnt++;          
        }
        else if (uiField instanceof XFACheckButton)
        {
            fieldName = "CheckButton" + m_checkButtonCnt++;  
        }
        
        return fieldName;
    }
    
    /**
     * Scans the control map for selects that are not select1 and records that one exists and the
     * ref it binds to. The select's own ref is preferred over its bind's ref.
     */
    private void checkForMultiSelect()
    {
        
        System.out.println("Check For Multi-Select ");
        
        LinkedHashMap formControls=null;
        
        if (m_doc.getBody() != null) 
        {
            formControls = m_doc.getBody().getAllControls();
        }
        else
        {
            formControls = m_doc.getXFDLParser().getAllControls();
        }

        Object formKeys[] = formControls.keySet().toArray();
        
        for (int i=0; i<formKeys.length; i++)
        {
            XFormsAbstractUIObject uiObject =
                    (XFormsAbstractUIObject)formControls.get((Long) formKeys[i]);
            
            
            // A select1 also passes instanceof XFormsSelect, so the second test is what excludes
            // it.
            if ((uiObject instanceof XFormsSelect) && 
                    !(uiObject instanceof XFormsSelect1))
            {
                m_hasMultiSelect = true;
                if (uiObject.getRef() != null)
                {
                    m_multiSelectRef = uiObject.getRef();

                }
                else if (uiObject.getBind() != null)
                {
                    m_multiSelectRef = uiObject.getBind().getRef();
                }
            }
        }
        System.out.println("MULTI_SELECT REF SET TO: " + m_multiSelectRef);
    }

    // Resolves the instance path of the object's parent container
    private String getParentPath(XFormsAbstractUIObject uiObject)
    {
        // Finds the instance path of the control's parent container. The parent's ref is taken,
        // then replaced by its nodeset if there is one. Without a nodeset, a bind ref or nodeset
        // is prefixed to whatever the ref gave. With no parent container, the result is the empty
        // string.
        System.out.println("XFORMS-XFA: GETTING PARENT PATH FOR THIS REF "
                + uiObject.getRef() + " type " + uiObject.getClass() 
                + " uiObj ");
        
        String path = null;
        System.out.println("PARENT " + uiObject.getXFParent());
        if(uiObject.getXFParent() != null )
        {
            System.out.println("PARENT CLASS " + uiObject.getXFParent().getClass());
            if (uiObject.getXFParent() instanceof XFormsContainerObject)
            {
                XFormsContainerObject parent = (XFormsContainerObject)uiObject.getXFParent();
                
                if (parent.getRef() != null)
                {
                    path = parent.getRef();
                }
                if (parent.getNodeset() != null)
                {
                    path = parent.getNodeset();
                }
                else if (parent.getBind() != null)
                {
                    if (parent.getBind().getRef() != null)
                    {
                        // With no parent ref, this yields just the bind expression, for example
                        // /data/items.
                        path = parent.getBind().getRef() + (path != null ? path : "");

                    }
                    else if (parent.getBind().getNodeset() != null)
                    {
                        path = parent.getBind().getNodeset() + (path != null ? path : "");
                    }
                }
            }
            System.out.println("Derived parent path: " + path);
	     }
        
       
        if (path != null)
        {
            @SuppressWarnings("unchecked")
            List<Node> nodes = m_xpathProc.evaluateNodesetExpr(m_instanceXML, path);
           
            // When the expression matches nodes, dom4j's getPath of the first node becomes the
            // result, such as /data/items/item. With no match, the raw expression is returned.
            if (nodes != null && nodes.size() > 0)
            {
                Node firstNode = nodes.get(0);
                System.out.println("JAXEN PATH FOR PARENT: " + firstNode.getPath());
                path = firstNode.getPath();
                               
            }
            
        }
        else
        {
            path = "";
        }
    
        return path;
    }
    
    /**
     * Sets the field's SOM bind expression. A bind takes precedence over the control's own ref and
     * also supplies readonly, calculate, relevant, required and constraint through
     * processBindAttrs. A ref equal to the recorded multi-select ref is not used; the field is
     * renamed and a warning is logged. The comparison does not leave out the multi-select control
     * itself.
     */
    private void processDataBinding(XFormsAbstractUIObject uiObject, XFADefaultField uiField)
            throws XFormsException

    {
        // bindingRef starts empty, so a collision, or a control with no binding, still reaches
        // getSOMBinding. The bind expression is set only when the result is non-empty.
        String bindingRef = "";
        if (uiObject.getBind() != null)
        {
            XFormsBind bind = uiObject.getBind();
             
            // Set the ref
            if (bind.getRef() != null)
            {
                System.out.println("PROCESS BIND FOR : " + uiField);
                if (m_hasMultiSelect)
                {
                    if(bind.getRef().equals(m_multiSelectRef))
                    {
                        System.out.println("Multiselect points here, can't use this ref!");                        
                        String bName  = getFieldNameForBind(uiField);
                        uiField.setName(bName);
                        m_summaryLog.warn(m_rb.getString("s84") 
                                + " " + uiField.getName()
                                + " " + m_rb.getString("s85"));
                    }
                    else
                    {
                        bindingRef = bind.getRef();
                    }
                }
                else
                {
                    bindingRef = bind.getRef();
                }
            }

            else if (bind.getNodeset() != null)
            {
                // A bind nodeset is used without the multi-select check.
                bindingRef = bind.getNodeset();
            }
            
            // Set Bind Attrs
            processBindAttrs(uiField, bind);

        }
        else if (uiObject.getRef() != null)
        {
            if (m_hasMultiSelect)
            {
                if(uiObject.getRef().equals(m_multiSelectRef))
                {
                    System.out.println("Multiselect points here, can't use this ref!");
                    // On the ref path, a colliding field is renamed from the TextField counter
                    // whatever its class. The bind path uses getFieldNameForBind instead.
                    uiField.setName("TextField" + m_textEditCnt++);
                    m_summaryLog.warn(m_rb.getString("s84") 
                            + " " + uiField.getName()
                            + " " + m_rb.getString("s85"));
                }
                else
                {
                    bindingRef = uiObject.getRef();
                }
            }
            else
            {
                bindingRef = uiObject.getRef();
            }
        }
        
        // Unlike the other getSOMBinding calls in this class, this one passes the control object
        // itself as the third argument.
        String bindRef = m_xpathProc.getSOMBinding(bindingRef, 
                getParentPath(uiObject), uiObject);
        System.out.println("FORMED BINDING EXPRESSION " + bindRef);
        if ((bindRef != null) && (bindRef.length() > 0))
        {
            uiField.setBindExp(bindRef);
        }

    }
    
   
}//end class
