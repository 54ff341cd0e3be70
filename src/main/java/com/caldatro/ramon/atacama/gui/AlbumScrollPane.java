package com.caldatro.ramon.atacama.gui;

import com.caldatro.ramon.atacama.config.Config;
import com.caldatro.ramon.atacama.entity.Album;
import com.caldatro.ramon.atacama.entity.Photo;
import com.caldatro.ramon.atacama.system.AtacamaException;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.util.Vector;

/**
 * A panel inside a scroll pane showing and managing the photo albums.
 * <p>
 * Every album row has its name (one text field), if it should be
 * published (one checkbox), if it should be password protected (another
 * checkbox), its year, month and location (text fields) and its comment
 * (another text field).
 * <p>
 */

public class AlbumScrollPane extends ScrollPane implements ActionListener {

	/**
	 * the controller singleton
	 */
	private static Controller theController = null;

	/**
	 * the configuration singleton
	 */
	private static Config theConfig = null;

	/**
	 * The thirteen vectors below act as parallel columns, one row per album. addAlbumRowInfo
	 * inserts at the same index in each, so element i of each belongs to row i. They stay null
	 * until init runs.
	 */
	public Vector publishBoxes = null;

	public Vector privateOnlyBoxes = null;

	public Vector albumNameFields = null;

	public Vector commentFields = null;

	public Vector yearFields = null;

	public Vector monthFields = null;

	public Vector countryFields = null;

	public Vector upButtons = null;

	public Vector removeButtons = null;

	public Vector downButtons = null;
	
	public Vector toTopButtons = null;
	
	public Vector insertNewButtons = null;
	
	public Vector toBottomButtons = null;
		
	/**
	 * Only the singletons are fetched here. Calling initRowsPanel or addAlbumRowInfo before init
	 * throws NullPointerException on the null vectors.
	 */
	public AlbumScrollPane() {
		super();
		theController = Controller.getInstance();
		theConfig = Config.getInstance();
	}
	
	/**
	 * Reads the album descriptor for the given path through the controller
	 * and rebuilds the album rows from it.
	 * <p>
	 */
	public void init(String theDir) {
		this.removeAll();
		Vector albumInfo = null;
	   
	    // init album infos context based on the album descriptor file
	    albumInfo = theController.readAlbumDescriptor(theDir, true);
	     
	    // create the rows with the arrays and add them
	    createAlbumInfoVectors(albumInfo);
	    
	    // add the album rows panel
		add(initRowsPanel());
				 
	}
	
	private Panel initRowsPanel() {
		// create the panel to add the individual panels 
		Panel albumInfoPanel = new Panel();
		
		// grid layout with one row per album
		GridLayout globalGridLayout = new GridLayout();
		globalGridLayout.setColumns(3);
		// The columns are set first because GridLayout starts with zero columns and refuses rows
		// and columns both zero. Setting them first lets an empty album list set zero rows. With a
		// non-zero row count the 3 columns are ignored, so each album gets one full-width row.
		globalGridLayout.setRows(this.albumNameFields.size());
		albumInfoPanel.setLayout(globalGridLayout);
       		
		// add every album info panel to the scroll pane panel
		for (int i = 0; i < albumNameFields.size(); i++) {
			// create the buttons panel
			Panel buttonsPanel = new Panel();
			// Six buttons in a 3-row grid give (6+3-1)/3 = 2 columns, filled row by row: To top |
			// Move up, Insert new | Remove, To bottom | Move down. The add order below sets that
			// pairing.
			buttonsPanel.setLayout(new GridLayout(3, 1));
			buttonsPanel.add((Button)this.toTopButtons.elementAt(i));
			buttonsPanel.add((Button)this.upButtons.elementAt(i));
			buttonsPanel.add((Button)this.insertNewButtons.elementAt(i));
			buttonsPanel.add((Button)this.removeButtons.elementAt(i));
			buttonsPanel.add((Button)this.toBottomButtons.elementAt(i));
			buttonsPanel.add((Button)this.downButtons.elementAt(i));
			
			// create a panel for the album info elemens and the buttons
			Panel albumOneRow = new Panel();
			albumOneRow.setLayout(new BorderLayout());
			
			// The album fields take the remaining width, and the buttons keep their preferred
			// width on the right.
			albumOneRow.add(initAlbumInfoPanel(i), BorderLayout.CENTER);
			albumOneRow.add(buttonsPanel, BorderLayout.EAST);
			
			// gray background for odd rows: (float) i/2 - i/2 is 0.5 only for odd i
			if ( ((float)i/2 - i/2) == 0.5)
				albumOneRow.setBackground(Color.gray);
			
			albumInfoPanel.add(albumOneRow);
	 	}
		
		return albumInfoPanel;
	}
	
	/**
	 * Creates new vectors sized after the given album list and adds one row of
	 * text fields, checkboxes and buttons per album, populating the global
	 * vectors used by the rest of the functions in the class.
	 */
	private void createAlbumInfoVectors(Vector albumInfo) {
		// initialize vectors with the albumInfo size
		publishBoxes = new Vector(albumInfo.size());
		privateOnlyBoxes = new Vector(albumInfo.size());
		albumNameFields = new Vector(albumInfo.size());
		commentFields = new Vector(albumInfo.size());
		yearFields = new Vector(albumInfo.size());
		monthFields = new Vector(albumInfo.size());
		countryFields = new Vector(albumInfo.size());
		upButtons = new Vector(albumInfo.size());
		removeButtons = new Vector(albumInfo.size());
		downButtons = new Vector(albumInfo.size());
		toTopButtons = new Vector(albumInfo.size());
		insertNewButtons = new Vector(albumInfo.size());
		toBottomButtons = new Vector(albumInfo.size());
		
		// add a row for every album at the end
		for (int i = 0; i < albumInfo.size(); i++) {
			addAlbumRowInfo((Album)(albumInfo.elementAt(i)), -1);
		}
	}

	
	/**
	 * Creates the album information panel for the album with a given position (0 - position).
	 */
	private Panel initAlbumInfoPanel(int position) {
		// Construct the album row panel border layout
		// for the album descriptor and the comment part
		Panel albumDescriptorPanel = new Panel();
		albumDescriptorPanel.setLayout(new BorderLayout());
		   
		Label albumLabel = new Label("Album:       ");
		albumLabel.setFont(new Font("Arial", Font.BOLD, 12));
		// label and text field
		Panel upperPanel = new Panel();
		upperPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		upperPanel.add(albumLabel);
		upperPanel.add((TextField)albumNameFields.elementAt(position));
		upperPanel.add(new Label("    "));
		// add publish and private only checkbox
		upperPanel.add((Checkbox)publishBoxes.elementAt(position));
		upperPanel.add((Checkbox)privateOnlyBoxes.elementAt(position));
		
		// year, month and country labels
		Label yearLabel = new Label("Year:          ");
		yearLabel.setFont(new Font("Arial", Font.BOLD, 12));
		Label monthLabel = new Label("Month:");
		monthLabel.setFont(new Font("Arial", Font.BOLD, 12));
		Label countryLabel = new Label("Location:");
		countryLabel.setFont(new Font("Arial", Font.BOLD, 12));
		// create a second panel for the rest of the labels
		// and fields
		Panel idPanel = new Panel();
		idPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		// year, month and country label and fields
		idPanel.add(yearLabel);
		idPanel.add((TextField)yearFields.elementAt(position));
		idPanel.add(new Label("    "));
		idPanel.add(monthLabel);
		idPanel.add((TextField)monthFields.elementAt(position));
		idPanel.add(new Label("    "));
		idPanel.add(countryLabel);
		idPanel.add((TextField)countryFields.elementAt(position));
		
		// add comment label
		Label commentLabel = new Label("Comment:");
		commentLabel.setFont(new Font("Arial", Font.BOLD, 12));
		// and add another panel for the flow layout
		Panel lowerPanel = new Panel();
		lowerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		lowerPanel.add(commentLabel);
		lowerPanel.add((TextField)commentFields.elementAt(position));
		   
		// add all the stuff for this album to its descriptor panel
		albumDescriptorPanel.add(upperPanel, BorderLayout.NORTH);
		albumDescriptorPanel.add(idPanel, BorderLayout.CENTER);
		albumDescriptorPanel.add(lowerPanel, BorderLayout.SOUTH);
		   
		return albumDescriptorPanel;
	}

	
	/**
	 * The wheel is handled here so that each notch moves a fixed 40 pixels vertically. For
	 * example, y = 100 with rotation -2 gives y = 20. ScrollPane clamps positions outside the
	 * child's bounds to the nearest legal one.
	 */
	@Override
	protected void processMouseWheelEvent(MouseWheelEvent evt) {
		// scrolling speed
		int speed = 40;
		
		// get current position
		Point currentPosition = this.getScrollPosition();
		// compute post position
		Point nextPosition = new Point();
		nextPosition.setLocation(currentPosition.getX(),
				currentPosition.getY() + (evt.getWheelRotation() * speed));
		// set new position
		this.setScrollPosition(nextPosition);
	}

	
	/*
	 * 
	 * @param
	 *  - position is the position to add the album row, used with the insert new
	 *    album button(for example); -1 adds it at the end
	 *  - Album is the album with the pre-existing information to set, or null
	 *    for an empty row
	 */
	public void addAlbumRowInfo(Album info, int position) {
		// These defaults give an empty row when info is null, as used by Insert new.
		String albumName = "";
		boolean publish = false;
		boolean privateOnly = false;
		String comment = "";
		// id
		String year = "";
		String month = "";
		String country = "";
		   
		if (info != null) {
			albumName = info.getAlbumName();
			publish = new Boolean(info.getPublish()).booleanValue();
			privateOnly = new Boolean(info.getPrivateOnly()).booleanValue();
			year = info.getYear();
			month = info.getMonth();
			country = info.getCountry();
			comment = info.getComment();         
		}

		// album name text field
		TextField albumNameField = new TextField(albumName, 40);
		// publish checkbox itself(and name)
		Checkbox publishCheckBox = new Checkbox("Publish    ");
		publishCheckBox.setFont(new Font("Arial", Font.BOLD, 12));
		publishCheckBox.setState(publish);
		// private only checkbox(and name)
		Checkbox privateOnlyCheckBox = new Checkbox("Password protected");
		privateOnlyCheckBox.setFont(new Font("Arial", Font.BOLD, 12));
		privateOnlyCheckBox.setState(privateOnly);
		// year, month and country text fields
		TextField yearBox = new TextField(year, 4);
		TextField monthBox = new TextField(month, 12);
		TextField countryBox = new TextField(country, 12);
		// comment text field
		TextField commentField = new TextField(80);
		commentField.setText(comment);
		// create buttons
		Button upButton = new Button(Actions.EAP_BUTTON_MOVE_UP);
		upButton.addActionListener(this);
		Button removeButton = new Button(Actions.EAP_BUTTON_REMOVE);
		removeButton.addActionListener(this);
		Button downButton = new Button(Actions.EAP_BUTTON_MOVE_DOWN);
		downButton.addActionListener(this);
		Button toTopButton = new Button(Actions.EAP_BUTTON_TO_TOP);
		toTopButton.addActionListener(this);
		Button insertNewButton = new Button(Actions.EAP_BUTTON_INSERT_NEW);
		insertNewButton.addActionListener(this);
		Button toBottomButton = new Button(Actions.EAP_BUTTON_TO_BOTTOM);
		toBottomButton.addActionListener(this);

		// add all the album stuff to the arrays
		// or to a given position
		// if position is -1 then we add at the end of any array(that's why
		// albumNameFields is checked, no exception should be cough)
		if (position == -1)
			position = albumNameFields.size();

		// Every vector gets its component at the same index, which keeps row i aligned across
		// them.
		albumNameFields.insertElementAt(albumNameField, position);
		publishBoxes.insertElementAt(publishCheckBox, position);
		privateOnlyBoxes.insertElementAt(privateOnlyCheckBox, position);
		yearFields.insertElementAt(yearBox, position);
		monthFields.insertElementAt(monthBox, position);
		countryFields.insertElementAt(countryBox, position);
		commentFields.insertElementAt(commentField, position);
		upButtons.insertElementAt(upButton, position);
		removeButtons.insertElementAt(removeButton, position);
		downButtons.insertElementAt(downButton, position);
		toTopButtons.insertElementAt(toTopButton, position);
		insertNewButtons.insertElementAt(insertNewButton, position);
		toBottomButtons.insertElementAt(toBottomButton, position);
	}

	
	/**
	 * Method called to add albums from published pictures.
	 * <p>
	 * Gets all the photo descriptor paths from the current Controller
	 * instance. Then searches for their album names
	 * in every pre-existent album row and adds a new row at the top
	 * for every published photo whose album is not there yet.
	 * <p>
	 */
	public void addAlbumsFromPhotos() {
		// The status shows "Adding" until the loop ends. A read failure skips only that directory,
		// not the whole scan.
		theController.setStatus("Adding albums from published photos.");
		boolean alreadyExists = false;
		int albumsCount = 0;
		// get all the photo descriptor paths
		String[] photoPathArray = theController.getDescriptorPaths();
		for (int i = 0; i < photoPathArray.length; i++) {
			// get the photo directory based on the descriptor file stored in photoPathArray
			File photoFile = new File(photoPathArray[i]);
			String photoPath = photoFile.getParentFile().getPath();
			
			Vector photoDescriptors = null;
			// now get photo descriptors for this directory
			try {
				photoDescriptors = theController.readPhotoDescriptor(photoPath);
			} catch (AtacamaException e) {
				// the descriptor can't be read, skip this directory
				continue;
			}

			// search for album names and add albums for every photo 
			for (int j = 0; j < photoDescriptors.size(); j++) {
				Photo photo = (Photo) photoDescriptors.elementAt(j);
				// check if the album is already in the rows
				alreadyExists = false;
				// The rows checked include the ones added earlier in this same call, so several
				// published photos of one album add only one row. Names match ignoring case and
				// surrounding spaces, and blank rows never count as a match.
				for (int k = 0; k < this.albumNameFields.size(); k++) {
					String albumName = ((TextField) this.albumNameFields.elementAt(k)).getText().trim();
							
					if (albumName.equals(""))
						continue;
					
					if (albumName.equalsIgnoreCase(photo.getAlbumName()))
						alreadyExists = true;
				}
				// add if not in any album text field and the photo is published
				if (alreadyExists == false && new Boolean(photo.getPublish()).booleanValue()) {
					Album tempAlbum = new Album();
					tempAlbum.setAlbumName(photo.getAlbumName());
					// Each new row goes to the top, so an album found later ends up above one
					// found earlier.
					addAlbumRowInfo(tempAlbum, 0);
					albumsCount++;
				}
			}
		}
		theController.setStatus("Added " + albumsCount + " albums from published photos.");
	}
	
	
	/**
	 * helper method to move an element of a vector from one position to another
	 * (for example through up and down buttons).
	 */
	private void moveElement(Vector theVector, int origin, int destination) {
		// The destination is read after the removal. For example, moving index 1 to 3 in [A,B,C,D]
		// gives [A,C,D] and then [A,C,D,B]. The destination must not exceed the size minus one.
		theVector.insertElementAt(theVector.remove(origin), destination);
	}
	
	/**
	 * Moves one album row from origin to destination through the vectors of the album
	 * information components. <code>moveElement</code> is a helper method to do the move
	 * for each vector.
	 * @see moveElement(Vector theVector, int origin, int destination)
	 */
	private void moveElementForAll(int origin, int destination) {
		// The same origin and destination are applied to each vector listed here, one after
		// another.
		this.moveElement(albumNameFields, origin, destination);
		this.moveElement(publishBoxes, origin, destination);
		this.moveElement(privateOnlyBoxes, origin, destination);
		this.moveElement(yearFields, origin, destination);
		this.moveElement(monthFields, origin, destination);
		this.moveElement(countryFields, origin, destination);
		this.moveElement(commentFields, origin, destination);
		this.moveElement(upButtons, origin, destination);
		this.moveElement(removeButtons, origin, destination);
		this.moveElement(downButtons, origin, destination);
	}
	
	@Override
	public void repaint() {
		// The whole rows panel is rebuilt from the vectors, so reordering them shows on screen
		// only after this call.
		this.removeAll();
		this.add(initRowsPanel());
		theController.repaintMainFrame();
	}
	
	public void actionPerformed(ActionEvent actionParameter) {
		   // check which row button was pressed
		   int buttonPosition = -1;
		   int nextPosition = -1;
		   // Vector.indexOf gives -1 for vectors that do not hold the source. AWT components
		   // compare by identity, so the pressed button is found only in its own vector, whatever
		   // its label.
		   int upButtonPosition = upButtons.indexOf(actionParameter.getSource());
		   int downButtonPosition = downButtons.indexOf(actionParameter.getSource());
		   int removeButtonPosition = removeButtons.indexOf(actionParameter.getSource());
		   int toTopButtonPosition = toTopButtons.indexOf(actionParameter.getSource());
		   int insertNewButtonPosition = insertNewButtons.indexOf(actionParameter.getSource());
		   int toBottomButtonPosition = toBottomButtons.indexOf(actionParameter.getSource());
		   
		   // Move up on row 0 and Move down on the last row match neither branch, so they only
		   // rebuild the view.
		   if (upButtonPosition > 0) {
			   buttonPosition = upButtonPosition;
			   nextPosition = upButtonPosition - 1;
			   this.moveElementForAll(buttonPosition, nextPosition);
			   
		   } else if ((downButtonPosition > -1) && 
				   	  (downButtonPosition < albumNameFields.size() - 1)) {
			   buttonPosition = downButtonPosition;
			   nextPosition = downButtonPosition + 1;
			   
			   this.moveElementForAll(buttonPosition, nextPosition);
			   
		   } else if (removeButtonPosition > -1) {
			   // remove all elements of a given position from arrays
			   this.albumNameFields.removeElementAt(removeButtonPosition);
			   // The vectors are cleared at the same index in turn, so the remaining rows close
			   // the gap.
			   this.publishBoxes.removeElementAt(removeButtonPosition);
			   this.privateOnlyBoxes.removeElementAt(removeButtonPosition);
			   this.yearFields.removeElementAt(removeButtonPosition);
			   this.monthFields.removeElementAt(removeButtonPosition);
			   this.countryFields.removeElementAt(removeButtonPosition);
			   this.commentFields.removeElementAt(removeButtonPosition);
			   this.upButtons.removeElementAt(removeButtonPosition);
			   this.removeButtons.removeElementAt(removeButtonPosition);
			   this.downButtons.removeElementAt(removeButtonPosition);
			   // scroll pane painting method
			   this.repaint();
			   
		   } else if (toTopButtonPosition > -1) {
			   // For example, row 2 of [A,B,C] moves to the top, giving [C,A,B].
			   this.moveElementForAll(toTopButtonPosition, 0);
			   
		   } else if (insertNewButtonPosition > -1) {
			   // The empty row takes the pressed row's index, so it appears directly above that
			   // row.
			   this.addAlbumRowInfo(null, insertNewButtonPosition);
			   
		   } else if (toBottomButtonPosition > -1) {
			   // After the removal the size minus one equals the new length, so the row lands
			   // last. For example, row 0 of [A,B,C] gives [B,C,A].
			   this.moveElementForAll(toBottomButtonPosition, albumNameFields.size() - 1);
		   }
		   
		   // rebuild the rows for moved, new or deleted albums
		   this.repaint();
	}

}
