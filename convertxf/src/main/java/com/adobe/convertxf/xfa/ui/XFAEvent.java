/*
 * Holds one event's activity name, script text, FormCalc flag and submit target as plain settable
 * values for the field builders.
 */
package com.adobe.convertxf.xfa.ui;

public class XFAEvent {
	
	protected String m_activity;
	protected String m_script;
	/**
	 * Defaults to false, so createEvent marks the script as JavaScript unless setFormCalc(true) is
	 * called.
	 */
	protected boolean m_isFormCalc;
	protected String m_submitTarget;

	public XFAEvent()
	{
		this(null, null);
	}
		
	public XFAEvent(String activity, String script)
	{
		m_activity = activity;
		m_script = script;
	}
		
	public void setScript(String script)
	{
		m_script = script;
	}
		
	public void setSubmitTarget(String target)
	{
		m_submitTarget = target;
	}

	public void setActivity(String activity)
	{
		m_activity = activity;
	}

	public String getScript()
	{
		return m_script;
	}

	public String getSubmitTarget()
	{
		return m_submitTarget;
	}

	public String getActivity()
	{
		return m_activity;
	}

	public void setFormCalc(boolean isFormCalc)
	{
	    m_isFormCalc = isFormCalc;
	}
	
	public boolean isFormCalc()
	{
	    return m_isFormCalc;
	}
	
}
