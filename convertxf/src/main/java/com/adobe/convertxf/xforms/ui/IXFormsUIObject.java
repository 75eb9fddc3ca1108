package com.adobe.convertxf.xforms.ui;

import com.adobe.convertxf.xforms.action.IXFormsAction;

import java.util.ArrayList;

/**
 * 
 * 
 *         This class represents the abstract representation of the converions
 *         information for all the UI objects encountered on an XForms Document.
 */
public interface IXFormsUIObject
{

	public String getRef();

	public String getAppearance();

	public String getBindId();

	public String getModel();

	public String getNodeset();

	public XFormsLabel getLabel();

	public XFormsAlert getAlert();

	public String getHint();

	/**
	 * Returns the live list of action group children, in document order; it is empty, not null,
	 * when there are none.
	 */
	public ArrayList getActionGroups();

	/**
	 * Only one action is kept; if several action children are present, this is the last one.
	 */
	public IXFormsAction getAction();

	public boolean isIncremental();

}
