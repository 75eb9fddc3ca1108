/*
 * Builds a Swing options dialog with an embed-schema check box, a working directory field, a
 * logging field and Ok/Cancel buttons. Each component is created on the first call to its getter
 * and cached in a field, so initialize builds the whole tree through a single call to
 * getJContentPane. Cancel disposes the dialog.
 */
package com.adobe.convertxf.xforms;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class XFormsOptionsDialog extends JDialog {

	private JPanel jContentPane = null;
	private JPanel topPanel = null;
	private JPanel buttonPanel = null;
	private JButton btnOk = null;
	private JButton btnCancel = null;
	private JLabel lblEmbedSchema = null;
	private JPanel pnlCenter = null;
	private JLabel lblLogging = null;
	private JCheckBox chkEmbedSchemas = null;
	private JLabel jWorkDirLabel = null;

	private JTextField jWorkDirTxtFld = null;

	private JTextField jLogTextField = null;

	/**
	 * This is the default constructor
	 */
	public XFormsOptionsDialog() {
		// The no-owner JDialog constructor gives a modeless dialog with a shared hidden owner
		// frame.
		super();
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// Places the dialog at the screen origin with a fixed 550 by 300 size.
		this.setBounds(new Rectangle(0, 0, 550, 300));
		this.setContentPane(getJContentPane());
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Lazy getter pattern used throughout: a second call returns the same panel rather than
		// building a new one.
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			// The buttons sit along the bottom edge and the grid panel takes all remaining space.
			jContentPane.add(getButtonPanel(), BorderLayout.SOUTH);
			jContentPane.add(getPnlCenter(), BorderLayout.CENTER);
		}
		return jContentPane;
	}

	/**
	 * This method initializes topPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getTopPanel() {
		// Holds only the "Embed Schemas:" label; it occupies grid cell (0,0) of the center panel.
		if (topPanel == null) {
			lblEmbedSchema = new JLabel();
			lblEmbedSchema.setText("Embed Schemas:");
			topPanel = new JPanel();
			topPanel.setPreferredSize(new Dimension(150, 30));
			topPanel.add(lblEmbedSchema, null);
		}
		return topPanel;
	}

	/**
	 * This method initializes buttonPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			buttonPanel.add(getBtnOk(), null);
			buttonPanel.add(getBtnCancel(), null);
		}
		return buttonPanel;
	}

	/**
	 * This method initializes btnOk
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtnOk() {
		if (btnOk == null) {
			btnOk = new JButton();
			btnOk.setText("Ok");
		}
		return btnOk;
	}

	/**
	 * This method initializes btnCancel
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtnCancel() {
		if (btnCancel == null) {
			btnCancel = new JButton();
			btnCancel.setText("Cancel");
			// Cancel closes the dialog through dispose, which also releases its native window
			// resources.
			btnCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					closeDialog();
				}
			});
		}
		return btnCancel;
	}

	private void closeDialog() {
		this.dispose();
	}

	/**
	 * This method initializes pnlCenter	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getPnlCenter() {
		if (pnlCenter == null) {
			// Grid layout: column 0 holds labels and column 1 holds inputs, with row 0 for the
			// schema option, row 1 for the working directory and row 2 for logging. The large
			// bottom insets of about 100 pixels in rows 1 and 2 take up most of the panel's
			// vertical space.
			GridBagConstraints gridBagConstraints37 = new GridBagConstraints();
			gridBagConstraints37.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints37.gridy = 2;
			gridBagConstraints37.weightx = 1.0;
			gridBagConstraints37.insets = new Insets(0, 0, 98, 0);
			gridBagConstraints37.gridx = 1;
			GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
			gridBagConstraints22.gridx = 0;
			gridBagConstraints22.anchor = GridBagConstraints.CENTER;
			gridBagConstraints22.insets = new Insets(20, 0, 0, 0);
			gridBagConstraints22.gridy = 0;
			GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
			gridBagConstraints15.insets = new Insets(9, 3, 111, 2);
			gridBagConstraints15.gridy = 2;
			gridBagConstraints15.gridx = 0;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.gridy = 1;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.insets = new Insets(7, 3, 109, 2);
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.insets = new Insets(9, 3, 111, 2);
			gridBagConstraints.gridy = 1;
			gridBagConstraints.gridx = 0;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.insets = new Insets(0, 0, 0, 0);
			gridBagConstraints3.gridy = 0;
			// ipady adds 50 pixels to the check box's height, which sets the height of row 0.
			gridBagConstraints3.ipady = 50;
			gridBagConstraints3.anchor = GridBagConstraints.WEST;
			gridBagConstraints3.gridx = 1;
			jWorkDirLabel = new JLabel();
			jWorkDirLabel.setText("Working Dir:");
			lblLogging = new JLabel();
			lblLogging.setText("Logging:");
			pnlCenter = new JPanel();
			pnlCenter.setLayout(new GridBagLayout());
			pnlCenter.setPreferredSize(new Dimension(305, 208));
			// Each component carries explicit gridx and gridy, so the order of these add calls
			// does not change the layout.
			pnlCenter.add(getChkEmbedSchemas(), gridBagConstraints3);
			pnlCenter.add(jWorkDirLabel, gridBagConstraints);
			pnlCenter.add(getJWorkDirTxtFld(), gridBagConstraints1);
			pnlCenter.add(lblLogging, gridBagConstraints15);
			pnlCenter.add(getTopPanel(), gridBagConstraints22);
			pnlCenter.add(getJLogTextField(), gridBagConstraints37);
		}
		return pnlCenter;
	}

	/**
	 * This method initializes chkEmbedSchemas	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getChkEmbedSchemas() {
		if (chkEmbedSchemas == null) {
			chkEmbedSchemas = new JCheckBox();
			chkEmbedSchemas.setHorizontalAlignment(SwingConstants.LEFT);
			chkEmbedSchemas.setText("Embed Schema");
			// Puts the caption to the left of the box, matching the label column.
			chkEmbedSchemas.setHorizontalTextPosition(SwingConstants.LEFT);
		}
		return chkEmbedSchemas;
	}

	/**
	 * This method initializes jWorkDirTxtFld	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJWorkDirTxtFld() {
		if (jWorkDirTxtFld == null) {
			jWorkDirTxtFld = new JTextField();
			jWorkDirTxtFld.setColumns(20);
			// The fixed preferred size takes the place of the width that setColumns(20) would
			// give.
			jWorkDirTxtFld.setPreferredSize(new Dimension(150, 20));
		}
		return jWorkDirTxtFld;
	}

	/**
	 * This method initializes jLogTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJLogTextField() {
		if (jLogTextField == null) {
			jLogTextField = new JTextField();
			jLogTextField.setHorizontalAlignment(JTextField.CENTER);
		}
		return jLogTextField;
	}

}
