package com.adobe.convertxf.xforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;

import org.junit.Test;

/** The window's Convert button runs the conversion with the options kept from the dialog. */
public class XFormsUITest {

	@Test
	public void convertButtonConvertsWithTheChosenOptions() throws Exception {
		assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
		XFormsUI ui = new XFormsUI();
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
		ui.dispose();
	}
}
