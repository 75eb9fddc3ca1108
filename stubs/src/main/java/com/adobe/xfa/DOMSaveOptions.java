/* Stand-in for the XFA form library, which can't be had: only the members the XForms converter calls. */
package com.adobe.xfa;

public class DOMSaveOptions {
	int displayFormat = 0;

	/** 0 writes the XML as it is; any other format indents it. */
	public void setDisplayFormat(int format) {
		displayFormat = format;
	}
}
