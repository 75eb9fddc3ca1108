/*
 * Calls FmlToXsdGenerator.main twice with a cli output folder and reads the written schemas back.
 */
package com.adobe.guides.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import test.com.adobe.guides.generator.FmlToXsdGeneratorTest;

public class FmlToXsdGeneratorMainTest {

	/** The command line: options through GetOpt, a missing model skipped, the next one written. */
	@Test
	public void mainWritesEachModelToTheOutputDirectory() throws Exception {
		File xsd = new File("cli/types.xsd");
		xsd.delete();
		// Here the option and its value come as separate words, and below they are joined as
		// "-ocli"; a missing model listed first must not stop the next one from being written.
		FmlToXsdGenerator.main(new String[] { "-o", "cli", "models/missing.fml", "models/types.fml" });
		assertTrue("types.xsd written", xsd.exists());
		// The name attribute of the first xs:element in the written file must be "types".
		assertEquals("root element", "types", FmlToXsdGeneratorTest
				.initDocument(null, new org.xml.sax.InputSource(xsd.getPath()))
				.getDocumentElement().getElementsByTagNameNS(FmlToXsdGenerator.XS_NS, "element")
				.item(0).getAttributes().getNamedItem("name").getNodeValue());

		FmlToXsdGenerator.main(new String[] { "-ocli", "-f", "named.xsd", "models/inline.fml" });
		assertTrue("-f names the file", new File("cli/named.xsd").exists());
	}
}
