/* Stand-in for the XFA form library, which can't be had: only the members the XForms converter calls. */
package com.adobe.xfa.data;

import com.adobe.xfa.ModelFactory;

public class DataModelFactory extends ModelFactory {
}
