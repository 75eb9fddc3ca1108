/*
 * Command-line entry point that converts an XForms file to XDP output. main reads key/value
 * arguments into static fields, picks a message bundle, opens the summary and error logs and
 * optionally the options log, then calls readForm. readForm copies those settings into an
 * XFormsDocument, runs its conversion and hands the document to XFormsToXFAWriter to build the
 * output. The static fields are the only state the two methods share, so main's setup must finish
 * before readForm runs, and main clears them first so a second call in the same JVM starts fresh.
 */
package com.adobe.convertxf.xforms;

import com.adobe.convertxf.xfa.XFormsToXFAWriter;

import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class XFormsProcessor {
	private static String m_inPath;

	private static String m_outPath;

	private static Logger m_summaryLogger = Logger
			.getLogger(XFormsProcessor.class);

	private static Logger m_errorLogger = Logger.getLogger("ErrorLogger");

	private static Logger m_optionsLogger = Logger.getLogger("OptionsLogger");

	private static String m_embedSchema = null;

	private static String m_workingDir = null;

	private static String m_rootappdir = null;

	private static String m_language = null;

	private static ResourceBundle m_resourceBundle = null;

	private static String m_errorPath = null;

	private static String m_summaryPath = null;

	/**
	 * Holds the log argument at first; any value other than "0" is then replaced by the path of a
	 * temporary file, so the path given on the command line only switches file logging on.
	 */
	private static String m_optionsLog = null;

	public static void main(String argv[]) throws XFormsException {
		/*
		 * Each argument is a key followed by one separator character and its
		 * value: out (XDP output file), summary (summary log), error (error
		 * log), log (options log, "0" logs to the console), in (XForms input),
		 * embedschema (on or off), workingdir (directory for resulting
		 * schemas), appdir (root designer directory), language (language for
		 * logs)
		 */
		// Options and log files of an earlier run in this JVM don't carry over.
		m_inPath = m_outPath = m_embedSchema = m_workingDir = m_rootappdir = m_language = null;
		m_errorPath = m_summaryPath = m_optionsLog = null;
		m_summaryLogger.removeAllAppenders();
		m_errorLogger.removeAllAppenders();
		m_optionsLogger.removeAllAppenders();
		System.out.println("Argument List: ");
		// Keys are matched by prefix in the order below and the first match wins; the value is the
		// rest of the argument after the key and one separator character, e.g. "out=result.xdp"
		// gives substring(4) = "result.xdp". An argument matching no key is printed and otherwise
		// ignored.
		for (int i = 0; i < argv.length; i++) {
			System.out.println("Argument " + i + " is " + argv[i]);
			if (argv[i].startsWith("out")) {
				// Path of output file
				m_outPath = argv[i].substring(4, argv[i].length());
			} else if (argv[i].startsWith("summary")) {
				// Path of summary log
				m_summaryPath = argv[i].substring(8, argv[i].length());

			} else if (argv[i].startsWith("error")) {
				// Path of error log
				m_errorPath = argv[i].substring(6, argv[i].length());
			} else if (argv[i].startsWith("in")) {
				// Path of XForms Input File
				m_inPath = argv[i].substring(3, argv[i].length());
			} else if (argv[i].startsWith("embedschema")) {
				// Check if schema should be embedded in the output XDP file or
				// separately
				m_embedSchema = argv[i].substring(12, argv[i].length());
				System.out.println("Set EMBED to " + m_embedSchema);
			} else if (argv[i].startsWith("log")) {
				// Path of options log
				m_optionsLog = argv[i].substring(4, argv[i].length());

			} else if (argv[i].startsWith("workingdir")) {
				// Working Directory
				m_workingDir = argv[i].substring(11, argv[i].length());

			} else if (argv[i].startsWith("appdir")) {
				// Root application directory
				m_rootappdir = argv[i].substring(7, argv[i].length());

			} else if (argv[i].startsWith("language")) {
				// Language for logs
				m_language = argv[i].substring(9, argv[i].length());

			}
			System.out.println("Set in path to " + m_inPath);
			System.out.println("Set working dir to " + m_workingDir);
			System.out.println("Set language to " + m_language);
			System.out.println("Set embed schema to " + m_embedSchema);
			System.out.println("Set options log to " + m_optionsLog);
			System.out.println("Set root dir to " + m_rootappdir);
		}

		// Loaded before any logger is used, because every log message in this class takes its text
		// from this bundle by key.
		m_resourceBundle = getResourceBundleForLang(m_language);

		System.out.println("Resource Bundle " + m_resourceBundle);

		// Setup main loggers
		FileAppender sappender = new FileAppender();

		// Summary and error logs get separate appenders, both writing UTF-16LE; only the error
		// layout adds %-4r, the elapsed milliseconds.
		sappender.setFile(m_summaryPath);

		sappender.setEncoding("UTF-16LE");

		FileAppender eappender = new FileAppender();

		eappender.setFile(m_errorPath);

		eappender.setEncoding("UTF-16LE");

		sappender.setLayout(new PatternLayout("[%t] %-5p - %m%n"));
		eappender.setLayout(new PatternLayout("%-4r [%t] %-5p - %m%n"));
		sappender.activateOptions();
		eappender.activateOptions();

		m_summaryLogger.addAppender(sappender);
		m_errorLogger.addAppender(eappender);

		System.out.println("XForms Processing Start...");

		// With no log argument no appender is added to the options logger here; "0" sends it to
		// the console and any other value creates a temporary convertXF*.log file.
		if (m_optionsLog != null) {
			if (!m_optionsLog.equals("0")) {

				try {
					File optionsLog = File.createTempFile("convertXF", ".log");
					m_optionsLog = optionsLog.getAbsolutePath();
					FileAppender appender = new FileAppender();
					System.out.println("***Set appender for options log "
							+ m_optionsLog);

					appender.setFile(m_optionsLog);

					appender.setLayout(new PatternLayout(
							"%-4r [%t] %-5p - %m%n"));
					appender.activateOptions();

					m_optionsLogger.addAppender(appender);
					System.out.println("Options Logger..." + m_optionsLogger);
				} catch (Exception e) {

					System.err.println("Error: " + e.getMessage());
					// A failure here is recorded in the error log and processing goes on without
					// an options log file.
					m_errorLogger.error(m_resourceBundle.getString("s1"), e);
				}
			} else {
				ConsoleAppender appender = new ConsoleAppender(new PatternLayout(
						"%-4r [%t] %-5p %c %x - %m%n"));
				m_optionsLogger.addAppender(appender);
			}
		}
		m_optionsLogger.info(m_resourceBundle.getString("s2"));

		// The logged value is the temporary file path, or "0" or null when no file was made.
		m_optionsLogger.info(m_resourceBundle.getString("s3") + " "
				+ m_optionsLog);
		m_optionsLogger.info(m_resourceBundle.getString("s4") + " "
				+ m_embedSchema);

		m_optionsLogger.info(m_resourceBundle.getString("s5") + " "
				+ m_workingDir);



		try {
			readForm();
		} catch (XFormsException e) {
			// readForm has already logged this failure under s8; this adds an s6 entry and wraps
			// the exception once more before it leaves main.
			m_errorLogger.error(m_resourceBundle.getString("s6"), e);
			System.out.println("Exiting" + e);
			throw new XFormsException(e);
		}
	}

	/**
	 * Every setter must run before startConversion, since the document converts with the options
	 * it holds at that point; a false result stops processing before the writer is built.
	 */
	private static void readForm() throws XFormsException {

		try {
			System.out.println("**In path : " + m_inPath + " Options Logger..."
					+ m_optionsLogger);
			XFormsDocument xfdoc = new XFormsDocument(m_inPath, m_optionsLogger);

			// Set options from command line
			if ("on".equals(m_embedSchema)) {
				// Only the exact lower-case value "on" embeds the schema. "ON", any other value or
				// none keeps it separate.
				xfdoc.setEmbedSchema(true);
			} else {
				xfdoc.setEmbedSchema(false);
			}

			xfdoc.setWorkingDir(m_workingDir);
			// Without a language argument the document is given "EN", matching the English bundle
			// main already chose for a null language.
			if (m_language != null) {
				xfdoc.setLanguage(m_language);
				xfdoc.setResourceBundle(m_resourceBundle);
			} else {

				xfdoc.setLanguage("EN");
				xfdoc.setResourceBundle(m_resourceBundle);

			}

			if (m_rootappdir != null) {
				xfdoc.setRootDesignerDir(m_rootappdir);
			}

			// Set logs
			xfdoc.setSumLog(m_summaryLogger);
			xfdoc.setErrorLog(m_errorLogger);

			// Set output file
			xfdoc.setXDPOutputFile(m_outPath);

			boolean canConvert = xfdoc.startConversion();

			if (!canConvert) {
				throw new XFormsException(
						"XForms namespace missing, conversion cannot be performed");
			}

			// Write XDP Output
			XFormsToXFAWriter writer = new XFormsToXFAWriter(xfdoc);

			writer.buildXFA();

			m_summaryLogger.info(m_resourceBundle.getString("s7"));
			m_optionsLogger.info(m_resourceBundle.getString("s7"));

		} catch (XFormsException ce) {
			System.out.println("Exception caught while processing XForms: "
					+ ce);
			m_errorLogger.error(m_resourceBundle.getString("s8"), ce);
			m_optionsLogger.error(m_resourceBundle.getString("s8"), ce);
			throw new XFormsException(ce);
		}

	}

	/**
	 * Matches the code ignoring case against EN, FR, DE and JA; null, or any other code such as
	 * "es", keeps the English bundle loaded first. Standard ResourceBundle lookup lets a locale
	 * with no properties file of its own resolve to the default-locale or base bundle.
	 */
	private static ResourceBundle getResourceBundleForLang(String language) {

		ResourceBundle rb = ResourceBundle.getBundle(
				"com.adobe.convertxf.xforms.ConvertXF", Locale.ENGLISH);
		if (language == null) {
			language = "EN";
		}

		if (language.equalsIgnoreCase("EN")) {
			rb = ResourceBundle.getBundle("com.adobe.convertxf.xforms.ConvertXF",
					Locale.ENGLISH);
		} else if (language.equalsIgnoreCase("FR")) {
			rb = ResourceBundle.getBundle("com.adobe.convertxf.xforms.ConvertXF",
					Locale.FRENCH);
		} else if (language.equalsIgnoreCase("DE")) {
			rb = ResourceBundle.getBundle("com.adobe.convertxf.xforms.ConvertXF",
					Locale.GERMAN);
		} else if (language.equalsIgnoreCase("JA")) {
			rb = ResourceBundle.getBundle("com.adobe.convertxf.xforms.ConvertXF",
					Locale.JAPANESE);
		}

		return rb;

	}

}
