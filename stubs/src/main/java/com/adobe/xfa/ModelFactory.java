/* Stand-in for the XFA form library, which can't be had: only the members the XForms converter calls. */
package com.adobe.xfa;

/** The common type of the model factories given to AppModel.addFactory. */
public class ModelFactory {
}
