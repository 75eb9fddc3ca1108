package com.adobe.convertxf.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/** Reads whole files, streams and readers as text. */
public class MiscUtil {

	public static String readStringFromFile(File file) throws IOException {
		return readStringFromStream(new FileInputStream(file));
	}

	/** Decodes the stream in the platform's default encoding and closes it. */
	public static String readStringFromStream(InputStream in) throws IOException {
		return readStringFromReader(new InputStreamReader(in));
	}

	/** Reads to the end and closes the reader. */
	public static String readStringFromReader(Reader reader) throws IOException {
		StringBuilder text = new StringBuilder();
		char[] buffer = new char[4096];
		try {
			for (int n; (n = reader.read(buffer)) != -1;) {
				text.append(buffer, 0, n);
			}
		} finally {
			reader.close();
		}
		return text.toString();
	}
}
