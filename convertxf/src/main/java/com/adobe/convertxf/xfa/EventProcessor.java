/*
 * Turns XForms actions and event names into XFA event objects whose scripts drive an XFA form at
 * run time. getXFAEventForAction switches on the action name. It resolves XForms references to SOM
 * expressions through the XPath processor and builds JavaScript or FormCalc text, escaping literal
 * strings with the two escape helpers. Event names pass through mapEventToActivity to become XFA
 * activities, and findSubformsFromNodeSet finds repeat-bound subforms in the serialized XForms
 * XML. Actions and events with no XFA counterpart are reported to the document's summary or
 * optimization logs, using messages from its resource bundle.
 */
package com.adobe.convertxf.xfa;

import com.adobe.convertxf.xfa.ui.ScriptExpr;
import com.adobe.convertxf.xfa.ui.XFAEvent;
import com.adobe.convertxf.xforms.XFormsBind;
import com.adobe.convertxf.xforms.XFormsDocument;
import com.adobe.convertxf.xforms.XFormsException;
import com.adobe.convertxf.xforms.action.XFormsAbstractAction;
import com.adobe.convertxf.xforms.action.XFormsDeleteAction;
import com.adobe.convertxf.xforms.action.XFormsDispatchAction;
import com.adobe.convertxf.xforms.action.XFormsInsertAction;
import com.adobe.convertxf.xforms.action.XFormsLoadAction;
import com.adobe.convertxf.xforms.action.XFormsMessageAction;
import com.adobe.convertxf.xforms.action.XFormsSendAction;
import com.adobe.convertxf.xforms.action.XFormsSetFocusAction;
import com.adobe.convertxf.xforms.action.XFormsSetValueAction;
import com.adobe.convertxf.xforms.action.XFormsToggleAction;
import com.adobe.convertxf.xforms.ui.XFormsAbstractUIObject;
import com.adobe.convertxf.xforms.ui.XFormsCase;
import com.adobe.convertxf.xforms.ui.XFormsSwitch;
import com.adobe.xfa.template.TemplateModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.dom4j.Attribute;
import org.dom4j.Node;

public class EventProcessor {
    protected TemplateModel m_templateModel;
    protected XFormsDocument m_doc;
    /**
     * Resolves XForms ref and nodeset paths to SOM expressions relative to a context SOM
     * reference, runs nodeset queries over the XForms text and parses setvalue expressions.
     */
    protected XPathProcessor m_xpathProc;
    
    /**
     * Localized warning texts keyed by short ids; every unconvertible action or event is logged
     * with one of these.
     */
    protected ResourceBundle m_rb;

    /**
     * The document must be non-null, because the resource bundle is read from it here.
     */
    public EventProcessor(TemplateModel templateModel, XFormsDocument doc, XPathProcessor xpathProc) {
        m_templateModel = templateModel;
        m_doc = doc;
        m_rb = m_doc.getResourceBundle();
        m_xpathProc = xpathProc;
    }

    /**
     * Prepares text for a double-quoted JavaScript literal by escaping backslash, quote, CR, LF
     * and the two Unicode line separators; for example a"b\c becomes a\"b\\c. Null passes through
     * as null.
     */
    private static String escapeScriptString(String s) {
        if (s == null) {
            return null;
        }
        // Sixteen spare chars leave room for a few two-char escapes before the builder has to
        // grow.
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                // U+2028 and U+2029 end a line in JavaScript source, so left raw they would split
                // the literal just as a newline would.
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * FormCalc escapes a quote inside a string by doubling it, so He said "hi" becomes He said
     * ""hi"". Nothing else is changed.
     */
    private static String escapeFormCalcString(String s) {
        if (s == null) {
            return null;
        }
        return s.replace("\"", "\"\"");
    }

    /**
     * Builds one generated subform name for each repeat element in the XForms document whose
     * nodeset attribute equals the given nodeset exactly. The result is empty when nothing
     * matches.
     */
    protected List<String> findSubformsFromNodeSet(String nodeset) {
        List<String> subforms = new ArrayList<String>();

        String subformNamePrefix;

        // see if we need to check for repeat subform
        List repeatBindings = m_xpathProc.evaluateNodesetExpr(m_doc.getXMLDocString(), "//*[local-name()='repeat']");
        // The repeat query runs over the whole serialized XForms document each time this method is
        // called.
        if (repeatBindings.size() > 0) {
            int subformInx = 0;

            for (int i = 0; i < repeatBindings.size(); i++) {
                Node node = (Node) repeatBindings.get(i);

                // depending on the nodeset
                Attribute attr = (Attribute) node.selectSingleNode("@nodeset");
                if (attr != null && attr.getText().equals(nodeset)) {
                    // keep only the part after the last slash
                    subformNamePrefix = new String(nodeset);
                    // Only the last path step is used as the prefix; for /data/items/item it is
                    // item, while a nodeset with no slash is used whole.
                    int slashInx = subformNamePrefix.indexOf("/");
                    if (slashInx > -1) {
                        subformNamePrefix = subformNamePrefix.substring(subformNamePrefix.lastIndexOf("/") + 1, subformNamePrefix.length());
                    }
                    // The counter rises only on matches, so two repeats bound to the same nodeset
                    // yield item1 and item2, numbered from 1 in document order.
                    subformInx++;
                    subforms.add(new String(subformNamePrefix + String.valueOf(subformInx)));
                }
            }
        }

        return subforms;
    }

    /**
     * Builds the XFA event or events for one XForms action. The activity comes from the override
     * or from the action's own event. The script is chosen by action name, and SOM references are
     * resolved against contextSOMRef. Delete and insert can return several events; every other
     * action returns exactly one.
     */
    public List<XFAEvent> getXFAEventForAction(XFormsAbstractAction action, String overrideEvent, String contextSOMRef) throws XFormsException {
        List<XFAEvent> xfaEvents = new ArrayList<XFAEvent>();
        XFAEvent xfaEvent = new XFAEvent();
        String script = "";

        System.out.println("EVENT ACTIVITY: " + overrideEvent);
        // A non-null override is used verbatim as the activity and skips the event-name mapping.
        if (overrideEvent == null) {
            xfaEvent.setActivity(mapEventToActivity(action.getEvent()));
        } else {
            xfaEvent.setActivity(overrideEvent);
        }

        // get event depending on type of action
        if (action.getActionName() != null) {
            if (action.getActionName().equals(XFormsDocument.LOAD_ACTION)) {

                XFormsLoadAction loadAction = (XFormsLoadAction) action;
                // A literal resource URL is embedded as an escaped string; otherwise the ref is
                // resolved to a SOM expression and its value is read at run time.
                if (loadAction.getResource() != null) { // URL is already in
                    // String format
                    // in XForms doc
                    script = new String("xfa.host.gotoURL(\"" + escapeScriptString(loadAction.getResource()) + "\");");
                } else if (loadAction.getRef() != null) { // URL comes from a
                    // subform field
                    String value = m_xpathProc.getSOMBinding(loadAction.getRef(), contextSOMRef, null);
                    if (value != null) {
                        // text boxes have $
                        if (value.charAt(0) == '$') {
                            // A SOM result beginning with $ is read through .value; any other is
                            // read through .rawValue. The same rule appears in the message and
                            // setvalue branches.
                            script = new String("xfa.host.gotoURL(" + value + ".value" + ");");
                        } else {
                            script = new String("xfa.host.gotoURL(" + value + ".rawValue" + ");");
                        }
                    }
                }
                xfaEvent.setScript(script);
            } else if (action.getActionName().equals(XFormsDocument.MESSAGE_ACTION)) {

                XFormsMessageAction messageAction = (XFormsMessageAction) action;
                // Inline text wins over a src file's text, which wins over a ref. If none is
                // present, no script is set here.
                if (messageAction.getInlineText() != null) { 
                    // message is already in String format in XForms doc
                    xfaEvent.setScript(new String("xfa.host.messageBox(\"" + escapeScriptString(messageAction.getInlineText()) + "\");"));
                } else if (messageAction.getSrcName() != null) {
                    // read file indicated in src attribute and put content in messageBox
                    xfaEvent.setScript(new String("xfa.host.messageBox(\"" + escapeScriptString(messageAction.getSrcText()) + "\");"));
                } else if (messageAction.getRef() != null) { // message comes from a
                    // subform field
                    String value = m_xpathProc.getSOMBinding(messageAction.getRef(), contextSOMRef, null);
                    if (value != null) {
                        // text boxes have $
                        if (value.charAt(0) == '$') {
                            script = new String("xfa.host.messageBox(" + value + ".value" + ");");
                        } else {
                            script = new String("xfa.host.messageBox(" + value + ".rawValue" + ");");
                        }
                    }
                    xfaEvent.setScript(script);
                }
            } else if (action.getActionName().equals(XFormsDocument.DISPATCH_ACTION)) {

                XFormsDispatchAction dispatchAction = (XFormsDispatchAction) action;
                // The target is placed in the script unescaped, and the dispatched event name is
                // mapped to an XFA activity for execEvent.
                script = new String(dispatchAction.getTarget() + ".execEvent(\"" + mapEventToActivity(dispatchAction.getName()) + "\")");

                xfaEvent.setScript(script);
            } else if (action.getActionName().equals(XFormsDocument.TOGGLE_ACTION)) {
                // get id of case
                XFormsToggleAction toggleAction = (XFormsToggleAction) action;
                String caseId = toggleAction.getCase();
                XFormsCase xfCase = m_doc.getCaseById(caseId);
                XFormsSwitch xfSwitch = null;


                // For switch cases a and b, toggling to b first emits a guarded removeInstance(0)
                // on _a and on _b, then addInstance on _b, so only the chosen case's subform
                // remains.
                if (xfCase != null) {
                    xfSwitch = xfCase.getSwitch();
                    xfSwitch.getSelectedCase();
                    Object [] cases = xfSwitch.getCases().toArray();

                    String caseScript = "";
                    for (int i = 0; i < cases.length; i++) {
                        XFormsCase currCase = (XFormsCase)cases[i];
                        // remove all instances
                        caseScript += "if (xfa.resolveNode(\"_" + escapeScriptString(currCase.getId()) + "\").count &gt; 0){\n"
                            + "\txfa.resolveNode(\"_" + escapeScriptString(currCase.getId()) + "\").removeInstance(0);\n" + "}\n";
                    }
                    // add case instance we want
                    script = caseScript + "xfa.resolveNode(\"_" + escapeScriptString(caseId)
                                             + "\").addInstance();\n";
                    xfaEvent.setScript(script);
                } else {
                    // An unknown case id gives an empty script and a warning in both logs.
                    xfaEvent.setScript("");

                    // add to summary log
                    m_doc.getOptLog().warn(m_rb.getString("s78") + caseId);
                    m_doc.getSumLog().warn(m_rb.getString("s78") + caseId);
                }
            } else if (action.getActionName().equals(XFormsDocument.DELETE_ACTION) || action.getActionName().equals(XFormsDocument.INSERT_ACTION)) {
                String nodeset = null;

                XFormsDeleteAction deleteAction = null;
                XFormsInsertAction insertAction = null;

                // Delete and insert share this branch; only the nodeset source and the generated
                // call differ.
                if (action.getActionName().equals(XFormsDocument.DELETE_ACTION)) {
                    deleteAction = (XFormsDeleteAction) action;
                } else {
                    insertAction = (XFormsInsertAction) action;
                }
                if (action.getActionName().equals(XFormsDocument.DELETE_ACTION)) {
                    nodeset = deleteAction.getNodeset();
                } else {
                    nodeset = insertAction.getNodeset();
                }

                // Each affected subform gets its own event with the base activity. These events
                // replace the base event in the result.
                if (nodeset != null) {
                    // get all the subforms affected by the action
                    List<String> subforms = findSubformsFromNodeSet(nodeset);

                    Iterator<String> it = subforms.iterator();
                    while (it.hasNext()) {
                        String sNextSubform = escapeScriptString(it.next());

                        // generate a separate event for each affected subform
                        String nextScript;
                        // handle both delete and insert action with this one block
                        if (action.getActionName().equals(XFormsDocument.DELETE_ACTION)) {
                            // Delete removes the last instance, at index count-1; insert appends
                            // one with addInstance.
                            nextScript = new String("xfa.resolveNode(\"_" + sNextSubform + "\").removeInstance(" + "xfa.resolveNode(\"_" + sNextSubform
                                                    + "\").count-1);\n");
                        } else {
                            nextScript = new String("xfa.resolveNode(\"_" + sNextSubform + "\").addInstance();\n");
                        }

                        XFAEvent nextXFAEvent = new XFAEvent();
                        nextXFAEvent.setScript(nextScript);
                        nextXFAEvent.setActivity(xfaEvent.getActivity());

                        xfaEvents.add(nextXFAEvent);
                    }
                } else {
                    // no nodeset given
                    xfaEvent.setScript("");
                }
            } else if (action.getActionName().equals(XFormsDocument.REBUILD_ACTION)) {

                // Rebuild and refresh both map to a form remerge.
                script = new String("xfa.form.remerge();");

                xfaEvent.setScript(script);
            } else if (action.getActionName().equals(XFormsDocument.RECALCULATE_ACTION)) {
                // The argument 1 is passed to the XFA recalculate call as is.
                script = new String("xfa.form.recalculate(1);");

                xfaEvent.setScript(script);
            } else if (action.getActionName().equals(XFormsDocument.REFRESH_ACTION)) {
                script = new String("xfa.form.remerge();");

                xfaEvent.setScript(script);
            } else if (action.getActionName().equals(XFormsDocument.RESET_ACTION)) {

                script = new String("xfa.host.resetData();");

                xfaEvent.setScript(script);
            } else if (action.getActionName().equals(XFormsDocument.REVALIDATE_ACTION)) {
                script = new String("xfa.form.execValidate();");

                xfaEvent.setScript(script);
            } else if (action.getActionName().equals(XFormsDocument.SEND_ACTION)) {

                XFormsSendAction sendAction = (XFormsSendAction) action;

                // A send produces no script; it sets the submit target to the action URI of the
                // named submission, and only when that submission exists in the model.
                if (sendAction.getSubmission() != null && m_doc.getModel().getSubmissionById(sendAction.getSubmission()) != null) {
                    // use submission id to get the action URI from submission
                    String instanceID = sendAction.getSubmission();
                    String actionURI = m_doc.getModel().getSubmissionById(instanceID).getActionURI();

                    xfaEvent.setSubmitTarget(actionURI);
                } else {
                    System.out.println("Could not build send action, no submission specified.");
                    // add to summary log
                    m_doc.getSumLog().warn(m_rb.getString("s43"));
                }
            } else if (action.getActionName().equals(XFormsDocument.SETFOCUS_ACTION)) {

                XFormsSetFocusAction setFocusAction = (XFormsSetFocusAction) action;
                // find control from XForms document ...
                XFormsAbstractUIObject control = m_doc.getControlById(setFocusAction.getControlId());
                if (control != null) {
                    String value = m_xpathProc.getSOMBinding(control.getRef(), contextSOMRef, null);
                    if (value != null) {
                        // A binding that starts with $data is rewritten to $form, so focus goes to
                        // the form node rather than the data node; for example $data.a.b becomes
                        // $form.a.b.
                        if (value.indexOf("$data") == 0) {
                            value = value.replaceFirst("\\$data", "\\$form");
                        }
                        script = new String("xfa.host.setFocus(\"" + escapeScriptString(value) + "\");");
                    }
                }
                xfaEvent.setScript(script);
            } else if (action.getActionName().equals(XFormsDocument.SETINDEX_ACTION)) {
                // setindex has no XFA equivalent, so it gets an empty script and a summary
                // warning.
                System.out.println("Warning: Did not convert XForms Action: setindex Reason: no matching XFA event.");
                m_doc.getSumLog().warn(m_rb.getString("s44"));
                xfaEvent.setScript("");
            } else if (action.getActionName().equals(XFormsDocument.SETVALUE_ACTION)) {

                XFormsSetValueAction setValueAction = (XFormsSetValueAction) action;

                // if no value attribute or text node, then skip it - no point in setting something to nothing
                if (setValueAction.getValue() != null) {
                    String value = null;
                    if (setValueAction.getRef() != null) {
                        // use ref to get SOM expression
                        value = m_xpathProc.getSOMBinding(setValueAction.getRef(), contextSOMRef, null);
                    } else if (setValueAction.getBind() != null) {
                        // use id to get bound node's ref SOM expression
                        XFormsBind bindObj = m_doc.getModel().getBindById(setValueAction.getBind());
                        // For a bind id, the bind's ref is used before its nodeset.
                        if (bindObj.getRef() != null) {
                            value = m_xpathProc.getSOMBinding(bindObj.getRef(), contextSOMRef, null);
                        } else if (bindObj.getNodeset() != null) {
                            value = m_xpathProc.getSOMBinding(bindObj.getNodeset(), contextSOMRef, null);
                        }
                    }

                    if (value != null && value.length() > 0) {
                        // Inline text becomes a FormCalc string assignment to .value, with quotes
                        // doubled.
                        if (setValueAction.isInlineText()) {
                            script = value + ".value" + "=\"" + escapeFormCalcString(setValueAction.getValue()) + "\"";
                            xfaEvent.setFormCalc(true);
                        } else {
                            // parse the data binding expression from the value attribute
                            ScriptExpr expr = m_xpathProc.parseExpression(setValueAction.getValue());
                            // When the expression cannot be parsed, the script stays the empty
                            // string set at the start.
                            if (expr != null) {
                                String scriptValue = expr.getScriptText();

                                // text boxes have $
                                if (value.charAt(0) == '$') {
                                    // FormCalc expressions are assigned as live expressions; any
                                    // other result is assigned as an escaped JavaScript string
                                    // literal.
                                    if (expr.isFormCalc()) {
                                        script = value + ".value=" + scriptValue;
                                        xfaEvent.setFormCalc(true);
                                    } else {
                                        script = value + ".value=\"" + escapeScriptString(scriptValue) + "\";";
                                    }
                                } else {
                                    if (expr.isFormCalc()) {
                                        script = value + ".rawValue=" + scriptValue + "";
                                        xfaEvent.setFormCalc(true);
                                    } else {
                                        script = value + ".rawValue=\"" + escapeScriptString(scriptValue) + "\";";
                                    }
                                }
                            }
                        }
                    }
                    xfaEvent.setScript(script);
                } else {
                    // no value to set
                    xfaEvent.setScript("");

                    // add to summary log
                    System.out.println("Warning: Did not convert XForms Action: setvalue Reason: no value attribute or value text found.");
                    m_doc.getSumLog().warn(m_rb.getString("s81"));
                }
            }

            // After the action chain, if the event's script is still null, the action name is
            // appended to the s45 warning.
            if (xfaEvent.getScript() == null) {
                // add to summary log
                m_doc.getSumLog().warn(m_rb.getString("s45") + action.getActionName());
            }
        }

        // add xfaEvent unless one of delete, insert
        if (xfaEvents.isEmpty()) {
            // The list is never empty: when delete or insert produced no per-subform events, the
            // base event is returned alone.
            xfaEvents.add(xfaEvent);
        }

        return xfaEvents;
    }

    /**
     * Case-insensitive lookup from XForms event names to XFA activity names. Null or unrecognized
     * names give the empty string.
     */
    public String mapEventToActivity(String eventName) {
        String activity = "";
        if (eventName != null) {
            if (eventName.equalsIgnoreCase("DOMActivate")) {
                activity = "click";
            } else if (eventName.equalsIgnoreCase("DOMFocusIn")) {
                activity = "enter";
            } else if (eventName.equalsIgnoreCase("DOMFocusOut")) {
                activity = "exit";
            } else if (eventName.equalsIgnoreCase("xforms-ready")) {
                activity = "docReady";
            } else if (eventName.equalsIgnoreCase("xforms-model-construct-done")) {
                activity = "initialize";
            } else if (eventName.equalsIgnoreCase("xforms-model-destruct-done")) {
                activity = "docClose";
            } else if (eventName.equalsIgnoreCase("xforms-submit")) {
                activity = "preSubmit";
            } else if (eventName.equalsIgnoreCase("xforms-value-changed")) {
                activity = "change";
            } else if (eventName.equalsIgnoreCase("xforms-valid")) {
                // xforms-valid, xforms-invalid and xforms-revalidate all map to the same validate
                // activity.
                activity = "validate";
            } else if (eventName.equalsIgnoreCase("xforms-invalid")) {
                activity = "validate";
            } else if (eventName.equalsIgnoreCase("xforms-revalidate")) {
                activity = "validate";
            } else {
                // add to summary log
                System.out.println("Did not convert XForms Event, no match: " + eventName);
                // An unmatched event is written to both the summary and optimization logs, and the
                // empty activity is still returned.
                m_doc.getSumLog().warn(m_rb.getString("s46") + ": " + eventName);
                m_doc.getOptLog().warn(m_rb.getString("s46") + ": " + eventName);
            }
        }
        return activity;
    }

}
