/*
 * Builds one row: a bold caption and the caller's path label on the left, a button on the right.
 * Clicks on the button go to the listener passed in. An AWT Button's action command defaults to
 * its text, so that listener can tell the buttons apart by the text.
 */
package com.caldatro.ramon.atacama.gui;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionListener;

/**
 * The Class FileSelectionPanel is used to draw a ordinary file selection panel.
 */
public class FileSelectionPanel extends Panel
{
	public FileSelectionPanel(String sLabelText, Label lblFilePath, String sButtonText, ActionListener setFilePathListener)
	{
		Label filePathLabel = new Label(sLabelText);
		filePathLabel.setFont(new Font("Arial", Font.BOLD, 12));

		// The caller's label text is cut or padded to 63 characters and set in Courier, so paths
		// line up in a fixed width.
		lblFilePath.setText(Controller.getInstance().getSizedString(lblFilePath.getText(), 63));
		lblFilePath.setFont(new Font("Courier", Font.PLAIN, 11));

		Panel filePathPanel = new Panel();
		filePathPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		filePathPanel.add(filePathLabel);
		filePathPanel.add(lblFilePath);

		Button setFilePathButton = new Button(sButtonText);
		setFilePathButton.setFont(new Font("Arial", Font.BOLD, 12));
		setFilePathButton.addActionListener(setFilePathListener);

		Panel fileSelectionPanel = new Panel();
		fileSelectionPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		fileSelectionPanel.add(setFilePathButton);

		this.setLayout(new BorderLayout());
		this.add(filePathPanel, BorderLayout.CENTER);
		this.add(fileSelectionPanel, BorderLayout.EAST);
	}
}
