package com.adobe.convertxf.xforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** The window's Convert button runs the conversion with the options kept from the dialog. */
public class XFormsUITest {

	@Test
	public void convertButtonConvertsWithTheChosenOptions() throws Exception {
		assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
		XFormsUI ui = new XFormsUI();
		int width = ui.m_txtInput.getWidth();
		File out = new File("ui/po.xdp");
		out.delete();
		ui.m_txtInput.setText(new File("po.xhtml").getAbsolutePath());
		ui.m_txtOutput.setText(out.getPath());
		ui.m_embedSchema = true;
		ui.m_logOption = "<working_dir>\\ConvertXF.log";

		ui.m_btnConvert.doClick();

		assertEquals("Conversion finished: " + out.getPath(), ui.m_lblStatus.getText());
		assertTrue(out.exists());
		assertTrue(new File("ui/po_summary.log").exists() && new File("ui/po_error.log").exists());

		ui.m_txtInput.setText("nosuch.xhtml");
		ui.m_btnConvert.doClick();
		assertTrue(ui.m_lblStatus.getText().startsWith("Conversion failed"));
		// a status wider than the window leaves the input field in place, with its width
		ui.validate();
		Point at = SwingUtilities.convertPoint(ui.m_txtInput, 0, 0, ui.getContentPane());
		assertEquals(width, ui.m_txtInput.getWidth());
		assertTrue(at.x >= 0 && at.x + width <= ui.getContentPane().getWidth());
		ui.dispose();
	}
}
