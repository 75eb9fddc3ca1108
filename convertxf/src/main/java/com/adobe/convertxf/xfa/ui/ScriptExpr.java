/*
 * Pairs a script's text with a flag saying whether it is FormCalc; the constructor is the only
 * place in this class that sets either field.
 */
package com.adobe.convertxf.xfa.ui;

public class ScriptExpr 
{
	protected String m_scriptText;
	protected boolean m_isFormCalc;

	public ScriptExpr(String scriptText, boolean isFormCalc)
	{
		m_scriptText = scriptText;
		m_isFormCalc = isFormCalc;
	}
	
	public String	getScriptText()
	{
		return m_scriptText;	
	}

	public boolean isFormCalc()
	{
		return m_isFormCalc;
	}
	
}
