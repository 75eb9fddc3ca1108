/*
 * Converts a fiber model file into an XML Schema from the command line. main reads key=value
 * arguments into static fields and passes them to GenerateXMLSchema, which runs FmlToXsdGenerator.
 * The result is an empty string on success, or otherwise a numeric status, a space and the error
 * text, and main turns that leading number into the exit code.
 */
package com.adobe.designer.utilities;

import com.adobe.guides.generator.FmlToXsdGenerator;

import java.io.FileNotFoundException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

public class FiberToSchemaHelper {
	private static final int UNKNOWN_ERROR = 99;
	private static final int INVALID_FILE_NAME = 100;
	private  static final int FILE_NOT_FOUND = 101;
	private static final int XML_PARSE_ERROR = 102;
	private static final int BAD_FIBER_MODEL = 103;

	/**
	 * Set only by main, and null when the matching argument is absent, which GenerateXMLSchema
	 * reports as INVALID_FILE_NAME.
	 */
	private static String inPath, outFolder, outFilename;

	public static void main(String[] args) throws Exception {
		System.out.println("Argument List: ");
		for (int i = 0; i < args.length; i++) {
			System.out.println("Argument " + i + " is " + args[i]);
			// Arguments match by prefix: unmatched ones are only printed, and a repeated prefix
			// overwrites the earlier value.
			if (args[i].startsWith("in=")) // input fiber file
				inPath = args[i].substring(3, args[i].length());
			else if (args[i].startsWith("o=")) // output folder information
				outFolder = args[i].substring(2, args[i].length());
			else if (args[i].startsWith("f=")) // output filename
				outFilename = args[i].substring(2, args[i].length());
		}
		System.out.println("Fiber input file =  " + inPath);
		System.out.println("schema output file = " + outFolder + "\\"
				+ outFilename);

		// A failure is printed, and its status code becomes the exit code.
		String status = FiberToSchemaHelper.GenerateXMLSchema(inPath, outFolder, outFilename);
		if (status.length() > 0) {
			System.out.println(status);
			// The code is the text before the first space, so "101 java.io.FileNotFoundException:
			// ..." exits with 101.
			System.exit(Integer.parseInt(status.substring(0, status.indexOf(' '))));
		}

	}

	public static String GenerateXMLSchema(String inPath, String outFolder,
			String outFilename) {
		int status = 0;
		StringBuilder argList = new StringBuilder();
		if (inPath != null && outFolder != null && outFilename != null) {
			try {

				FmlToXsdGenerator fmlToXsdGeneratorObj = new FmlToXsdGenerator();
				fmlToXsdGeneratorObj.generateToFile(inPath, outFolder,
						outFilename);

			} catch (Exception e) {
				// The first matching type sets the code, and unlisted types fall through to
				// UNKNOWN_ERROR.
				if (e instanceof FileNotFoundException)
					status = FILE_NOT_FOUND;
				else if (e instanceof SAXException
						|| e instanceof ParserConfigurationException
						|| e instanceof TransformerException
						|| e instanceof TransformerException)
					status = XML_PARSE_ERROR;
				else if (e instanceof FmlToXsdGenerator.BadFiberModelException)
					status = BAD_FIBER_MODEL;
				else
					status = UNKNOWN_ERROR;

				argList.append(status + " ");
				argList.append(e.toString());
				System.out.println("We find Error:" + e.toString());
			}
		} else { // Can't Create XML Schema
			// The trailing space still lets main find the code.
			argList.append(INVALID_FILE_NAME + " ");
		}
		return argList.toString();
	}

}
