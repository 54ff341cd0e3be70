package com.caldatro.ramon.atacama.gui;

import com.caldatro.ramon.atacama.config.Config;
import com.caldatro.ramon.atacama.entity.Photo;
import com.caldatro.ramon.atacama.log.Logger;
import com.caldatro.ramon.atacama.system.AtacamaException;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Vector;

/**
 * The Class EditPhotoPanel is the panel that displays the "Edit photos" options
 * and photo scroll pane.
 */
public class EditPhotoPanel extends Panel implements ActionListener, ItemListener
{
	private static Controller theController = null;
	private static Logger theLogger = null;
	private static Config theConfig = null;

	private Label photoDirLabel = null;
	private Choice descriptorChoice = null;
	private PhotoScrollPane photoScrollPane = null;

	private String currentDescPath = null; // path of the current descriptor
											// file selected in the choice box.
											// Used to keep track of the
											// selection.

	private Panel messagePanel = null;

	public EditPhotoPanel()
	{
		theController = Controller.getInstance();
		theLogger = Logger.getInstance();
		theConfig = Config.getInstance();
	}

	/**
	 * removeAll lets init rebuild the panel. Options and buttons are shown and painted before the
	 * photo pane, so they are visible while photos load.
	 */
	public void init()
	{
		removeAll();

		setLayout(new BorderLayout());

		// Add main components
		this.add(initOptionsPanel(), BorderLayout.NORTH);
		this.add(initButtonsPanel(), BorderLayout.SOUTH);

		theController.repaintMainFrame();

		this.add(initPhotoScrollPane(), BorderLayout.CENTER);
	}

	private Panel initOptionsPanel()
	{
		// File selection
		photoDirLabel = new Label(theConfig.getString("common.dir.source.photos"));
		FileSelectionPanel photoDirSelectionPanel = new FileSelectionPanel("Photos directory: ", photoDirLabel, Actions.COMMON_BUTTON_CHANGE_PHOTO_DIR, this);

		// Descriptor file selection
		Label descriptorLabel = new Label("   Select the photo descriptor to edit: ");
		descriptorLabel.setFont(new Font("Arial", Font.BOLD, 12));
		descriptorChoice = new Choice();
		descriptorChoice.addItemListener(this);
		addDescriptorsToChoice();
		// Choice.getSelectedItem returns null when no descriptors were found, leaving no current
		// descriptor.
		currentDescPath = descriptorChoice.getSelectedItem();

		Panel descriptorSelectionPanel = new Panel(new FlowLayout(FlowLayout.LEFT));
		descriptorSelectionPanel.add(descriptorChoice);

		// Adds the file selections
		Panel pnl = new Panel();
		pnl.setLayout(new BorderLayout());
		pnl.add(photoDirSelectionPanel, BorderLayout.NORTH);
		pnl.add(descriptorLabel, BorderLayout.CENTER);
		pnl.add(descriptorSelectionPanel, BorderLayout.SOUTH);

		return pnl;
	}

	private Panel initButtonsPanel()
	{
		Panel buttonsPanel = new Panel();
		buttonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		// Create buttons
		Button validateDescriptorsButton = new Button(Actions.EDP_BUTTON_VALIDATE_DESCRIPTORS);
		validateDescriptorsButton.addActionListener(this);
		validateDescriptorsButton.setFont(new Font("Arial", Font.BOLD, 12));
		Button generateDescriptorsButton = new Button(Actions.EPD_BUTTON_GENERATE_DESCRIPTORS);
		generateDescriptorsButton.addActionListener(this);
		generateDescriptorsButton.setFont(new Font("Arial", Font.BOLD, 12));
		Button refreshButton = new Button(Actions.EDP_BUTTON_REFRESH);
		refreshButton.setFont(new Font("Arial", Font.BOLD, 12));
		refreshButton.addActionListener(this);
		Button saveDescriptorButton = new Button(Actions.EDP_BUTTON_SAVE_PHOTO_DESCRIPTOR);
		saveDescriptorButton.setFont(new Font("Arial", Font.BOLD, 12));
		saveDescriptorButton.addActionListener(this);

		// Adds buttons
		buttonsPanel.add(validateDescriptorsButton);
		buttonsPanel.add(generateDescriptorsButton);
		buttonsPanel.add(refreshButton);
		buttonsPanel.add(saveDescriptorButton);

		return buttonsPanel;
	}

	/**
	 * Entries are descriptor directories. When none are found, the user is told and the previous
	 * entries stay in the choice.
	 */
	private void addDescriptorsToChoice()
	{
		String[] paths = theController.getDescriptorPaths();

		if (paths.length == 0)
		{
			new UserDialog("There are no photo descriptors in the selected photo directory or its subdirectories. Either "
					+ "generate descriptors for these directories or change to another directory.");
			return;
		}

		descriptorChoice.removeAll();

		for (int i = 0; i < paths.length; i++)
		{
			descriptorChoice.add((new File(paths[i])).getParentFile().getPath());
		}
	}

	/**
	 * A "Loading photos..." placeholder is shown and painted before the slow load, then removed.
	 * The caller adds the returned pane to CENTER.
	 */
	public PhotoScrollPane initPhotoScrollPane()
	{
		if (photoScrollPane == null)
		{
			photoScrollPane = new PhotoScrollPane();
		}

		this.remove(photoScrollPane);

		if (null != messagePanel)
		{
			this.remove(messagePanel);
		}
		messagePanel = new Panel(new GridBagLayout());
		Label infoLabel = new Label("Loading photos...");
		messagePanel.add(infoLabel);
		this.add(messagePanel, BorderLayout.CENTER);

		theController.repaintMainFrame();
		photoScrollPane.init(descriptorChoice.getSelectedItem());
		this.remove(messagePanel);

		return photoScrollPane;
	}

	/**
	 * GUI values are always copied into the photo objects first. Nothing is written when the file
	 * already matches, when there is no current descriptor, or when the user declines. False when
	 * the descriptor could not be read or written, so the edits were not saved.
	 */
	private boolean saveDescriptor(boolean checkIfExists)
	{
		// Populate fields based on GUI. This can potentially take a while to
		// execute depending on the number of photos and speed of system.
		for (int i = 0; i < photoScrollPane.photos.size(); i++)
		{
			// All per-photo vectors in the pane are indexed alike, one entry per photo.
			Photo photo = (Photo) photoScrollPane.photos.elementAt(i);
			Checkbox publishCheckbox = (Checkbox) photoScrollPane.publishBoxes.elementAt(i);
			Checkbox primaryCheckbox = (Checkbox) photoScrollPane.primaryBoxes.elementAt(i);
			TextField albumTextField = (TextField) photoScrollPane.albumNameFields.elementAt(i);
			TextField comment = (TextField) photoScrollPane.commentFields.elementAt(i);

			photo.setPublish(new Boolean(publishCheckbox.getState()).toString());
			photo.setPrimary(new Boolean(primaryCheckbox.getState()).toString());
			photo.setAlbumName(albumTextField.getText());
			photo.setComment(comment.getText());
		}

		try
		{
			if (null != currentDescPath)
			{
				Vector photos = theController.readPhotoDescriptor(currentDescPath);

				if (theController.comparePhotoVectors(photos, photoScrollPane.photos))
				{
					return true;
				}

				if (checkIfExists)
				{
					UserConfirmDialog confirm = new UserConfirmDialog("The current photo descriptor has changed.\n\nDo you wish " + "to save it?");
					if (!confirm.result)
					{
						return true;
					}
				}

				return theController.writePhotoDescriptor(photoScrollPane.photos, currentDescPath);
			}
		}
		catch (AtacamaException e)
		{
			theLogger.logWarning("Failed checking for changes in photo descriptor. " + "Did not save descriptor. " + e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Any repaint() call on this panel re-scans descriptors and reloads photos from disk rather
	 * than only redrawing.
	 */
	@Override
	public void repaint()
	{
		addDescriptorsToChoice();

		if (null != currentDescPath)
		{
			// The user's descriptor stays selected across reloads. Without a current one, the
			// choice's default selection becomes current.
			descriptorChoice.select(currentDescPath);
		}
		else
		{
			currentDescPath = descriptorChoice.getSelectedItem();
		}

		this.add(initPhotoScrollPane(), BorderLayout.CENTER);
		theController.repaintMainFrame();
	}

	// Handle button clicks
	public void actionPerformed(ActionEvent evt)
	{
		String cmd = evt.getActionCommand();

		if (cmd.equals(Actions.COMMON_BUTTON_CHANGE_PHOTO_DIR))
		{
			File photoDirectory = theController.selectDirectory("Select root photo directory", new File(theConfig.getString("common.dir.source.photos")));

			if (null != photoDirectory)
			{
				theConfig.setProperty("common.dir.source.photos", photoDirectory.getPath());
				photoDirLabel.setText(theController.getSizedString(photoDirectory.getPath(), 63));
				// After a root change the old photos are replaced by a prompt, and nothing is
				// loaded until a descriptor is chosen.
				this.remove(photoScrollPane);
				messagePanel = new Panel(new GridBagLayout());
				Label loadLabel = new Label("Select descriptor to edit...");
				messagePanel.add(loadLabel);
				this.add(messagePanel, BorderLayout.CENTER);
				theController.repaintMainFrame();

				this.addDescriptorsToChoice();
				// Cleared so a later repaint takes the new choice selection instead of reselecting
				// a path from the old root, and so saveDescriptor writes nothing meanwhile.
				currentDescPath = null;
			}
		}
		else if (cmd.equals(Actions.EDP_BUTTON_VALIDATE_DESCRIPTORS))
		{
			theController.setStatus("Validating photo descriptors...");
			theController.generateDescriptors(true);
			theController.setStatus("Finished validating photo descriptors");
		}
		else if (cmd.equals(Actions.EPD_BUTTON_GENERATE_DESCRIPTORS))
		{
			theController.setStatus("Generating photo descriptors...");
			theController.generateDescriptors(false);
			// Reloads so newly generated descriptors appear in the choice.
			this.repaint();
			theController.setStatus("Finished generating photo descriptors");
		}
		else if (cmd.equals(Actions.EDP_BUTTON_REFRESH))
		{
			this.repaint();
		}
		else if (cmd.equals(Actions.EDP_BUTTON_SAVE_PHOTO_DESCRIPTOR))
		{
			this.saveDescriptor(false);
		}
	}

	/**
	 * Checks for changes in values in GUI against photo descriptor. Prompts
	 * user to confirm save of descriptor if values have changed. Reloads
	 * scrollpane with values from selected photo descriptor.
	 */
	public void itemStateChanged(ItemEvent evt)
	{
		// Check for changes in values in GUI against photo descriptor. Prompt
		// user to confirm save of descriptor if values have changed. Edits that
		// could not be saved stay on screen, with their descriptor selected again.
		if (!this.saveDescriptor(true))
		{
			descriptorChoice.select(currentDescPath);
			return;
		}

		// Reload scrollpane with values from selected photo descriptor
		currentDescPath = descriptorChoice.getSelectedItem();
		// saveDescriptor ran before currentDescPath was updated, so it compared and saved the
		// descriptor that was shown, not the newly selected one.
		this.add(initPhotoScrollPane(), BorderLayout.CENTER);
		theController.repaintMainFrame();
	}

}
