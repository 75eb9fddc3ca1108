/* Stand-in for the XFA form library, which can't be had: only the members the XForms converter calls. */
package com.adobe.xfa.data;

import com.adobe.xfa.AppModel;
import com.adobe.xfa.Packet;

/** A data packet loaded from XML. */
public class DataModel extends Packet {
	private DataModel(AppModel app) {
		super(app, app.getLastChild());
	}

	public static DataModel getDataModel(AppModel app, boolean create, boolean reset) {
		return create ? new DataModel(app) : null;
	}
}
