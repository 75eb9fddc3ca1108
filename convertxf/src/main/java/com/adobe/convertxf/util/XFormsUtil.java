package com.adobe.convertxf.util;

import com.adobe.convertxf.xfa.ui.XFAEvent;
import com.adobe.convertxf.xforms.XFormsDocument;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the files a form names (the form itself, its instance, its schema, message texts) and
 * records the encoding each was read in on the document.
 */
public class XFormsUtil {

	private static final Pattern XML_ENCODING = Pattern
			.compile("^<\\?xml[^>]*encoding\\s*=\\s*[\"']([^\"']+)[\"']");

	private XFormsDocument m_doc;

	public XFormsUtil(XFormsDocument doc) {
		m_doc = doc;
	}

	/**
	 * Reads the whole file or URL as text, or returns null when it can't be read. The encoding is
	 * taken from a byte-order mark, else from the XML declaration, else UTF-8; the mark is not kept
	 * in the text. The encoding is recorded for the XForms document, instance or schema by
	 * encodingType (XFormsDocument.FILE_ENCODING_TYPE_*); -1 records nothing.
	 */
	public String readURL(String path, int encodingType) {
		try {
			URL url;
			try {
				url = new URL(path);
			} catch (MalformedURLException e) {
				url = new File(path).toURI().toURL();
			}
			byte[] bytes = FileUtils.readURL(url);
			String encoding = "UTF-8";
			int bom = 0;
			if (bytes.length >= 2 && ((bytes[0] == (byte) 0xFE && bytes[1] == (byte) 0xFF)
					|| (bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xFE))) {
				encoding = "UTF-16";
			} else if (bytes.length >= 3 && bytes[0] == (byte) 0xEF && bytes[1] == (byte) 0xBB
					&& bytes[2] == (byte) 0xBF) {
				bom = 3;
			} else {
				Matcher m = XML_ENCODING.matcher(new String(bytes, 0, Math.min(bytes.length, 200), "ISO-8859-1"));
				if (m.find()) {
					encoding = m.group(1);
				}
			}
			String text = new String(bytes, bom, bytes.length - bom, encoding);

			if (encodingType == XFormsDocument.FILE_ENCODING_TYPE_XFORMS) {
				m_doc.setXFormsDocEncoding(encoding);
			} else if (encodingType == XFormsDocument.FILE_ENCODING_TYPE_INSTANCE) {
				m_doc.setInstanceDocEncoding(encoding);
			} else if (encodingType == XFormsDocument.FILE_ENCODING_TYPE_SCHEMA) {
				m_doc.setSchemaDocEncoding(encoding);
			}
			return text;
		} catch (Exception e) {
			System.out.println("Could not read " + path + ": " + e);
			return null;
		}
	}

	/**
	 * The bare local name of a ref: its last step without a namespace prefix, so "po:order/po:qty"
	 * gives "qty".
	 */
	public String removeNamespace(String ref) {
		String name = ref.substring(ref.lastIndexOf('/') + 1);
		return name.substring(name.indexOf(':') + 1);
	}

	/** The name of the XFA event element for an activity, such as "event__click". */
	public static String constructEventName(String activity) {
		return activity == null ? null : "event__" + activity;
	}

	public static String constructEventName(XFAEvent event) {
		return constructEventName(event.getActivity());
	}
}
