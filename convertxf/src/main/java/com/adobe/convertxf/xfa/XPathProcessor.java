/*
 * Turns XForms XPath expressions into script text and dotted SOM-style binding paths, and
 * evaluates XPath against instance XML held as strings. parseExpression finds a function call with
 * regexes, passes each argument through checkReplaceExpr, getParmWithOperator and
 * getSOMPathForFunction, then through filterFunctions, and finally rewrites div, != and if().
 * getSOMBinding joins a binding to its parent binding, shifts 1-based indices to 0-based, and maps
 * slashes to dots. matchPattern stores its last match in m_matchedString, which callers read right
 * after the call. When m_repeatingNode is set, that node's name gets "[*]" in produced paths. Most
 * methods use m_doc, its loggers and m_rb, so they need the four-argument constructor.
 */
package com.adobe.convertxf.xfa;

import com.adobe.convertxf.util.XMLUtils;
import com.adobe.convertxf.xfa.ui.ScriptExpr;
import com.adobe.convertxf.xforms.IXFormsObject;
import com.adobe.convertxf.xforms.XFormsDocument;
import com.adobe.convertxf.xforms.XFormsInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.w3c.dom.Element;

public class XPathProcessor
{
	/**
	 * Operator binding levels, where a higher number binds tighter; equality shares level 3, the
	 * four comparisons share 4, additive operators 5, multiplicative and unary 6, union 7.
	 */
	public static int PRECEDENCE_OR = 1;
	public static int PRECEDENCE_AND = 2;
	public static int PRECEDENCE_EQUAL = 3;
	public static int PRECEDENCE_NOT_EQUAL = 3;
	public static int PRECEDENCE_LESS_THAN = 4;
	public static int PRECEDENCE_LESS = 4;
	public static int PRECEDENCE_GREATER_THAN = 4;
	public static int PRECEDENCE_GREATER = 4;
	public static int PRECEDENCE_PLUS = 5;
	public static int PRECEDENCE_MINUS = 5;
	public static int PRECEDENCE_MULT = 6;
	public static int PRECEDENCE_DIV = 6;
	public static int PRECEDENCE_MOD = 6;
	public static int PRECEDENCE_UNARY = 6;
	public static int PRECEDENCE_UNION = 7;

	protected Element m_contextRoot;
	protected String     m_instanceXML;
	protected String     m_instanceID;
	protected XFormsDocument m_doc;
	/**
	 * When set, occurrences of this name in converted paths get "[*]" appended.
	 */
	protected String    m_repeatingNode; //repeating node for which this filter applies
	
	protected String    m_lastOpChar;
	protected int       m_lastOpLength;
	/**
	 * Holds the text of the last successful matchPattern or getFunctionContents match; a failed
	 * match leaves the previous value in place.
	 */
	protected String    m_matchedString;
	protected boolean   m_isNodeset;
	protected Logger    m_optionsLog;
	protected Logger    m_errorLog;
	protected Logger    m_summaryLog;
	protected ResourceBundle m_rb;
	
	protected Pattern digitsPattern = Pattern.compile("[0-9]");  
	protected Pattern alphaPattern = Pattern.compile("[a-z]");  
	protected Pattern alphaNumberPattern = Pattern.compile("[a-zA-Z0-9]");  
	/**
	 * The function patterns are case-insensitive and are used with find(), so they match anywhere
	 * in the text; the greedy ".*" runs from the function's "(" to the last ")" in the whole
	 * string.
	 */
	protected Pattern concatPattern = Pattern.compile("(?i)concat\\(.*\\)");
	protected Pattern truePattern = Pattern.compile("(?i)true\\(.*\\)");
	protected Pattern falsePattern = Pattern.compile("(?i)false\\(.*\\)");
	protected Pattern sumPattern = Pattern.compile("(?i)sum\\(.*\\)");
	protected Pattern minPattern = Pattern.compile("(?i)min\\(.*\\)");
	protected Pattern maxPattern = Pattern.compile("(?i)max\\(.*\\)");
	protected Pattern ifPattern = Pattern.compile("(?i)if\\(.*\\)");
	protected Pattern countPattern = Pattern.compile("(?i)count\\(.*\\)");
	protected Pattern stringPattern = Pattern.compile("(?i)string\\(.*\\)");
	protected Pattern substringPattern = Pattern.compile("(?i)substring\\(.*\\)");
	protected Pattern floorPattern = Pattern.compile("(?i)floor\\(.*\\)");
	protected Pattern ceilingPattern = Pattern.compile("(?i)ceiling\\(.*\\)");
	protected Pattern roundPattern = Pattern.compile("(?i)round\\(.*\\)");
	protected Pattern avgPattern = Pattern.compile("(?i)avg\\(.*\\)");
	/**
	 * Unlike the others this is non-greedy, so it stops at the first ")", e.g. "instance('d')" out
	 * of "instance('d')/a/b".
	 */
	protected Pattern instancePattern = Pattern.compile("(?i)instance\\(.*?\\)");
	protected Pattern modPattern = Pattern.compile("(?i)mod\\(.*\\)");
	protected Pattern parentPattern = Pattern.compile("\\.\\.");
	/**
	 * thisPattern1 matches any dot; thisPattern2 needs a dot followed by a non-dot, so "./a"
	 * matches it but ".." alone does not.
	 */
	protected Pattern thisPattern1 = Pattern.compile("\\.");
	protected Pattern thisPattern2 = Pattern.compile("\\.[^\\.]");
	/**
	 * Any letter directly followed by "(", so it catches functions that the named patterns above
	 * do not list.
	 */
	protected Pattern functionPattern = Pattern.compile("[a-zA-Z]\\(.*\\)");
	protected Pattern parenthesesPattern = Pattern.compile("\\(.*\\)");
	/**
	 * Operand separators for getParmWithOperator; "/" is not in the class, so path steps are never
	 * split, and "-" is literal because it is last.
	 */
	protected Pattern operatorPattern = Pattern.compile("[=+*<>,|-]");

	/**
	 * Set by parseExpression when a function is found, and by getSOMPathForFunction when ".."
	 * becomes this.parent.
	 */
	protected boolean m_hadFunction;
	protected ArrayList m_dataGroupNodes = new ArrayList();

	/**
	 * Default Constructor
	 */
	public XPathProcessor()
	{

	}
	
	/**
	 * Constructor to make available the parent document information
	 **/
	public XPathProcessor(XFormsDocument in_Doc, String instanceXML, Element context_root, String instanceID)
	{
		// in_Doc must be non-null, because the loggers and resource bundle are read from it here.
		m_doc = in_Doc;
		m_instanceXML = instanceXML;
		m_contextRoot = context_root;
		m_instanceID = instanceID;
		m_optionsLog = m_doc.getOptLog();
		m_errorLog = m_doc.getErrorLog();
		m_summaryLog = m_doc.getSumLog();
		m_rb = m_doc.getResourceBundle();
	}

	/** Takes a XPath expression and parses it to create a
	 *  script expression for FormCalcBuilder
	 */
	public ScriptExpr parseExpression(String xpath)
	{
		String constraint = null;
		ScriptExpr imagePath = null;
		// The logged label comes from the resource bundle key "s47".
		m_doc.getOptLog().info(m_rb.getString("s47") + " " + xpath);
		boolean result = false;
		// Each branch sets result and the else breaks, so the body runs at most once. Order
		// matters only for which text lands in m_matchedString, e.g. for "sum(/a/b)" it is
		// "sum(/a/b)".
		while (result == false)
		{
			if (matchPattern(sumPattern, xpath))
			{
				result = true;
			}
			else if (matchPattern(minPattern, xpath))
			{
				result = true;
			}
			else if (matchPattern(maxPattern, xpath))
			{
				result = true;
			}
			else if (matchPattern(avgPattern, xpath))
			{
				result = true;
			}
			else if (matchPattern(floorPattern, xpath))
			{
				result = true;
			}
			else if (matchPattern(roundPattern, xpath))
			{
				result = true;
			}
			else if (matchPattern(ceilingPattern, xpath))
			{
				result = true;
			}
			else if (matchPattern(countPattern, xpath))
			{
				result = true;
			}
			else if (matchPattern(concatPattern, xpath))
			{
				result = true;
			}
			else if (matchPattern(ifPattern, xpath))
			{
				result = true;
			}
			else if (matchPattern(stringPattern, xpath))
			{
				result = true;
			}
			else if (matchPattern(substringPattern, xpath))
			{
				result = true;
			}
			else if (matchPattern(modPattern, xpath))
			{
				result = true;
			}
			else if (matchPattern(functionPattern, xpath))
			{
				result = true;
			}
			else
			{
				break;
			}
		}
		if (result)
		{
			m_hadFunction = true;
			// contents is the text between the first "(" and the last ")" of the match, e.g.
			// "sum(/a/b)" gives "/a/b".
			String contents = getFunctionContents(m_matchedString);
			int comma = contents.indexOf(',');
			String parmXpath = contents;
			String parmXPath = xpath;
			// Each argument before a comma is converted and replaced in the full expression; after
			// the last comma the remaining tail is converted too. For "concat(/a,/b)" the
			// arguments "/a" and "/b" are converted. String.replace changes every occurrence of
			// the argument text, not only the one at this position.
			if (comma > -1)
			{
				while (comma > -1)
				{
					String parm = parmXpath.substring(0, comma);
					String returnParm = checkReplaceExpr(parm);
					
					if (returnParm != null)
					{
						parmXPath = parmXPath.replace(parm, returnParm);
					}
	
					parmXpath = parmXpath.substring(comma + 1, parmXpath.length());
					comma = parmXpath.indexOf(',');
					if (comma == -1)
					{
						// checkReplaceExpr returns its input unchanged when it has nothing to
						// convert, so replace never gets null here.
						parmXPath = parmXPath.replace(parmXpath, checkReplaceExpr(parmXpath));
					}
				}
			}
			else
			{
				parmXPath = xpath.replace(contents, checkReplaceExpr(contents));
			}
			// Resolves instance(...) to the context root and turns index(...) into 0.
			parmXPath = filterFunctions(parmXPath);
			constraint = parmXPath;
		}
		else
		{
			m_hadFunction = false;
			String contents = null;
			// Without a function, only the parenthesised part is converted if there is one;
			// otherwise the whole expression is converted.
			if (matchPattern(parenthesesPattern, xpath))
			{
				contents = getFunctionContents(m_matchedString);
				constraint = xpath.replace(contents, checkReplaceExpr(contents));
			}
			else
				constraint = checkReplaceExpr(xpath);
				
		}
		String fscript = constraint.replaceAll("(\\s)div(\\s)", "$1/$2"); // the div operator, not names holding "div"
		fscript = fscript.replace("!=", "<>"); // FormCalc uses <> instead of !=
		int start = fscript.indexOf("if("); // rewrite if(cond, a, b) as a FormCalc if/then/else/endif statement
		if (start > -1)
		{
			// Trace for "if(a,b,c)": sub is "a,b,c)", cond "a", ifTrue "b", and ifFalse "c" once
			// the closing parenthesis is cut off, giving "if (a) then", "b", "else c", "endif" on
			// separate lines. With only one comma, fscript stays as it was.
			String sub = fscript.substring(start + 3, fscript.length());
			int first = sub.indexOf(",");
			String cond = sub.substring(0, first);
			String thenIfTrue = sub.substring(first + 1, sub.length());
			int second = thenIfTrue.indexOf(",");
			if (second > -1)
			{
				String ifTrue = thenIfTrue.substring(0, second);
				String ifFalse = thenIfTrue.substring(second + 1, thenIfTrue.length() - 1);
				if (ifFalse != null)
				{
					fscript = "if (" + cond + ") then \n" + ifTrue + " \n else " + ifFalse + " \n endif";
				}
				else
				{
					fscript = "if (" + cond + " then \n" + ifTrue + " \n endif";
				}
			}
		}
		System.out.println("### PARSE EXPRESSION RETURNED CONVERTED PATH FOR SCRIPT TEXT: " + fscript);
		imagePath = null;
		return new ScriptExpr(fscript, true);
	}
	
	/** Converts each operand between operators of the given expression
	 *  to a SOM path. Returns null for expressions containing instance().
	 */
	private String getParmWithOperator(String in_function)
	{
		// Walks the operands left to right, cutting each one at the next operator. Trace for
		// "/a/b+/a/c": "+" is found, "/a/b" is converted and replaced, the rest "/a/c" has no
		// operator and is converted as the last operand.
		String returnString = null;
		String parm = in_function;
		String origFunction = in_function;
		Matcher m = operatorPattern.matcher(in_function);
		boolean opFound = m.find();
		// Returns null when instance( appears, so checkReplaceExpr keeps the text unchanged.
		if (in_function.indexOf("instance(") == -1)
		{
			
			while (parm.length() > 0)
			{
				if (opFound)
				{
					String operator = m.group();
					int opIndex = m.start();
					String firstParm = parm.substring(0, opIndex);
					parm = parm.substring(m.end());
					String returnParm = getSOMPathForFunction(firstParm);
					if (returnString == null)
						returnString = origFunction.replace(firstParm, returnParm);
					else
						returnString = returnString.replace(firstParm, returnParm);
					// The matcher is rebuilt on the remainder, so m.start() is always an offset
					// into the current parm.
					m = operatorPattern.matcher(parm);
					opFound = m.find();
				}
				else
				{
					
					String returnParm = getSOMPathForFunction(parm);
					if (returnString == null)
						returnString = origFunction.replace(parm, returnParm);
					else
						returnString = returnString.replace(parm, returnParm);
					parm = "";
					opFound = false;
				}
			}
		}
		return returnString;
	}
	/**
	 * Only text containing "/" goes through SOM conversion; other text, and text with instance()
	 * that getParmWithOperator leaves, is returned unchanged. Null input gives null. If a
	 * repeating node is set, every occurrence of its name gets "[*]".
	 */
	private String checkReplaceExpr(String in_function)
	{
		String expr = null;
		if (in_function != null)
		{
			boolean hasSlash = false;
			int slash = in_function.indexOf('/');
			if (slash > -1)
				hasSlash = true;
			if (hasSlash)
				expr = getParmWithOperator(in_function);
			if (expr == null)
				expr = in_function;
			// With m_repeatingNode "item", "$data.order.item.qty" becomes
			// "$data.order.item[*].qty". Every occurrence is changed, including inside longer
			// names that contain it.
			if (expr != null && m_repeatingNode != null)
			{
				if (expr.indexOf(m_repeatingNode) > -1)
				{
					String subPath = expr.substring(0, m_repeatingNode.length()) + "[*]";
					expr = expr.replace(m_repeatingNode, m_repeatingNode + "[*]");
				}
			}
		}
		return expr;
	}
	/**
	 * Returns the text inside the outermost parentheses (first "(" to last ")"), or null when
	 * there are none; it also overwrites m_matchedString.
	 */
	public String getFunctionContents(String in_function)
	{
		String contents = null;
		
		if (matchPattern(parenthesesPattern, in_function))
		{
			contents = m_matchedString.substring(1, m_matchedString.length() - 1);
		}
		return contents;
	}
	/**
	 * A resolvable instance('id') becomes "/" plus the context root name; an unresolvable one
	 * makes the whole result an empty string. Any index(...) becomes 0 and the rewrite is logged,
	 * e.g. "a[index('r')]/b" gives "a[0]/b". The replacement is greedy and reaches the last ")" in
	 * the text.
	 */
	public String filterFunctions(String in_function)
	{
		String replacement = null;
		if (in_function == null)
			return null;
		if (matchPattern(instancePattern, in_function))
		{
			replacement = replaceInstFunction(m_matchedString);
			if (replacement == null)
			 return "";
			 in_function = in_function.replace(m_matchedString, "/" + replacement);
		}
		String newExpr = in_function;
		if (newExpr.indexOf("(") > -1)
		{
			if (newExpr.indexOf("index(") > -1)
			{
				newExpr = newExpr.replaceAll("index\\(.*\\)", "0");
				m_summaryLog.warn(m_rb.getString("s47") + " " + in_function + " -> " + newExpr);
				m_optionsLog.info(m_rb.getString("s47") + " " + in_function + " -> " + newExpr);
			}
		}
		in_function = newExpr;
		return in_function;
	}
	
	public String parseDataBind(String xpath)
	{
		return null;
	}

	/**
	 * Returns the first node matched by the filtered XPath, or null when in_xml is null, loading
	 * fails, or an exception is caught and logged.
	 */
	public Node evaluatExpr(String in_xml, String in_xpath)
	{
		Node n = null;
		String newxpath = filterFunctions(in_xpath);
		
		try
		{
			if (in_xml != null)
			{
				XMLUtils doc = new XMLUtils();
				// Removing the default XHTML namespace declaration lets unprefixed XPath steps
				// match those elements, since in XPath 1.0 unprefixed names only match elements
				// with no namespace. Only the first occurrence of each declaration is removed.
				Pattern ns1p = Pattern.compile("xmlns=\"http://www.w3.org/1999/xhtml\"");
				Pattern ns2p = Pattern.compile("xmlns=\"http://www.w3.org/200/xhtml\"");
				Matcher ns1m = ns1p.matcher(in_xml);
				if (ns1m.find())
				{
					String ns = ns1m.group();
					in_xml = in_xml.substring(0, ns1m.start()) + in_xml.substring(ns1m.end());
				}
				Matcher ns2m = ns2p.matcher(in_xml);
				if (ns2m.find())
				{
					String ns = ns2m.group();
					in_xml = in_xml.substring(0, ns2m.start()) + in_xml.substring(ns2m.end());
				}

				int debug = 0;
				boolean ok;
				// Uses the instance document's encoding when it is known, otherwise the platform's
				// file.encoding.
				if (m_doc.getInstanceDocEncoding() != null)
					ok = doc.load(in_xml.getBytes(m_doc.getInstanceDocEncoding()));
				else 
					ok = doc.load(in_xml.getBytes(), System.getProperty("file.encoding"));
				if (ok)
				{
					n = doc.selectSingleNode(newxpath);
				}
			}
		}
		catch (DocumentException ex)
		{
			System.out.println("Caught Exception evaluating XPath " + ex);
			m_optionsLog.error(m_rb.getString("s48"), ex);
			m_summaryLog.error(m_rb.getString("s49") + newxpath, ex);
			ex.printStackTrace();
		}
		catch (Exception ex)
		{
			System.out.println("Caught Exception evaluating XPath " + ex);
			m_optionsLog.error(m_rb.getString("s48"), ex);
			m_summaryLog.error(m_rb.getString("s49") + newxpath, ex);
		}
		return n;
	}
	
	/**
	 * Same steps as evaluatExpr, but index() is not rewritten, an unresolvable instance() returns
	 * null, and the bytes use the default charset.
	 */
	public List evaluateNodesetExpr(String in_xml, String in_xpath)
	{
		List nl = null;
		
		try
		{
			if (matchPattern(instancePattern, in_xpath))
			{
				String replacement = replaceInstFunction(m_matchedString);
				if (replacement == null)
					return null;
				in_xpath = in_xpath.replace(m_matchedString, "/" + replacement);
			}

			if (in_xml != null)
			{
				XMLUtils doc = new XMLUtils();
				Pattern ns1p = Pattern.compile("xmlns=\"http://www.w3.org/1999/xhtml\"");
				Pattern ns2p = Pattern.compile("xmlns=\"http://www.w3.org/200/xhtml\"");
				Matcher ns1m = ns1p.matcher(in_xml);
				if (ns1m.find())
				{
					String ns = ns1m.group();
					in_xml = in_xml.substring(0, ns1m.start()) + in_xml.substring(ns1m.end());
				}
				Matcher ns2m = ns2p.matcher(in_xml);
				if (ns2m.find())
				{
					String ns = ns2m.group();
					in_xml = in_xml.substring(0, ns2m.start()) + in_xml.substring(ns2m.end());
				}
				doc.load(in_xml.getBytes());
				nl = doc.selectNodes(in_xpath);
			}
		}
		catch (Exception ex)
		{
			System.out.println("Caught Exception evaluating XPath " + ex);
			m_optionsLog.error(m_rb.getString("s48"), ex);
			m_summaryLog.error(m_rb.getString("s49") + in_xpath, ex);
			ex.printStackTrace();
		}
		return nl;
	}

	/**
	 * Follows the same steps as the two-argument overload.
	 */
	public List evaluateNodesetExpr(String in_source, String in_xpath, String in_instancePrefix, String in_nsUri)
	{
		List nl = null;
		try
		{
			if (matchPattern(instancePattern, in_xpath))
			{
				String replacement = replaceInstFunction(m_matchedString);
				if (replacement == null)
					return null;
				in_xpath = in_xpath.replace(m_matchedString, "/" + replacement);
			}
			if (in_source != null)
			{
				XMLUtils doc = new XMLUtils();
				Pattern ns1p = Pattern.compile("xmlns=\"http://www.w3.org/1999/xhtml\"");
				Pattern ns2p = Pattern.compile("xmlns=\"http://www.w3.org/200/xhtml\"");
				Matcher ns1m = ns1p.matcher(in_source);
				if (ns1m.find())
				{
					String ns = ns1m.group();
					in_source = in_source.substring(0, ns1m.start()) + in_source.substring(ns1m.end());
				}
				Matcher ns2m = ns2p.matcher(in_source);
				if (ns2m.find())
				{
					String ns = ns2m.group();
					in_source = in_source.substring(0, ns2m.start()) + in_source.substring(ns2m.end());
				}

				doc.load(in_source.getBytes());
				nl = doc.selectNodes(in_xpath);
			}
		}
		catch (Exception ex)
		{
			System.out.println("Caught Exception evaluating XPath " + ex);
			m_optionsLog.error(m_rb.getString("s48"), ex);
			m_summaryLog.error(m_rb.getString("s49") + in_xpath, ex);
			ex.printStackTrace();
		}
		return nl;
	}
	
	public boolean isNodeset()
	{
		return m_isNodeset;
	}
	
	public void setIsNodeset(boolean isNodeset)
	{
		this.m_isNodeset = isNodeset;
	}
	
	public String getRepeatingNode()
	{
		return m_repeatingNode;
	}
	
	public void setRepeatingNode(String repeatingNode)
	{
		this.m_repeatingNode = repeatingNode;
	}
	
	public String getSOMPathForFunction(String xpath)
	{
		String somPath = new String(); 
		
		if (xpath != null)
		{
			if (matchPattern(instancePattern, xpath))
			{
				String replacement = replaceInstFunction(m_matchedString);
				if (replacement == null)
					return "";
				xpath = xpath.replace(m_matchedString, "/" + replacement);
			}
			if (matchPattern(parentPattern, xpath))
			{
				// Only the first ".." is replaced; the contains-this.parent test below then stops
				// the single-dot rule from rewriting it again.
				xpath = parentPattern.matcher(xpath).replaceFirst("this.parent");
				m_hadFunction = true;
			}
			if (matchPattern(thisPattern1, xpath) && (xpath.indexOf("this.parent") == -1))
			{
				if (matchPattern(thisPattern2, xpath) || (xpath.length() == 1))
				{
					Pattern pv = Pattern.compile("[0-9]\\.[0-9]");
					Matcher matchfp = pv.matcher(xpath);
					if (!matchfp.find()) // Only replace if . is not in the middle of numbers i.e "1.2"
					{
						xpath = thisPattern1.matcher(xpath).replaceFirst("this");
					}
				}
			}


			// Special case for unsupported constraints
			String localPath = xpath.trim();
			int mSlash = localPath.indexOf('/');
			int tSlash = localPath.indexOf('@');
			if (localPath.indexOf("(") > -1)
			{
				m_doc.getSumLog().warn(m_rb.getString("s50") + localPath);
				return " ";
			}
				
			
			// A leading "/" or "@" is cut off; after a leading "/", "$data" starts the path, and
			// after a leading "@" the rest goes under "$record.".
			if ((mSlash == 0) || (tSlash == 0))
			{
				localPath = localPath.substring(1, localPath.length());
				if (tSlash == 0)
				{
					return "$record." + localPath;
				}
			}
			if (mSlash == 0)
			{
				somPath = "$data";
			}
			localPath = localPath.replace('/', '.');


			String nextSubpath;
			String currPath = localPath;
			boolean again = true;
			// getNextSubpath returns non-null for non-null input, so the loop ends once currPath
			// has no dot left. Each segment loses any namespace prefix, and "@b" becomes "b".
			while (again)
			{
				nextSubpath = getNextSubpath(currPath);
				
				if(nextSubpath != null)
				{
					if(somPath.length() > 0)
						somPath = somPath + "." + removeNamespace(nextSubpath);
					else
						somPath = removeNamespace(nextSubpath);
	
					if(currPath.indexOf('.') > -1)
						currPath = currPath.substring(currPath.indexOf('.') + 1, currPath.length());
					else
						again = false;
				}
			}
			System.out.println("**** XPATH PROCESSOR: FINAL SOM PATH " + somPath);	
		}
		
			
		return somPath;
	}	
	
	/**
	 * Returns the path unchanged if it contains the context root's node name; otherwise it removes
	 * the text up to the first ':' and logs that prefix, so "xf:name" becomes "name".
	 */
	public String removeNamespace(String path)
	{
		if (m_contextRoot != null)
			if (path.indexOf(m_contextRoot.getNodeName()) > -1)
				return path;
		int pos = path.indexOf(':');
		if (pos > -1)
		{
			String ns = path.substring(0, pos);
			path = path.substring(pos + 1, path.length());
			m_optionsLog.info(m_rb.getString("s51") + " " + ns);
			m_summaryLog.warn(m_rb.getString("s51") + " " + ns);
		}
		return path;
	}
	
	public String getNextSubpath(String path)
	{
		int period = path.indexOf('.');
		if(period > -1)
			path = path.substring(0,period);

		int atSymbol = path.indexOf('@');
		if(atSymbol > -1)
			path = path.substring(atSymbol + 1, path.length());
		
		return path;
	}

	/**
	 * Returns the text before the first comma, or the whole string when there is none.
	 */
	public String getNextParm(String path)
	{
		int period = path.indexOf(',');
		if(period > -1)
			path = path.substring(0,period);


		return path;
	}

	

	/**
	 * find() succeeds on a match anywhere in the text; only on success is m_matchedString updated.
	 * Null input returns false.
	 */
	public boolean matchPattern(Pattern p, String string)
	{
		boolean hasPattern = false;
		
		if (string != null)
		{
			Matcher m = p.matcher(string);
			if (m.find())
			{
				hasPattern = true;
				m_matchedString = m.group();
			}
		}
		return hasPattern;
	}

	/**
	 * The id is read one character inside each parenthesis, which strips the quotes, so
	 * "instance('data')" gives data. Only the model's first instance is compared; a match yields
	 * the context root's node name. A mismatch, a missing id or a null context root yields null,
	 * and the first two are logged as warnings.
	 */
	public String replaceInstFunction(String in_inst)
	{
		String instName = null;
		
		if (m_contextRoot != null)
		{
			String id = in_inst.substring(in_inst.indexOf("(") + 2, in_inst.indexOf(")") - 1);
			if (m_doc.getModel().getInstances().get(0) != null)
			{
				XFormsInstance instance = (XFormsInstance)m_doc.getModel().getInstances().get(0);
				if (instance.getId() != null)
				{
					if (instance.getId().equals(id))
					{
						instName = m_contextRoot.getNodeName();
					}
					else
					{
						m_doc.getSumLog().warn(m_rb.getString("s69") + " " + instance.getId());
					}
				}
				else
				{
					m_doc.getSumLog().warn(m_rb.getString("s70") + " id");
				}
			}
		}
		return instName;
	}
	
	/**
	 * Drops a leading "./" or "../" and appends the rest to the parent. With parent "/r/s", "./a"
	 * and "../a" both give "/r/s/a", and "." gives "/r/s".
	 */
	public String concatParentPath(String in_path, String in_parentPath)
	{
		if (in_path.startsWith(".") && !in_path.startsWith(".."))
		{
			if (in_path.length() > 1)
				in_path = in_path.substring(2, in_path.length()); // "./a" gives "a"
			else
				in_path = "";
		}
		if (in_path.startsWith(".."))
		{
		if (in_path.length() > 2)
			in_path = in_path.substring(3, in_path.length()); // "../a" gives "a"
		else
			in_path = "";
		}
		if (in_parentPath != null && in_parentPath.length() > 0)
		{
			if (in_path.length() > 0)
				in_path = in_parentPath + "/" + in_path;
			else
				in_path = in_parentPath;
		}

		return in_path;
	}
	
	// This function converts element indices passed in from 1-base for that of UI to 0-base to be used by SOM path
	public String convert1BaseTo0BaseIndices(String in_somPath)
	{
		if(in_somPath != null)
		{
			String inter = in_somPath.replaceAll("\\[\\d*\\]",""); //first remove all indices to determine if there are any		
			if(inter.length() != in_somPath.length()) //check if there are indices
			{
				String result = new String("");
				String tmp = new String(in_somPath);
				//get an array of indices
				List indexList = new ArrayList();
				Matcher indexMatcher = Pattern.compile("\\[\\d*\\]").matcher(in_somPath);
				while (indexMatcher.find())
					indexList.add(indexMatcher.group());
				String[] values = (String[]) indexList.toArray(new String[0]);
				for(int i = 0; i < values.length; i++)
				{
					// Splitting with limit 2 takes the text before the next index, so "a[1].b[3]"
					// is rebuilt piece by piece as "a[0].b[2]".
					String[] split = tmp.split("\\[\\d*\\]",2);
					result += split[0];
					result += "[";
					
					//use Integer.parseInt() to get rid of extra zeros
					result += Integer.toString((Integer.parseInt(values[i].substring(1, (values[i].length() - 1))) - 1));
					result += "]";
					tmp = split[1]; //repeat with the remainder
				}
				result += tmp; // keep whatever follows the last index
	
				return result;
			}
		}		

		return in_somPath;
	}
	
	/**
	 * Builds the binding path for an object. Trace for binding "qty", parent "/order/item",
	 * repeating node "item": it joins to "/order/item/qty", gives "$data.order.item.qty", then
	 * "$data.order.item[*].qty". "Normal" is returned in place of a path when instance() cannot be
	 * resolved or a function remains.
	 */
	public String getSOMBinding(String in_bindingName, String in_parentBinding, IXFormsObject obj)
	{
		String somPath = "";
		String bindingName;
	
		if (in_bindingName != null)
			bindingName = new String(in_bindingName);
		else
			bindingName = null;
		
		// A "." binding is replaced by a nodeset taken from the object's ancestors before any
		// other step.
		if (bindingName != null && bindingName.equals(".") && obj != null) {
			bindingName = XMLUtils.getNodesetFromAncestor(obj, bindingName);
		}

		//convert element indices passed in from 1-base to that of UI to 0-base to be used by SOM path
		if(bindingName != null)
			bindingName = convert1BaseTo0BaseIndices(bindingName);
		
		System.out.println("$$$$$$$ GET SOM BINDING " + bindingName + " parent " + in_parentBinding);
		
		if (bindingName != null)
		{

			if (matchPattern(instancePattern, bindingName))
			{
				String replacement = replaceInstFunction(m_matchedString);
				if (replacement == null)
					return "Normal";
				bindingName = bindingName.replace(m_matchedString, "/" + replacement);
			}
			System.out.println("** XPATH CONTINUED PROCESSING " + bindingName);
			String localPath = bindingName.trim();
			int mSlash = localPath.indexOf('/');
			int tSlash = localPath.indexOf('@');
			
			// The tests use the original in_bindingName, so a "." binding or one starting with
			// instance( is never joined to the parent, even if its text was changed above.
			if (((in_parentBinding != null) || (mSlash != 0)) && (!in_bindingName.equals(".")) && (!in_bindingName.startsWith("instance(")))
				localPath = concatParentPath(localPath, in_parentBinding);
			
			// Recomputed because joining to the parent can change where '/' and '@' appear.
			mSlash = localPath.indexOf('/');
			tSlash = localPath.indexOf('@');
			
			localPath = filterFunctions(localPath);

			// functions are not supported in SOM bindings
			if (localPath.indexOf("(") > -1)
			{
				System.out.println("Contains a function, not supported...");
				m_doc.getSumLog().warn(m_rb.getString("s50") + localPath);
				return "Normal";
			}

			// This can only hold when no parent was joined, since a joined path starts with the
			// parent's text.
			if ((tSlash == 0))
			{
				localPath = localPath.substring(1, localPath.length());
				if (tSlash == 0)
				{
				return "$record." + localPath;
				}
			}
			System.out.println("Xpath before replace slash " + localPath);
			if (mSlash == 0)
			{
				somPath = "$data";
				localPath = localPath.substring(1, localPath.length()); // remove the leading / so no empty segment follows $data
			}
			localPath = localPath.replace('/', '.');
			String nextSubpath;
			String currPath = localPath;
			boolean again = true;
			while (again)
			{
				nextSubpath = getNextSubpath(currPath);
				
				if(nextSubpath != null)
				{
					if(somPath.length() > 0)
					{
						String temp = removeNamespace(nextSubpath);
						if (temp != null && temp.trim().length() > 0) // skip empty segments
						{
							somPath = somPath + "." + removeNamespace(nextSubpath);
						}
					}
					else
						somPath = removeNamespace(nextSubpath);
	
					if(currPath.indexOf('.') > -1)
						currPath = currPath.substring(currPath.indexOf('.') + 1, currPath.length());
					else
						again = false;
				}
			}
			System.out.println("Repeating node: " + m_repeatingNode + " looking for in xpath " + somPath);
			if (m_repeatingNode != null)
			{
				// Paths ending in an explicit index such as "item[2]" are left alone, and a node
				// already followed by "[" keeps its index.
				if (!localPath.endsWith("]"))
				{
					if (somPath.indexOf(m_repeatingNode) > -1)
					{
						if (somPath.indexOf(m_repeatingNode + "[") <= -1)
						{
							somPath = somPath.replace(m_repeatingNode, m_repeatingNode + "[*]");
						}
					}
				}
			}
		}
		System.out.println("** RETURN " + somPath);
		return somPath;
	}

}
