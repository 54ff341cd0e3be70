/*
 * Panel for editing the album descriptor: a file selection row on top, the album rows in a scroll
 * pane, and add and save buttons below. init must run after construction to build these regions.
 * Every button click goes to actionPerformed, which dispatches on the button's text. The
 * configuration property "descriptor.file.text.album" holds the current album file; the scroll
 * pane loads from it, and each save or file change rewrites it and reloads the pane. Saving reads
 * the edited rows back into Album objects and writes them through Controller.
 */
package com.caldatro.ramon.atacama.gui;

import com.caldatro.ramon.atacama.config.Config;
import com.caldatro.ramon.atacama.entity.Album;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

/**
 * The Class EditAlbumPanel is the panel that displays the album descriptor
 * options and album scroll pane.
 */
public class EditAlbumPanel extends Panel implements ActionListener
{
	private static Controller theController = null;
	private static Config theConfig = null;

	private Label albumFileLabel = null;
	private AlbumScrollPane albumScrollPane = null;

	public EditAlbumPanel()
	{
		theController = Controller.getInstance();
		theConfig = Config.getInstance();
	}

	/**
	 * The scroll pane is loaded from the album file named in configuration at this point.
	 */
	public void init()
	{
		setLayout(new BorderLayout());
		this.add(initOptionsPanel(), BorderLayout.NORTH);
		this.add(initAlbumScrollPane(), BorderLayout.CENTER);
		this.add(initButtonsPanel(), BorderLayout.SOUTH);
	}

	private Panel initOptionsPanel()
	{
		// The label starts with the configured album file path, which FileSelectionPanel shortens
		// or pads to 63 characters.
		albumFileLabel = new Label(theConfig.getString("descriptor.file.text.album"));
		FileSelectionPanel fileSelectionPanel = new FileSelectionPanel("Album file: ", albumFileLabel, Actions.EAP_BUTTON_CHANGE_ALBUM_FILE, this);
		return fileSelectionPanel;
	}

	private Panel initButtonsPanel()
	{
		Panel buttonsPanel = new Panel();
		buttonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		Button addFromPhotos = new Button(Actions.EAP_BUTTON_ADD_FROM_PHOTOS);
		addFromPhotos.setFont(new Font("Arial", Font.BOLD, 12));
		addFromPhotos.addActionListener(this);

		Button addEmpty = new Button(Actions.EAP_BUTTON_ADD_NEW_ALBUM);
		addEmpty.setFont(new Font("Arial", Font.BOLD, 12));
		addEmpty.addActionListener(this);
		
		Button saveAsButton = new Button(Actions.EAP_BUTTON_SAVE_ALBUM_DESCRIPTOR_AS);
		saveAsButton.setFont(new Font("Arial", Font.BOLD, 12));
		saveAsButton.addActionListener(this);

		Button saveButton = new Button(Actions.EAP_BUTTON_SAVE_ALBUM_DESCRIPTOR);
		saveButton.setFont(new Font("Arial", Font.BOLD, 12));
		saveButton.addActionListener(this);

		buttonsPanel.add(addFromPhotos);
		buttonsPanel.add(addEmpty);
		buttonsPanel.add(saveAsButton);
		buttonsPanel.add(saveButton);

		return buttonsPanel;
	}

	public AlbumScrollPane initAlbumScrollPane()
	{
		// One pane object is kept and reinitialised on each call, so update removes and re-adds
		// the same instance with freshly loaded rows.
		if (null == albumScrollPane)
		{
			albumScrollPane = new AlbumScrollPane();
		}

		albumScrollPane.init(theConfig.getString("descriptor.file.text.album"));

		return albumScrollPane;
	}

	private void update(File albumDescriptorFile)
	{
		// Every other reader of the current album file (the pane, the save button, the file
		// dialogs) gets it back from this property.
		theConfig.setProperty("descriptor.file.text.album", albumDescriptorFile.getPath());
		this.albumFileLabel.setText(theController.getSizedString(albumDescriptorFile.getPath(), 63));
		// Removing before re-adding keeps a single component in the CENTER region.
		this.remove(albumScrollPane);
		this.add(initAlbumScrollPane(), BorderLayout.CENTER);
		theController.repaintMainFrame();
	}

	private Vector getAlbumsFromScrollPane()
	{
		Vector albums = new Vector();

		// The rows are parallel vectors on the scroll pane indexed by row; each vector needs at
		// least as many entries as the name fields, or elementAt throws.
		for (int i = 0; i < this.albumScrollPane.albumNameFields.size(); i++)
		{
			TextField nameField = (TextField) this.albumScrollPane.albumNameFields.elementAt(i);
			Checkbox publishCheckbox = (Checkbox) this.albumScrollPane.publishBoxes.elementAt(i);
			Checkbox privateOnlyCheckbox = (Checkbox) this.albumScrollPane.privateOnlyBoxes.elementAt(i);
			TextField yearField = (TextField) this.albumScrollPane.yearFields.elementAt(i);
			TextField monthField = (TextField) this.albumScrollPane.monthFields.elementAt(i);
			TextField countryField = (TextField) this.albumScrollPane.countryFields.elementAt(i);
			TextField commentField = (TextField) this.albumScrollPane.commentFields.elementAt(i);

			Album a = new Album();

			a.setAlbumName(nameField.getText());
			// Checkbox states are stored as the strings "true" or "false".
			a.setPublish(new Boolean(publishCheckbox.getState()).toString());
			a.setPrivateOnly(new Boolean(privateOnlyCheckbox.getState()).toString());
			a.setYear(yearField.getText());
			a.setMonth(monthField.getText());
			a.setCountry(countryField.getText());
			a.setComment(commentField.getText());

			albums.add(a);
		}

		return albums;
	}

	// Handle button clicks
	public void actionPerformed(ActionEvent evt)
	{
		String cmd = evt.getActionCommand();
		Vector albums = null;

		if (cmd.equals(Actions.EAP_BUTTON_CHANGE_ALBUM_FILE))
		{
			// Opened in load mode; cancelling returns null and only shows a message, leaving the
			// current file unchanged.
			File albumDescriptorFile = theController.selectFile("Select album file", new File(theConfig.getString("descriptor.file.text.album")), false);

			if (null != albumDescriptorFile)
			{
				theConfig.setProperty("descriptor.file.text.album", albumDescriptorFile.getPath());
				update(albumDescriptorFile);
			}
			else
			{
				new UserDialog("No album descriptor file was selected.");
			}
		}
		else if (cmd.equals(Actions.EAP_BUTTON_SAVE_ALBUM_DESCRIPTOR))
		{
			albums = getAlbumsFromScrollPane();
			// Reloads the pane from the file just written, so the view matches what was saved. Edits
			// that could not be written stay in the pane.
			if (theController.writeAlbumDescriptor(albums, theConfig.getString("descriptor.file.text.album")))
			{
				this.update(new File(theConfig.getString("descriptor.file.text.album")));
			}
		}
		else if (cmd.equals(Actions.EAP_BUTTON_SAVE_ALBUM_DESCRIPTOR_AS))
		{
			// Rows are read from the pane before the dialog opens; cancelling then discards them
			// without writing.
			albums = getAlbumsFromScrollPane();
			File albumDescriptorFile = theController.selectFile("Save album descriptor", new File(theConfig.getString("descriptor.file.text.album")), true);
			if (null == albumDescriptorFile)
			{
				return; // canceled
			}
			if (theController.writeAlbumDescriptor(albums, albumDescriptorFile.getPath()))
			{
				// The chosen file becomes the current one, in configuration and on the label, only
				// after the write succeeds.
				this.update(albumDescriptorFile);
			}
		}
		else if (cmd.equals(Actions.EAP_BUTTON_ADD_FROM_PHOTOS))
		{
			this.albumScrollPane.addAlbumsFromPhotos();
			// After rows are added the view is scrolled back to the top and redrawn.
			this.albumScrollPane.setScrollPosition(0, 0);
			this.albumScrollPane.repaint();
		}
		else if (cmd.equals(Actions.EAP_BUTTON_ADD_NEW_ALBUM))
		{
			this.albumScrollPane.addAlbumRowInfo(null, 0);
			this.albumScrollPane.setScrollPosition(0, 0);
			this.albumScrollPane.repaint();
		}
	}
}
