package com.adobe.convertxf.util;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/** A panel that lays out its components on a GridBagLayout grid. */
public class GriddedPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public GriddedPanel() {
		super(new GridBagLayout());
	}

	/** Adds the component at the row and column, spanning width columns and height rows. */
	public void addComponent(Component component, int row, int col, int width, int height,
			int anchor, int fill) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = row;
		c.gridx = col;
		c.gridwidth = width;
		c.gridheight = height;
		c.anchor = anchor;
		c.fill = fill;
		c.insets = new Insets(2, 2, 2, 2);
		add(component, c);
	}
}
