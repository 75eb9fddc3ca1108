package com.adobe.convertxf.xforms;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/** A panel that paints an image at the image's own size. */
public class ImagePanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private Image m_image;

	public ImagePanel(Image image) {
		m_image = image;
		setPreferredSize(new Dimension(Math.max(image.getWidth(null), 0), Math.max(image.getHeight(null), 0)));
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.drawImage(m_image, 0, 0, this);
	}
}
