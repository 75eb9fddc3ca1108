/*
 * An options dialog showing an "Embed Schema" checkbox above Ok and Cancel buttons. Each panel and
 * button is created lazily by its getter on first call and cached in a field, so later calls
 * return the same component. initialize sets the size and calls getJContentPane, which pulls in
 * the schema and button panels. Cancel disposes the dialog through closeDialog.
 */
package com.adobe.convertxf.xforms;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class OptionsDialog extends JDialog
{
	/**
	 * These stay null until their getter first runs; read them through the getters, not directly.
	 */
	private JPanel jContentPane = null;
	private JPanel jPanel = null;
	private JPanel buttonPanel = null;
	private JPanel schemaPanel = null;
	private JPanel workDirPanel = null;
	private JPanel logPanel = null;
	private JButton btnOk = null;
	private JButton btnCancel = null;
	private JLabel lblWorkDir = new JLabel("Working Directory:");
	private JLabel lblLogging = new JLabel("Log Option:");
	private JCheckBox chkEmbedSchema = new JCheckBox("Embed Schema");
	private JTextField jTxtWorkDir = new JTextField();
	private JTextField jTxtLogging = new JTextField();
    
	/**
	 * This is the default constructor
	 */
	public OptionsDialog()
	{
		super();
		// Calling initialize from the constructor means the whole component tree exists before the
		// dialog is shown.
		this.initialize();
	}

	/**
	 * This method initializes this dialog.
	 */
	private void initialize()
	{
		this.chkEmbedSchema.setText("Embed Schema");
		// Fixes the checkbox at 150 by 25 pixels so its panel lays it out at a steady size.
		this.chkEmbedSchema.setPreferredSize(new Dimension(150, 25));
		this.jTxtLogging.setPreferredSize(new Dimension(20, 20));
		this.jTxtLogging.setColumns(10);
		
		this.setSize(300, 300);
		// getJContentPane builds the panel tree on first use, and that in turn creates the schema
		// panel and the buttons.
		this.setContentPane(getJContentPane());
		// Closing the window disposes it, the same as the Cancel button does.
		this.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
	}
	
	private JPanel getButtonPanel()
	{
		// The null check stops the buttons from being added to the panel twice if the getter is
		// called again.
		if (this.buttonPanel == null)
		{
			this.buttonPanel = new JPanel();
			
			this.buttonPanel.add(this.getBtnOk(), null);
			this.buttonPanel.add(this.getBtnCancel(), null);
		}
		
		return buttonPanel;
	}
	
	private JPanel getSchemaPanel()
	{
		if (this.schemaPanel == null)
		{
			this.schemaPanel = new JPanel();
			this.schemaPanel.setPreferredSize(new Dimension(50, 50));
			this.schemaPanel.add(this.chkEmbedSchema, null);
			
		}
		
		return schemaPanel;
	}
	
	
	
	private JPanel getLogPanel()
	{
		if (this.logPanel == null)
		{
			this.logPanel = new JPanel();
			this.logPanel.add(this.lblLogging, null);
		}
		
		return logPanel;
		
	}
	
	private JButton getBtnOk()
	{
		if (this.btnOk == null)
		{
			this.btnOk = new JButton();
			this.btnOk.setText("Ok");
		}
		
		return btnOk;
	}
	
	private JButton getBtnCancel()
	{
		if (this.btnCancel == null)
		{
			this.btnCancel = new JButton();
			this.btnCancel.setText("Cancel");
			// The anonymous listener reaches the outer dialog's private closeDialog.
			this.btnCancel.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					closeDialog();
				}
			});
		}
		
		return btnCancel;
	}
	
	private void closeDialog()
	{
		this.dispose();
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane()
	{
		if (jContentPane == null)
		{
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			
			// The schema panel goes at the top and the buttons at the bottom; nothing is placed in
			// the centre.
			jContentPane.add(this.getSchemaPanel(), BorderLayout.NORTH);
			jContentPane.add(this.getButtonPanel(), BorderLayout.SOUTH);
			
		}
		return jContentPane;
	}

}
