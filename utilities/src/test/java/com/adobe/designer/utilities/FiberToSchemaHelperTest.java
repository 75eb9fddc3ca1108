/*
 * Tests FiberToSchemaHelper through its command-line main and its GenerateXMLSchema method. The
 * assertions expect an empty string on success, and otherwise a status code, a space and the error
 * text: 100 for a null path, 101 for a missing file, 102 for XML the parser rejects and 103 for a
 * model that fails to load.
 */
package com.adobe.designer.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

public class FiberToSchemaHelperTest {

	/**
	 * Writes the text to a file of that name in the working directory, replacing any earlier one,
	 * and returns its path for the helper to read.
	 */
	private static String model(String name, String text) throws Exception {
		File file = new File(name);
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
		return file.getPath();
	}

	@Test
	public void writesTheSchemaOfAGoodModel() throws Exception {
		String in = model("good.fml", "<model name=\"Shop\"><entity name=\"Item\" persistent=\"true\">"
				+ "<id name=\"id\" type=\"long\"/></entity></model>");
		File out = new File("out/shop.xsd");
		// Deleting the file first means the exists check can only pass if main wrote it in this
		// run.
		out.delete();
		FiberToSchemaHelper.main(new String[] { "in=" + in, "o=out", "f=shop.xsd" });
		assertTrue(out.exists());
		assertEquals("", FiberToSchemaHelper.GenerateXMLSchema(in, "out", "shop.xsd"));
	}

	@Test
	public void reportsEachErrorWithItsStatusCode() throws Exception {
		assertEquals("100 ", FiberToSchemaHelper.GenerateXMLSchema(null, "out", "x.xsd"));
		assertTrue(FiberToSchemaHelper.GenerateXMLSchema("nosuch.fml", "out", "x.xsd")
				.startsWith("101 java.io.FileNotFoundException"));
		// The entity element is never closed, so parsing fails before any model check runs.
		String broken = model("broken.fml", "<model name=\"Shop\"><entity>");
		assertTrue(FiberToSchemaHelper.GenerateXMLSchema(broken, "out", "x.xsd")
				.startsWith("102 org.xml.sax.SAXParseException"));
		// Nobody is neither a primitive nor a defined entity, so loading stops on an unknown type.
		String bad = model("bad.fml", "<model name=\"Shop\"><entity name=\"Item\" persistent=\"true\">"
				+ "<property name=\"owner\" type=\"Nobody\"/></entity></model>");
		String status = FiberToSchemaHelper.GenerateXMLSchema(bad, "out", "x.xsd");
		assertTrue(status, status.startsWith("103 ") && status.contains("unknown type Nobody"));
	}
}
