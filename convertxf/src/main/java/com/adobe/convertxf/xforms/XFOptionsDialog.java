/*
 * Builds a modal dialog that collects three conversion settings: whether to embed the schema, a
 * working directory typed in or picked with a directory chooser, and a log option from a fixed
 * list. The constructor lays out the components and wires the buttons. Because the dialog is
 * modal, a caller's setVisible(true) blocks until Ok hides the dialog or Cancel or the window
 * close button disposes it. The caller then reads getOptionSelected to learn how the dialog ended
 * and uses the other getters for the values, which the component fields keep after closing.
 */
package com.adobe.convertxf.xforms;

import com.adobe.convertxf.util.GriddedPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class XFOptionsDialog extends JDialog
{
	private JButton m_btnOk = new JButton("Ok");
	private JButton m_btnCancel = new JButton("Cancel");
	private JButton m_btnBrowse;
	private JCheckBox m_chkEmbedSchema = new JCheckBox("Embed Schema");
	private JLabel m_lblWorkingDir =  new JLabel("Working Directory:");
	private JLabel m_lblLogOption =  new JLabel("Log Option:");
	private JComboBox m_cbLogOption = new JComboBox();
	private JTextField m_txtWorkingDir = new JTextField(20);
	/**
	 * Holds CLICKED_SAVE (0) or CLICKED_CANCEL (1); it starts at 1, so closing the window without
	 * pressing a button reports a cancel.
	 */
	private int m_optionSelected = 1; // default to cancelled
	public static final int CLICKED_SAVE = 0;
	public static final int CLICKED_CANCEL = 1;

	public XFOptionsDialog(JFrame frame)
	{
		super(frame, "XForms Conversion Options", true);
		setLocationRelativeTo(null);
		// layout and set options
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		GriddedPanel mainPanel = new GriddedPanel();
		mainPanel.addComponent(createPanel(), 0,0,1,1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);

		JPanel btnPanel = new JPanel();
		btnPanel.add(m_btnOk);
		btnPanel.add(m_btnCancel);

		// add log options
	    m_cbLogOption.addItem("Do Not Log");
	    // The items are display text, and getLogOption returns the selected one verbatim, so
	    // callers must compare against these exact strings; the first item added, "Do Not Log",
	    // starts out selected.
	    m_cbLogOption.addItem("\\TEMP\\ConvertXF.log");
	    m_cbLogOption.addItem("<working_dir>\\ConvertXF.log");

		getContentPane().add(new JScrollPane(mainPanel), BorderLayout.CENTER);
		getContentPane().add(btnPanel, BorderLayout.SOUTH);

		setSize(new Dimension(350,250));
		pack();

		// set behaviours
		m_btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_optionSelected = 1;
				XFOptionsDialog.this.dispose();
			}
		});

		m_btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Ok only hides the dialog; setVisible(false) still ends the modal block, so the
				// caller resumes and reads the values.
				m_optionSelected = 0;
				XFOptionsDialog.this.setVisible(false);
			}
		});

	}

	/**
	 * Creates the Browse button once and reuses it on later calls. On approval its handler writes
	 * the chosen folder's full path (getPath, not the bare name) into the working-directory field;
	 * cancelling the chooser leaves the field as it was.
	 */
	private JButton getBtnBrowse() {
		if (m_btnBrowse == null) {
			m_btnBrowse = new JButton();
			m_btnBrowse.setText("Browse...");
			m_btnBrowse.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JFileChooser chooser = new JFileChooser();
				    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				    int returnVal = chooser.showOpenDialog(XFOptionsDialog.this);
				    if (returnVal == JFileChooser.APPROVE_OPTION)
				    {
				       System.out.println("You chose to set directory to: " +
				           chooser.getSelectedFile().getName());
				   
				       m_txtWorkingDir.setText(chooser.getSelectedFile().getPath());
				    }
				}
			});
		}
		return m_btnBrowse;
	}
	
	/**
	 * Components in one row share the first coordinate: 0 for the checkbox, 1 for the directory
	 * label, field and Browse button, and 2 for the log label and combo box.
	 */
	public JPanel createPanel()
	{
		GriddedPanel panel = new GriddedPanel();

		panel.addComponent(m_chkEmbedSchema, 0,0, 1,1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
		
		panel.addComponent(m_lblWorkingDir, 1,0, 1,1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
		panel.addComponent(m_txtWorkingDir, 1,1, 1,1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
		panel.addComponent(getBtnBrowse(), 1,2, 1,1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
		
		panel.addComponent(m_lblLogOption, 2,0, 1,1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
		panel.addComponent(m_cbLogOption, 2,1, 1,1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
		
		return panel;
	}

	public int getOptionSelected()
	{
		System.out.println("Return Option " + m_optionSelected);
		return m_optionSelected;
	}
	
	public String getWorkingDirectory()
	{
		return m_txtWorkingDir.getText();
	}

	/**
	 * The combo box holds only strings, so the cast to String holds.
	 */
	public String getLogOption()
	{
		return (String) m_cbLogOption.getSelectedItem();
	}
	
	public boolean getEmbedSchema()
	{
		return m_chkEmbedSchema.isSelected();
	}
}
