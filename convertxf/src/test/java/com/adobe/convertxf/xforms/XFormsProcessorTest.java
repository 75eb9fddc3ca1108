/*
 * Each test converts a fixture file from the working folder by calling XFormsProcessor.main with
 * in, out, summary and error arguments, parses the written XDP into the shared xdp field, and then
 * checks it through at and count. Those two helpers rewrite each element step into a local-name()
 * test, so paths can be written without namespace prefixes. convert must run first in a test,
 * since the helpers read whatever document it left in xdp.
 */
package com.adobe.convertxf.xforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.junit.Test;
import org.w3c.dom.Document;

/** Runs the converter as its users do, through XFormsProcessor.main, and reads the XDP. */
public class XFormsProcessorTest {

	private Document xdp;

	/**
	 * The log paths are out plus ".summary.log" and ".error.log", which differs from the window's
	 * naming; extra arguments follow the fixed four in the order given.
	 */
	private void convert(String in, String out, String... more) throws Exception {
		String[] args = new String[4 + more.length];
		args[0] = "in=" + in;
		args[1] = "out=" + out;
		args[2] = "summary=" + out + ".summary.log";
		args[3] = "error=" + out + ".error.log";
		System.arraycopy(more, 0, args, 4, more.length);
		// Deleting any earlier output means a conversion that writes nothing fails at parse
		// instead of passing on a stale file.
		new File(out).delete();
		XFormsProcessor.main(args);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		xdp = factory.newDocumentBuilder().parse(new File(out));
	}

	/** The text of an XPath over element local names: "field[@name='a']/ui" and so on. */
	private String at(String path) throws Exception {
		return XPathFactory.newInstance().newXPath().evaluate(path.replaceAll("(^|/)([a-zA-Z]+)",
				"$1*[local-name()='$2']"), xdp);
	}

	private int count(String path) throws Exception {
		// The same rewrite is wrapped in count(), and XPath hands back the count as a Double.
		return ((Double) XPathFactory.newInstance().newXPath().evaluate("count(" + path.replaceAll(
				"(^|/)([a-zA-Z]+)", "$1*[local-name()='$2']") + ")", xdp, XPathConstants.NUMBER)).intValue();
	}

	private static String field(String name) {
		return "//field[@name='" + name + "']";
	}

	@Test
	public void convertsAnXhtmlFormWithItsControlsBindsAndActions() throws Exception {
		convert("order.xhtml", "order.xdp", "embedschema=off", "log=1");

		assertEquals("$data.order.name", at(field("name") + "/bind/@ref"));
		assertTrue(at(field("name") + "/event[@activity='exit']/script").contains("$data.order.notes.value='changed'"));
		assertEquals(2, count("//field[@name='password']/ui/passwordEdit"));
		assertEquals(1, count(field("qty") + "/ui/numericEdit"));
		assertEquals("error", at(field("qty") + "/validate/@nullTest"));
		assertEquals("readOnly", at(field("total") + "/@access"));
		assertTrue(at(field("total") + "/calculate/script").contains("$data.order.qty"));
		assertEquals(1, count(field("shipped") + "/ui/checkButton"));
		// An empty string here means the color list's open attribute is missing or empty, unlike
		// the size list's.
		assertEquals("", at(field("color") + "/ui/choiceList/@open"));
		assertEquals("always", at(field("size") + "/ui/choiceList/@open"));
		assertEquals("multiSelect", at("//field/ui/choiceList[@open='multiSelect']/@open"));
		assertEquals(2, count("//exclGroup[@name='payment']/field/ui/checkButton[@shape='round']"));

		// a textarea and a secret inside a group, bound through the group's ref
		assertEquals("$data.order.notes", at("//subform[@name='order']/field[@name='notes']/bind/@ref"));
		assertEquals(1, count("//subform[@name='order']/field[@name='password']/ui/passwordEdit"));

		String button = field("Button1") + "/event";
		// The positional predicates count event children of that one field, so the order of the
		// two scripts matters.
		assertTrue(at(button + "[1]/script").contains("messageBox(\"Hello\")"));
		assertTrue(at(button + "[2]/script").contains("xfa.resolveNode(\"_c2\").addInstance()"));
		assertEquals("http://localhost/orders", at(button + "/submit/@target"));
		assertEquals(2, count("//subform[@name='c1' or @name='c2']/occur[@initial='0']"));
		assertEquals("urlencoded", at(field("HTTPSubmitButton1") + "/event/submit/@format"));
		assertEquals("xml", at(field("EmailSubmitButton1") + "/event/submit/@format"));
		assertEquals("mailto:orders@localhost", at(field("EmailSubmitButton1") + "/event/submit/@target"));
		assertEquals("$data.order.items.item[*].sku", at(field("sku") + "/bind/@ref"));

		// A relative uri is checked by File.exists against the current folder.
		assertTrue(new File(at("/xdp/connectionSet/xmlConnection/uri")).exists());
		assertTrue(new File("order.xdp.summary.log").length() > 0);
		// The error log must exist even though this conversion succeeds.
		assertTrue(new File("order.xdp.error.log").exists());
	}

	@Test
	public void readsTheInstanceAndSchemaFilesItNamesFromTheCurrentOrWorkingFolder() throws Exception {
		convert("po.xhtml", "po.xdp", "embedschema=on");
		// Without a working folder, the schema uri is just the file name as found in the current
		// folder.
		assertEquals("po.xsd", at("/xdp/connectionSet/xsdConnection/uri"));
		assertEquals("Bob", at(field("buyer") + "/value/text"));
		assertEquals(1, count(field("amount") + "/ui/numericEdit"));
		assertEquals("2026-12-24", at(field("due") + "/value/date"));
		assertEquals("10:30:00", at(field("at") + "/value/time"));
		assertEquals(1, count(field("express") + "/ui/checkButton"));
		assertEquals("xs:integer", at("/xdp/schema/element/complexType/sequence/element[@name='amount']/@type"));

		// A fresh temporary folder gets copies of the instance and schema, so the second run reads
		// them from there.
		File work = Files.createTempDirectory("work").toFile();
		for (String name : new String[] { "po.xml", "po.xsd" }) {
			Files.copy(new File(name).toPath(), new File(work, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		convert("po.xhtml", "po-work.xdp", "embedschema=on", "workingdir=" + work);
		// With workingdir, the uri becomes the schema's path in that folder, built with File so
		// that the separators match the platform.
		assertEquals(new File(work, "po.xsd").getPath(), at("/xdp/connectionSet/xsdConnection/uri"));
		assertEquals(1, count(field("due") + "/ui/dateTimeEdit"));
	}

	@Test
	public void convertsCalculationsAndBindingsToSomPaths() throws Exception {
		convert("calc.xhtml", "calc.xdp", "embedschema=off");
		// The sum keeps its slash path, while the other calculations below use $data SOM
		// references or this.
		assertEquals("sum(/calc/items/item/price)", at(field("total") + "/calculate/script"));
		assertEquals("$data.calc.individual / 2", at(field("ratio") + "/calculate/script"));
		assertEquals("$data.calc.items.this.parent.count*2", at(field("back") + "/calculate/script"));
		assertEquals("this.count*2", at(field("self") + "/calculate/script"));
		assertEquals("$data.calc.items.item.cost*2", at(field("cost") + "/calculate/script"));
		// a group bound through a bind that has only a nodeset, and a repeat's "/price"
		assertEquals("$data.calc.part", at("//subform[@name='part']/bind/@ref"));
		assertEquals("5", at(field("price") + "/value/text"));
	}

	@Test
	public void convertsAnXfdlForm() throws Exception {
		convert("ticket.xfdl", "ticket.xdp", "embedschema=off");
		assertEquals("Al", at(field("who") + "/value/text"));
		assertEquals("$data.ticket.seat", at(field("seat") + "/bind/@ref"));
		assertEquals(1, count(field("vip") + "/ui/checkButton"));
		assertTrue(at(field("Button1") + "/event/script").contains("xfa.resolveNode(\"_extra\").addInstance()"));

		// a lower-case root, and no embedschema option
		File lower = new File("lower.xfdl");
		// The copy differs from ticket.xfdl only in "XFDL" turned to "xfdl", so its root name is
		// lower-case; the text is read and written as UTF-8.
		Files.write(lower.toPath(), new String(Files.readAllBytes(new File("ticket.xfdl").toPath()),
				StandardCharsets.UTF_8).replace("XFDL", "xfdl").getBytes(StandardCharsets.UTF_8));
		// Only the four fixed arguments are passed, so the converter's default for embedschema
		// applies.
		convert(lower.getPath(), "lower.xdp");
		assertEquals("Al", at(field("who") + "/value/text"));
	}

	@Test
	public void reportsAnInputFileThatCannotBeRead() throws Exception {
		try {
			convert("nosuch.xhtml", "nosuch.xdp", "embedschema=off");
			// fail throws an AssertionError, which the catch below does not take, so a conversion
			// that succeeds fails the test.
			fail("no XFormsException");
		} catch (XFormsException e) {
			// The error log is decoded as UTF-16LE, the encoding this test expects the converter
			// to write.
			String log = new String(Files.readAllBytes(new File("nosuch.xdp.error.log").toPath()),
					StandardCharsets.UTF_16LE);
			assertTrue(log, log.contains("Could not read the XForms document"));
		}
	}

	/**
	 * A model in the 2002/01 namespace without an instance, a submission without an id, a send to
	 * a submission that isn't there, and a repeat without a nodeset holding a switch.
	 */
	@Test
	public void convertsAFormWithoutInstanceAndWithLooseReferences() throws Exception {
		convert("edge.xhtml", "edge.xdp", "embedschema=off");
		assertEquals("form1", at("/xdp/template/subform/@name"));
		assertEquals(1, count(field("a") + "/ui/numericEdit"));
		assertEquals(0, count(field("Button1") + "/event/submit"));
		assertEquals("'k'", at("//subform[occur]/field/calculate/script"));
		assertEquals(0, count("//subform[@name='k']"));
	}
}
