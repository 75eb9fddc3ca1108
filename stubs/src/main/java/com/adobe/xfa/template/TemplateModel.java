/* Stand-in for the XFA form library, which can't be had: only the members the XForms converter calls. */
package com.adobe.xfa.template;

import com.adobe.xfa.AppModel;
import com.adobe.xfa.Element;
import com.adobe.xfa.Model;
import com.adobe.xfa.template.containers.Subform;

/** The template packet. */
public class TemplateModel extends Model {
	private static final String NAMESPACE = "http://www.xfa.org/schema/xfa-template/";
	private static final int SUBFORM = 287;

	private TemplateModel(AppModel app) {
		super(app, "template", NAMESPACE + "2.6/");
	}

	/** The template of the app model; with create, made and added as its next packet if missing. */
	public static TemplateModel getTemplateModel(AppModel app, boolean create) {
		TemplateModel model = find(app, TemplateModel.class);
		return model == null && create ? new TemplateModel(app) : model;
	}

	/** Sets the template namespace to the given version (26 = 2.6); false if it can't be. */
	public boolean normalizeNameSpaces(int version, java.util.ArrayList namespaces) {
		if (version < 10 || version > 99) {
			return false;
		}
		setNamespace(NAMESPACE + (version / 10) + "." + (version % 10) + "/");
		return true;
	}

	public Element createElement(int tag, String name) {
		return tag == SUBFORM ? named(new Subform(getNamespace()), name) : super.createElement(tag, name);
	}
}
