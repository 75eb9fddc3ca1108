/*
 * A Swing window collects an input path, an output path and the options last saved in
 * XFOptionsDialog, and its Convert button turns them into name=value arguments for
 * XFormsProcessor.main. The three option fields start at the values that add no argument (no
 * working folder, no log) and change only when the dialog is closed with save. The conversion runs
 * inside the button's action on the event thread, so the window waits for it and then shows the
 * outcome in the status label.
 */
package com.adobe.convertxf.xforms;

import com.adobe.convertxf.util.GriddedPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The main window: picks the XForms input and the XDP output, keeps the options chosen in
 * XFOptionsDialog, and converts by running XFormsProcessor with them. The summary and error logs
 * are written beside the output file.
 */
public class XFormsUI extends JFrame
{
	JTextField m_txtInput = new JTextField(30);
	JTextField m_txtOutput = new JTextField(30);
	JButton m_btnConvert = new JButton("Convert");
	JLabel m_lblStatus = new JLabel(" ");
	private JButton m_btnOptions = new JButton("Options...");
	private JButton m_btnAbout = new JButton("About...");
	private XFOptionsDialog m_optionsDialog;

	// The options last saved in the options dialog
	boolean m_embedSchema = false;
	/**
	 * Empty means convert passes no workingdir argument.
	 */
	String m_workingDir = "";
	/**
	 * This exact text means no logging; any other value is passed on as the log argument.
	 */
	String m_logOption = "Do Not Log";

	public XFormsUI()
	{
		super("XForms to XFA Conversion");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		GriddedPanel panel = new GriddedPanel();
		// Column 0 holds the labels, column 1 the text fields, which alone stretch horizontally,
		// and column 2 the browse buttons; row 0 is the input and row 1 the output.
		panel.addComponent(new JLabel("XForms file:"), 0, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE);
		panel.addComponent(m_txtInput, 0, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
		panel.addComponent(browseButton(m_txtInput, false), 0, 2, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE);
		panel.addComponent(new JLabel("XDP file:"), 1, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE);
		panel.addComponent(m_txtOutput, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
		panel.addComponent(browseButton(m_txtOutput, true), 1, 2, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE);
		// the status sits outside the grid, so a long one can't push the fields out of the window
		m_lblStatus.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

		JPanel btnPanel = new JPanel();
		btnPanel.add(m_btnOptions);
		btnPanel.add(m_btnAbout);
		btnPanel.add(m_btnConvert);

		getContentPane().add(panel, BorderLayout.NORTH);
		getContentPane().add(m_lblStatus, BorderLayout.CENTER);
		getContentPane().add(btnPanel, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(null);

		m_btnOptions.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Created on first use and then reused, so reopening shows the dialog as it was
				// last left.
				if (m_optionsDialog == null) {
					m_optionsDialog = new XFOptionsDialog(XFormsUI.this);
				}
				m_optionsDialog.setVisible(true);
				// The choice is read as soon as setVisible returns; anything other than save
				// leaves the kept options as they were.
				if (m_optionsDialog.getOptionSelected() == XFOptionsDialog.CLICKED_SAVE) {
					m_embedSchema = m_optionsDialog.getEmbedSchema();
					m_workingDir = m_optionsDialog.getWorkingDirectory();
					m_logOption = m_optionsDialog.getLogOption();
				}
			}
		});
		m_btnAbout.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new AboutDialog(XFormsUI.this);
			}
		});
		m_btnConvert.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				convert();
			}
		});
	}

	private JButton browseButton(final JTextField target, final boolean save)
	{
		JButton button = new JButton("Browse...");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser();
				// The output field gets a save dialog so a file that doesn't exist yet can be
				// named; cancelling leaves the field unchanged.
				int returnVal = save ? chooser.showSaveDialog(XFormsUI.this)
						: chooser.showOpenDialog(XFormsUI.this);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					target.setText(chooser.getSelectedFile().getPath());
				}
			}
		});
		return button;
	}

	/** Runs XFormsProcessor on the chosen files and options, and shows whether it finished. */
	void convert()
	{
		String out = m_txtOutput.getText();
		// The log names drop the last extension of the output path: "ui/po.xdp" gives
		// "ui/po_summary.log" and "ui/po_error.log", while a path with no dot, or whose only dot
		// is its first character, is used whole.
		String logBase = out.lastIndexOf('.') > 0 ? out.substring(0, out.lastIndexOf('.')) : out;
		List<String> args = new ArrayList<String>();
		args.add("in=" + m_txtInput.getText());
		args.add("out=" + out);
		args.add("summary=" + logBase + "_summary.log");
		args.add("error=" + logBase + "_error.log");
		args.add("embedschema=" + (m_embedSchema ? "on" : "off"));
		if (m_workingDir.length() > 0) {
			args.add("workingdir=" + m_workingDir);
		}
		if (!m_logOption.equals("Do Not Log")) {
			args.add("log=" + m_logOption);
		}
		try {
			// Runs on the calling thread, so the status is set only after the conversion returns
			// or throws.
			XFormsProcessor.main(args.toArray(new String[args.size()]));
			m_lblStatus.setText("Conversion finished: " + out);
		} catch (Exception e) {
			// Any exception ends here and is shown in the status label instead of propagating out
			// of the button's action.
			m_lblStatus.setText("Conversion failed, see " + logBase + "_error.log: " + e.getMessage());
		}
	}

	public static void main(String[] args)
	{
		// The frame is built and shown on the event dispatch thread, as Swing requires.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new XFormsUI().setVisible(true);
			}
		});
	}
}
