/*
 * Shows a modal About box with three text labels stacked above a logo image, both groups held in
 * GriddedPanel containers. All of the work happens in the constructor on a second JDialog owned by
 * parent, not on the AboutDialog instance itself. Because that dialog is modal, the constructor
 * returns only after the user closes it.
 */
package com.adobe.convertxf.xforms;

import com.adobe.convertxf.util.GriddedPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.border.EtchedBorder;

public class AboutDialog extends JDialog
{
	
	public AboutDialog(JFrame parent)
	{
		// Modal, so setVisible(true) below blocks until the dialog closes.
		JDialog about = new JDialog(parent, "About", true);
		
		about.setSize(new Dimension(300, 170));
		// Passing null centres the dialog on the screen rather than over parent.
		about.setLocationRelativeTo(null);
		
		GriddedPanel jPanel1 = new GriddedPanel();
		GriddedPanel pnl1 = new GriddedPanel();
		pnl1.setBorder(new EtchedBorder());
		
		JLabel lblName = new JLabel("XForms to XFA Conversion Application");
		JLabel lblVersion = new JLabel("Version 1.0");
		JLabel lblCopyright = new JLabel("(c) Copyright 2007 Example Software Inc.");
		
		pnl1.addComponent(lblName, 0, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
		pnl1.addComponent(lblVersion, 1, 0, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
		pnl1.addComponent(lblCopyright, 2, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
		
		Image image;
		// The image is resolved relative to XFormsUI's package on the class path.
		URL url = XFormsUI.class.getResource("adobelogo.gif");

        ImageIcon icon = new ImageIcon(url);
        image = icon.getImage();
		
        ImagePanel jPanel2 = new ImagePanel(image);
        GriddedPanel pnl2 = new GriddedPanel();
        
        pnl2.addComponent(jPanel2, 0,0,1,1,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
		
        jPanel1.addComponent(pnl1, 0,0,1,1, GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL);
        jPanel1.addComponent(pnl2, 1,0,1,1, GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL);
        
        about.add(jPanel1, BorderLayout.CENTER);
        // DISPOSE_ON_CLOSE frees the dialog when it is closed rather than keeping it hidden for
        // reuse.
        about.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        about.setVisible(true);
	}

}
