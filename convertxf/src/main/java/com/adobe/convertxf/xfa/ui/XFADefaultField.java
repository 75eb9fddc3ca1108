/*
 * Builds an XFA template element tree for one form field through a TemplateModel, using properties
 * set through the constructors and setters. Callers first set position, caption, value, binding,
 * events, validation and calculation. createFieldElement then creates the element, keeps it in
 * m_field, and appends the nodes made by the create* builder methods in a fixed order. Subclasses
 * change the result by overriding those builders, createCustom and the default-size methods. Once
 * the element exists, setX, setY, setWidth and setHeight also rewrite its measurement attributes,
 * while the other setters only affect a later createFieldElement call.
 */
package com.adobe.convertxf.xfa.ui;

import com.adobe.convertxf.util.XFormsUtil;
import com.adobe.xfa.Element;
import com.adobe.xfa.Measurement;
import com.adobe.xfa.StringAttr;
import com.adobe.xfa.TextNode;
import com.adobe.xfa.template.TemplateModel;

import java.util.ArrayList;

public class XFADefaultField implements IXFAField {

    public static String FLOAT_TYPE="float";
    public static String TEXT_TYPE="text";
    public static String DECIMAL_TYPE="decimal";
    public static String INTEGER_TYPE="integer";
    public static String DATE_TIME_TYPE="dateTime";
    public static String DATE_TYPE="date";
    public static String TIME_TYPE="time";
    public static String BOOLEAN_TYPE="boolean";

	//relevant property really refers to the css display property.
	public boolean m_isRelevant = true;
	
	
	/**
	 * Factory for every element and text node this field creates. The one-argument constructor
	 * sets only this, so position, size and name stay null until the setters run.
	 */
	protected TemplateModel m_templateModel;
	protected String m_x;
	protected String m_y;
	protected String m_width;
	protected String m_height;
	/**
	 * Holds XFAEvent objects from addEvent, which become event elements in insertion order.
	 * getEventList returns this same list, so callers can change it directly.
	 */
	protected ArrayList m_eventList = new ArrayList();
	/**
	 * Holds XFAEvent objects from addSubmitEvent; each one produces exactly one element through
	 * createSubmitEvent.
	 */
	protected ArrayList m_submitEventList = new ArrayList();
	protected String m_name;
	protected String m_id;
	protected String m_captionString;
	/**
	 * Null until createFieldElement runs. The position and size setters and getX/getY update it
	 * only once it exists.
	 */
	protected Element m_field;
	protected String m_value;
	protected String m_valueType;
	protected String m_bindExpression;
	protected String m_tooltip;
	protected String m_picture;
	/**
	 * When set, createFieldElement appends a set element that fills the caption text path from
	 * this reference.
	 */
	protected String m_captionRef;
	/**
	 * When set, createFieldElement appends a set element that targets validate.message.scriptTest,
	 * the name createValidate gives its message text.
	 */
	protected String m_validateMsgRef;
	
	protected XFASubform m_parentSubform;

	
	public XFADefaultField(TemplateModel model)
	{
		m_templateModel = model;
	}
	
	
	public XFADefaultField(TemplateModel model, String name)
    {
        // Passes null width and height so the overridable default-size methods supply them. With
        // the base defaults of 0, a double is concatenated and the size becomes "0.0mm".
        this(model, name, "0mm", "0mm", null, null, null, null, null, null, null);
    }	
	
	
	public XFADefaultField(TemplateModel model, String name, String x, String y, String w, String h, String id, 
	                       String value, String valueType, String bindingExpression, String tooltip)
	{
		m_templateModel = model;
		
		if(x == null)
			m_x = "0mm";
		else
			m_x = x;
			
		if(y == null)
			m_y = "0mm";
		else
			m_y = y;
			
		// getDefaultHeight and getDefaultWidth are overridable and run inside the constructor,
		// before a subclass's own instance fields are initialised. A null value becomes the
		// returned number followed by "mm".
		if(h == null)
			m_height = getDefaultHeight() + "mm";
		else 
			m_height = h;
			
		if(w == null)
			m_width = getDefaultWidth() + "mm";
		else
			m_width = w;
			
		System.out.println("X " + m_x + " y " + m_y + " width " + m_width + " height " + m_height);
			
		m_name = name;
		m_id = id;
		m_value = value;
		m_valueType = valueType;
		m_bindExpression = bindingExpression;
		m_tooltip = tooltip;

	}
	
	public Element createFieldElement()
	{
		// Each call creates a new element and replaces m_field. Calling twice yields two separate
		// trees, and the setters then update only the latest one.
		m_field = m_templateModel.createElement(126, m_name);
		
		//create access property set to readonly
		if(m_isReadonly || m_calculateExpr != null)
		{
		    m_field.setAttribute(new StringAttr(null, "access", null, "readOnly"), 397);
		}
		
		// A false m_isRelevant maps to a hidden presence attribute; true adds nothing.
		if (m_isRelevant == false) {
			System.out.println("Set presence hidden " + m_bindExpression);
			m_field.setAttribute(new StringAttr(null, "presence", null, "hidden"), 379);
		}
		
		
		// The stored strings, including their unit suffix such as "0mm", become the four
		// measurement attributes.
		m_field.setAttribute(new Measurement("x", m_x), 695);
		m_field.setAttribute(new Measurement("y", m_y), 699);
		m_field.setAttribute(new Measurement("w", m_width), 686);
		m_field.setAttribute(new Measurement("h", m_height), 499);
		

		// Children are appended in this order: ui, caption, margin, para, font, then the optional
		// value, bind, events, submit events, validate, validate-message set, calculate, caption
		// set, custom elements and assist. Overrides change the content of each child but not its
		// position.
		m_field.getNodes().append(createUI());
		m_field.getNodes().append(createCaption());
		m_field.getNodes().append(createMargin());
		m_field.getNodes().append(createPara());
		m_field.getNodes().append(createFont());
		
		//if value is not null then create value 
		if(m_value != null)
			m_field.getNodes().append(createValue());
			
		System.out.println("Bind exp " + m_bindExpression);
		//create bind property of field includes:					
		//- create data picture
	
		//if the bindexpression is not for a property create the bind element
		//if the bind expression is not nested in a subform create the bind 
		//In the cases where it is nested in a subform the bind expression can be
		//simplified when matching on the entire subform
		//EXAMPLE bind expr: $data.form1.subform1.field1 
		//                                nested, no binding necessary since 
		//                                subform1 is bound to $data.form1
		//									$data.subform1.x match dataRef binding necessary
		
		if(m_bindExpression != null && 
		    (!m_bindExpression.equals("Normal")) && 
		    (m_bindExpression.startsWith("$data")) && 
			(m_bindExpression.substring(m_bindExpression.indexOf('.')+1).indexOf('.') > -1))
		{	
			// A bind is added only for a $data path with at least two dots. "$data.form1.field1"
			// leaves "form1.field1" after the first dot, which still has a dot, so a bind is made.
			// "$data.field1" leaves "field1", so no bind is made.
			m_field.getNodes().append(createBind());
		}
		
		//create event elements iterate over the list of events
		
		if(m_eventList.size() > 0)
		{
			Object[] events = m_eventList.toArray();
			for(int i = 0; i < events.length; i++)
			{
				// createEvent returns null for an event without a script, and such events are
				// skipped here.
				Element eventNode = createEvent((XFAEvent)events[i]);
				
				if(eventNode != null)
					m_field.getNodes().append(eventNode);
			}
		}
		
		//create submit events iterate overs submit event list
		
		if(m_submitEventList.size() > 0)
		{
			Object[] submitEvents = m_submitEventList.toArray();
			for(int i = 0; i < submitEvents.length; i++)
			{
				// createSubmitEvent always returns an element, so every submit event appends one
				// even when it has no target.
				m_field.getNodes().append(createSubmitEvent((XFAEvent)submitEvents[i]));
			}
		}
			

		//now we check if this field needs a validate event
		//if it is required we will put in a validate event with the 
		//nullTest
		
		if(m_isRequired || m_validateExpr != null || m_validateMsg != null || m_validateEventExprList.size() > 0)
		{
		    // Any one of required, a validate expression, a message or a validate event expression
		    // is enough to create the validate element.
		    System.out.println("Create validate event");
			m_field.getNodes().append(createValidate());
		}
		
		if(m_validateMsgRef != null)
		    m_field.getNodes().append(createSetValidateMsgProperty()); 
		
		if(m_calculateExpr != null)
		{
		    m_field.getNodes().append(createCalculate()); 
		}
		
		if(m_captionRef != null)
		    m_field.getNodes().append(createSetCaptionProperty()); 
		
		// createCustom is called once for the null check and again for the elements. An override
		// therefore builds its nodes twice, and only the second array is attached; null entries in
		// it are skipped.
		if(createCustom() != null)
		{
			Element[] customElements = createCustom();
			for(int i = 0; i < customElements.length; i++)
			{
				if(customElements[i] != null)
					m_field.getNodes().append(customElements[i]);
			}

		}
		
	
		if(m_tooltip != null)
			m_field.getNodes().append(createAssist());
				
			
		return m_field;
	}

	public Element getElement()
	{
	    return m_field;
	}
  
	public String getName()
	{
	    return m_name;
	}
	
	public String getX()
	{
	    // Besides returning m_x, this rewrites the x attribute on the built element from m_x.
	    if(m_field != null)
	        m_field.setAttribute(new Measurement("x", m_x), 695);
	    return m_x;
	}
	
	public String getY()
	{
	    if(m_field != null)
	        m_field.setAttribute(new Measurement("y", m_y), 699);
	    return m_y;
	}
	
	public String getWidth()
	{
	    return m_width;
	}
	
	public String getHeight()
	{
	    return m_height;
	}
	
	public void setX(String x)
	{
	    m_x = x;
	    // Keeps the built element in step with the stored value. Before createFieldElement has
	    // run, only the field changes.
	    if(m_field != null)
	        m_field.setAttribute(new Measurement("x", m_x), 695);
	}
	
	public void setY(String y)
	{
	    m_y = y;
	    if(m_field != null)
	        m_field.setAttribute(new Measurement("y", m_y), 699);
	}
	
	public void setWidth(String width)
	{
	    m_width = width;
	    if(m_field != null)
	        m_field.setAttribute(new Measurement("w", m_width), 686);
	}
	
	public void setHeight(String height)
	{
	    m_height = height;
	    if(m_field != null)
	        m_field.setAttribute(new Measurement("h", m_height), 499);
	}
	
	public ArrayList getEventList()
	{
	    return m_eventList;
	}
	
	/**
	 * Replaces FormCalc true() and false() calls with 1 and 0. It works on pieces split at each
	 * ")" and skips any piece that contains a single or double quote. Example: "a = true() + b"
	 * splits into "a = true(" and " + b"; the first piece gets its ")" back, becomes "a = 1", and
	 * the result is "a = 1 + b". In "x = 'y' + true()" the piece holding true( also holds a quote,
	 * so nothing changes.
	 */
	protected String filterFormCalcFunctions(String script)
    {
	    String result = "";
		// The -1 limit keeps trailing empty pieces. A script ending in ")" therefore still has
		// that ")" restored on the piece before the empty last one; otherwise that piece would be
		// last and lose it.
		String[] lines = script.split("\\)", -1);
        for(int i = 0; i < lines.length; i++)
        {
            // Every piece except the last lost a ")" in the split; putting it back lets the
            // true()/false() patterns match.
            if(i != lines.length -1)
                lines[i] = lines[i] + ")";
            
            //find formcalc true and false functions if not in quotes
            
            if(lines[i].indexOf("'") == -1 && lines[i].indexOf("\"") == -1)
            {
               
              //convert to 1 and 0 respectively
                lines[i] = lines[i].replaceAll("(true *\\( *\\))", String.valueOf(1));
                lines[i] = lines[i].replaceAll("(false *\\( *\\))", String.valueOf(0));

		    }    
            
           result += lines[i];
        }
        return result;
    }
		
	/**
	 * A script without "=if(" (spaces ignored) comes back unchanged. Otherwise, after
	 * true()/false() filtering and newline removal, the text is cut at the first "=", "then",
	 * "else" and "endif". Example: "total = if(a > 1) then 'yes' else 'no' endif" gives the name
	 * "total ", the condition "if(a > 1)" and the values "yes" and "no" in double quotes. It then
	 * yields "var val", "if(a > 1) then val = "yes" else val = "no" endif" and "total  = val".
	 */
	protected String processIfScript(String script)
	{
		//Rewrites "field = if(...) then a else b endif" so the result is assigned through a variable.
		if(script.replaceAll(" ", "").indexOf("=if(") == -1)
			return script;
		
		String result = "";
		
		//convert FormCalc true() and false() calls outside quotes to 1 and 0
		script = filterFormCalcFunctions(script);
		
		//remove newlines
		script = script.replaceAll("\n", "");
		//the string will be like fieldname = if(expression) then 'value' else 'value' endif
		//split it into the field name, the if expression and the then and else values
		
		String fieldName = script.substring(0, script.indexOf("="));
		// The -1 drops the character before "else" (and before "endif" below), normally a space;
		// trim then removes any remaining spacing.
		String thenExp = script.substring(script.indexOf("then") + 4, script.indexOf("else") - 1);
		String elseExp = script.substring(script.indexOf("else") + 4, script.indexOf("endif") - 1);
		String expression = script.substring(script.indexOf("=") + 1, script.indexOf("then") - 1);
		
		thenExp = thenExp.trim();
		elseExp = elseExp.trim();
		expression = expression.trim();
		
		//convert quotes to "
		thenExp = thenExp.replaceAll("^'", "\"").replaceAll("'$", "\"");
		// Only a leading and a trailing single quote become double quotes. Quotes inside the value
		// stay, and unquoted values such as numbers pass through unchanged.
		elseExp = elseExp.replaceAll("^'", "\"").replaceAll("'$", "\"");
		
		result = "var val\n" + expression + " then val = " + thenExp + " else val = " + elseExp + " endif\n"
		           + fieldName + " = val";
		return result;
	}
	
	/**
	 * The if-rewrite happens once, here, by changing the caller's XFAEvent object itself, so the
	 * stored script is already converted. A script assigned to the event afterwards is not
	 * rewritten.
	 */
	public void addEvent(XFAEvent event)
	{
		
		//may need to convert the if statement into native javascript
		if(event.m_script != null && event.m_script.replaceAll(" ", "").indexOf("=if(") > -1)
		{
			event.m_script = processIfScript(event.m_script);
		}
	
		System.out.println("Adding event to list " + event.getActivity());
		m_eventList.add(event);
		
	}
	
	public ArrayList getSubmitEventList()
	{
	    return m_submitEventList;
	}
	
	public void addSubmitEvent(XFAEvent event)
	{
		m_submitEventList.add(event);
	}

	public String getCaption()
	{
	    return m_captionString;
	}
	
	public void setCaption(String caption)
	{
		m_captionString = caption;
	}

	public ScriptExpr getCalculateExpr()
	{
	    return m_calculateExpr;
	}
	
	public void setCalculateExpr(ScriptExpr expr)
	{
	    m_calculateExpr = expr;
	}
	
	public ScriptExpr getValidateExpr()
	{
	    return m_validateExpr;
	}
	
	public void setValidateExpr(ScriptExpr expr)
	{
	    m_validateExpr = expr;
	}
	
	public void setName(String name)
	{
		m_name = name;
	}
	
	public void setValue(String value)
	{
		m_value = value;
	}

	public void setValueType(String valueType)
	{
		m_valueType = valueType;
	}

	public void setBindExp(String bindExp)
	{
		m_bindExpression = bindExp;
	}
	
	public void setId(String id)
	{
		m_id = id;
	}

	public void setTooltip(String tooltip)
	{
		m_tooltip = tooltip;
	}
	
	public String getTooltip(String x)
	{
		return m_tooltip;
	}
	
	public void setRequired(boolean required) {
	    m_isRequired = required;
	}
	
	public boolean isRequired()
	{
	    return m_isRequired;
	}
	
	public void setReadonly(boolean readonly)
	{
	    m_isReadonly = readonly;
	}
	
	public boolean isReadonly()
	{
	    return m_isReadonly;
	}
	
	public void setRelevant(boolean relevant)
	{
	    m_isRelevant = relevant;
	}
	
	public boolean isRelevant()
	{
	    return m_isRelevant;
	}
	
	public void setPicture(String picture)
	{
		m_picture = picture;
	}
	
	//need to create default definition for UI inside field
	public Element createUI()
	{
		// Default ui content: one child (chkButton) holding a border with a lowered-stroke edge
		// and an empty margin. Subclasses such as XFAEmailSubmitButton replace the whole method.
		Element ui = m_templateModel.createElement(321, null);
		
		Element chkButton = m_templateModel.createElement(305, null);
		
		Element border = m_templateModel.createElement(31, null);
		
		Element edge = m_templateModel.createElement(103, null);
		
		edge.setAttribute(new StringAttr(null, "stroke", null, "lowered"), 645);
		
		border.getNodes().append(edge);
		chkButton.getNodes().append(border);
		
		Element margin = m_templateModel.createElement(177, null);
		chkButton.getNodes().append(margin);
		
		ui.getNodes().append(chkButton);
		
		return ui;
	}
	
	//need to create default definition for Font inside field
	public Element createFont()
	{
		Element font = m_templateModel.createElement(131, null);
		// Every field gets the Arial typeface; other font attributes stay unset.
		font.setAttribute(new StringAttr(null, "typeface", null, "Arial"), 391);
		
		return font;
	}
	
	//create caption for this field
	public Element createCaption()
	{
	    Element caption = m_templateModel.createElement(39, null);
	    // Reserves 25mm for the caption whatever its text. With no caption string, the text
	    // element stays empty but is still added.
	    caption.setAttribute(new StringAttr(null, "reserve", null, "25mm"), 604);
	    
	    Element font = m_templateModel.createElement(131, null);
	    Element para = m_templateModel.createElement(220, null); 
	    para.setAttribute(new StringAttr(null, "vAlign", null, "middle"), 681);
	    
		Element value = m_templateModel.createElement(393, null);
		
		Element text = m_templateModel.createElement(386, null);
		
		if(m_captionString != null)
		{
		
		    TextNode textNode = m_templateModel.createTextNode(null, null, m_captionString);
		    text.getNodes().append(textNode);
		}

		value.getNodes().append(text);
		
		caption.getNodes().append(font);
		caption.getNodes().append(para);
		caption.getNodes().append(value);
	    
	    return caption;
	}

	public Element createMargin()
	{
	    // Sets an inset of 1mm on each of the four sides.
	    Element margin = m_templateModel.createElement(177, null);     
	    margin.setAttribute(new StringAttr(null, "topInset", null, "1mm"), 660);
	    margin.setAttribute(new StringAttr(null, "bottomInset", null, "1mm"), 428); 
	    margin.setAttribute(new StringAttr(null, "leftInset", null, "1mm"), 527);
	    margin.setAttribute(new StringAttr(null, "rightInset", null, "1mm"), 610);
	    
	    return margin;
	}

	public Element createPara()
	{
	    Element para = m_templateModel.createElement(220, null);
	    para.setAttribute(new StringAttr(null, "vAlign", null, "middle"), 681);

	    return para;
	    
	}
	
	/**
	 * Returns null when the event has no script, which createFieldElement relies on to skip it.
	 * For "preSubmit", a ref of "$form" is written instead of an activity attribute; any other
	 * non-null activity is copied as is. FormCalc scripts get no contentType, and all others are
	 * marked application/x-javascript.
	 */
	public Element createEvent(XFAEvent event)
	{
		Element eventEl = null;
		
		
		if(event.getScript() != null)
		{
			eventEl = m_templateModel.createElement(117, XFormsUtil.constructEventName(event));
			System.out.println("Creating Script Element " + " script: " + event.getScript() + " activity: " + event.getActivity());
			//set activity property of event element
			if(event.getActivity() != null)
			{
				if(event.getActivity().equals("preSubmit"))
				    eventEl.setAttribute(new StringAttr(null, "ref", null, "$form"), 380);
				else
					eventEl.setAttribute(new StringAttr(null, "activity", null, event.getActivity()), 400);				
			}
			
			Element scriptEl = m_templateModel.createElement(382, null);
			
			if(!event.isFormCalc())
			    scriptEl.setAttribute(new StringAttr(null, "contentType", null, "application/x-javascript"), 445);
	
			TextNode scriptText = m_templateModel.createTextNode(null, null, event.getScript());
		
			scriptEl.getNodes().append(scriptText);
			
			eventEl.getNodes().append(scriptEl);
		}
		
		return eventEl;
	}
	
	public Element createCalculate()
	{
	    // Requires m_calculateExpr to be non-null; createFieldElement calls this only in that
	    // case. The contentType rule is the same as in createEvent.
	    Element calcEl = m_templateModel.createElement(34, null);
	    
	    Element scriptEl = m_templateModel.createElement(382, null);
	    
	    if(!m_calculateExpr.isFormCalc())
		      scriptEl.setAttribute(new StringAttr(null, "contentType", null, "application/x-javascript"), 445);
	    
	    TextNode scriptText = m_templateModel.createTextNode(null, null, m_calculateExpr.getScriptText());
	    
	    scriptEl.getNodes().append(scriptText);  
	    
	    calcEl.getNodes().append(scriptEl);
	    
	    return calcEl;
	}
	
	public Element createSetCaptionProperty()
	{
	    Element setEl = m_templateModel.createElement(268, null);
	    // Fills the caption text path from the value found at m_captionRef.
	    setEl.setAttribute(new StringAttr(null, "target", null, "caption.value.#text"), 652);
	    setEl.setAttribute(new StringAttr(null, "ref", null, m_captionRef), 380);
	
	    return setEl;
	}
	
	public Element createSetValidateMsgProperty()
	{
	    Element setEl = m_templateModel.createElement(268, null);
	    setEl.setAttribute(new StringAttr(null, "target", null, "validate.message.scriptTest"), 652);
	    setEl.setAttribute(new StringAttr(null, "ref", null, m_validateMsgRef), 380);
	
	    return setEl;
	}
	
	
	public Element createValue()
	{
	    Element valueElement = m_templateModel.createElement(393, null);
	    
	    Object value = null;

	    Element textElement = null;
    
	    textElement = m_templateModel.createElement(386, null);
    
	    System.out.println("Value " + m_value);
	    // A null or empty m_value is normalized to "" and gives a value element with no text
	    // child. Otherwise a text element holding m_value is added.
	    if(m_value == null || m_value.length() == 0)
	        m_value = "";
	   
	    if(m_value != null && m_value.length() > 0)
	    {
		 	TextNode valueText = m_templateModel.createTextNode(null, null, m_value);
	    	textElement.getNodes().append(valueText);
            valueElement.getNodes().append(textElement);
	    }
    
	    return valueElement;
	}
	
	/**
	 * The expression "none" yields match="none" with no ref or picture. Any other expression
	 * yields match="dataRef" with the expression as ref and, when m_picture is set, a picture
	 * child holding it.
	 */
	public Element createBind()
	{
		Element bindElement = m_templateModel.createElement(352, null);
		
		if(m_bindExpression.equals("none"))
		{
			bindElement.setAttribute(new StringAttr(null, "match", null, "none"), 538);
		}
		else
		{
			bindElement.setAttribute(new StringAttr(null, "match", null, "dataRef"), 538);
			bindElement.setAttribute(new StringAttr(null, "ref", null, m_bindExpression), 380);
		
			if(m_picture != null)
			{
				Element pictureElement = m_templateModel.createElement(233, null);
				TextNode pictureText = m_templateModel.createTextNode(null, null, m_picture);
				pictureElement.getNodes().append(pictureText);	
				bindElement.getNodes().append(pictureElement);
			}
		}

		return bindElement;
	}
	
	
	public Element createAssist()
	{
		// Called only when m_tooltip is non-null; the tooltip text sits inside a child of the
		// assist element.
		Element assistElement = m_templateModel.createElement(21, null);
		
		Element toolTipElement = m_templateModel.createElement(310, null);
		
		TextNode toolTipValue = m_templateModel.createTextNode(null, null, m_tooltip);
		
		toolTipElement.getNodes().append(toolTipValue);
		
		assistElement.getNodes().append(toolTipElement);
		
		return assistElement;
	}
	
	public String m_validateMsg;
	public ScriptExpr m_calculateExpr;
	public ScriptExpr m_validateExpr;
	/**
	 * Holds ScriptExpr objects from addValidateEvent, in order; createValidate appends their text
	 * after m_validateExpr's text.
	 */
	public ArrayList m_validateEventExprList = new ArrayList();
	
	public boolean m_isReadonly;
	public boolean m_isRequired;
	
	/**
	 * The message text is named "scriptTest", the path createSetValidateMsgProperty targets. The
	 * script is m_validateExpr's text followed by each event expression's text plus a newline. If
	 * any of these expressions is not FormCalc, the whole script is marked JavaScript.
	 * m_isRequired adds nullTest="error".
	 */
	public Element createValidate()
	{
	    System.out.println("CREATING VALIDATE " + m_validateMsg + " expr " + m_validateExpr + " req " + m_isRequired);
		Element validateElement = m_templateModel.createElement(392, null);

		if(m_validateMsg != null)
		{
		    System.out.println("Validate Msg");
		    Element msgElement = m_templateModel.createElement(372, null);
		    Element msgTextElement = m_templateModel.createElement(386, null);
		    msgTextElement.setAttribute(new StringAttr(null, "name", null, "scriptTest"), 557);
		    TextNode msgText = m_templateModel.createTextNode(null, null, m_validateMsg);
		    msgTextElement.getNodes().append(msgText);
		    msgElement.getNodes().append(msgTextElement);
		    validateElement.getNodes().append(msgElement);
		}
		
		if(m_validateExpr != null || m_validateEventExprList.size() > 0)
		{
		    Element scriptElement = m_templateModel.createElement(382, null);
		    Object scriptText = null;
		    
		    String scriptValue = "";
		    
		    //transform validate expression into regular script
		    if(m_validateExpr != null)
		    {
		        if(!m_validateExpr.isFormCalc())
		             scriptElement.setAttribute(new StringAttr(null, "contentType", null, "application/x-javascript"), 445);
		        
		        scriptValue = m_validateExpr.getScriptText();
		    
		    }
		    if(m_validateEventExprList.size() > 0)
		    {
		        Object[] scriptArray = m_validateEventExprList.toArray();
		        for(int i = 0; i < scriptArray.length; i++)
		        {
		            ScriptExpr scriptExpr = (ScriptExpr)scriptArray[i];
		    		    
		            scriptValue = scriptValue + scriptExpr.getScriptText() + "\n";
		    		    
		            //change script content type if formCalc is not the script language
		            if(!scriptExpr.isFormCalc())
		                 scriptElement.setAttribute(new StringAttr(null, "contentType", null, "application/x-javascript"), 445);
		        }
		    }
		    
		    
		    TextNode scriptTextNode = m_templateModel.createTextNode(null, null, scriptValue);
		    scriptElement.getNodes().append(scriptTextNode);
		    validateElement.getNodes().append(scriptElement);
		}
		
		if(m_isRequired)
		{
			validateElement.setAttribute(new StringAttr(null, "nullTest", null, "error"), 561);
		}
	
		return validateElement;

	}
	
	/**
	 * Always returns an event element. The submit child, with urlencoded format, the event's
	 * target and UTF-8 encoding, is added only when getSubmitTarget is non-null.
	 */
	public Element createSubmitEvent(XFAEvent event)
	{
		
		Element eventEl = m_templateModel.createElement(117, XFormsUtil.constructEventName(event));
		
		if(event.getSubmitTarget() != null)
		{
			Element submitEl = m_templateModel.createElement(291, null);
			submitEl.setAttribute(new StringAttr(null, "format", null, "urlencoded"), 365);
			submitEl.setAttribute(new StringAttr(null, "target", null, event.getSubmitTarget()), 652);	
			submitEl.setAttribute(new StringAttr(null, "textEncoding", null, "UTF-8"), 654);	
			
			eventEl.getNodes().append(submitEl);
		}
		
		return eventEl;
	}
	
	//to be overrided for custom xfa fields that require custom nodes or properties
	public Element[] createCustom()
	{
		// Returning null makes createFieldElement append nothing extra.
		return null;
	}
	
	
	//to be overrided for custom xfa fields that have default widths
	public double getDefaultWidth()
	{
	    // This zero default feeds the constructor when no width is given, producing the width
	    // string "0.0mm".
	    return 0;
	}
	
	public double getDefaultHeight()
	{
	    return 0;
	}
	
	public void setParent(XFASubform parent)
	{
		m_parentSubform = parent;
	}
	
	public XFASubform getParent()
	{
		return m_parentSubform;
	}
	
	public void setValidateMessage(String text)
	{
	    m_validateMsg = text;
	}
	
	public void addValidateEvent(ScriptExpr expr)
	{
	    System.out.println("Added validate event " + expr.getScriptText());
	    m_validateEventExprList.add(expr);
	}
	
	public void setCaptionRef(String ref)
	{
	    m_captionRef = ref;
	}
	
	public void setValidateMsgRef(String ref)
	{
	    m_validateMsgRef = ref;
	}
	
	public String getValue()
	{
		return m_value;
	}
}
