/* Stand-in for the XFA form library, which can't be had: only the members the XForms converter calls. */
package com.adobe.xfa.connectionset;

import com.adobe.xfa.AppModel;
import com.adobe.xfa.Model;

/** The connectionSet packet. */
public class ConnectionSetModel extends Model {
	private ConnectionSetModel(AppModel app) {
		super(app, "connectionSet", "http://www.xfa.org/schema/xfa-connection-set/2.6/");
	}

	/** The connection set of the app model; with create, made and added as its next packet if missing. */
	public static ConnectionSetModel getConnectionSetModel(AppModel app, boolean create) {
		ConnectionSetModel model = find(app, ConnectionSetModel.class);
		return model == null && create ? new ConnectionSetModel(app) : model;
	}
}
