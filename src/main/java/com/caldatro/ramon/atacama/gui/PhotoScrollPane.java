package com.caldatro.ramon.atacama.gui;

import com.caldatro.ramon.atacama.config.Config;
import com.caldatro.ramon.atacama.entity.Album;
import com.caldatro.ramon.atacama.entity.Photo;
import com.caldatro.ramon.atacama.system.AtacamaException;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseWheelEvent;
import java.util.Vector;

/**
 * Shows one row of editing controls per photo. The public component vectors run parallel to
 * photos: index i in each one belongs to photos.elementAt(i). The event handlers depend on this to
 * map a clicked control back to its photo.
 */
public class PhotoScrollPane extends ScrollPane implements ActionListener, ItemListener {
  //=============================================
  private static Controller theController = null;
  private static Config theConfig = null;
  //=============================================  
  public Vector photos = null;          //all the photos
  private Vector albums = null;         //all the known albums (from album descriptor file)
  public Vector publishBoxes = null;    //checkboxes which control whether photo should be published
  public Vector primaryBoxes = null;    //checkboxes which control whether photo should be used for thumbnail for that album
  public Vector albumNameFields = null; //the album name for the photo (text field)
  public Vector commentFields = null;   //the comment for the photo (text field)
  public Vector viewButtons = null;     //for viewing each photo
  public Vector albumChoices = null;    //lists existing album names for user to select
  //=============================================  
  public PhotoScrollPane() {
    theController = Controller.getInstance();
    theConfig = Config.getInstance();
  }  
  //=============================================  
  public void init(String photoDescriptorFile) {
    // init can run more than once, so rows from the previous call are removed before the new ones
    // are built.
    removeAll(); //clear components from a previous init

    albums =  theController.readAlbumDescriptor( theConfig.getString("descriptor.file.text.album"), false );
    
    // On a read failure the modal dialog blocks until dismissed, and the pane stays empty because
    // removeAll has already run.
    try {
      photos = theController.readPhotoDescriptor( photoDescriptorFile );  
    }
    catch (AtacamaException ae) {
      new UserDialog(ae.getMessage());
      return;
    } 
    
    // These vectors must exist before the loop, because initPhotoInfoPanel and initAlbumChoice
    // append to them once per photo.
    publishBoxes = new Vector(photos.size());
    primaryBoxes = new Vector(photos.size());

    albumNameFields = new Vector(photos.size());
    commentFields = new Vector(photos.size());
    viewButtons = new Vector(photos.size()); 
    albumChoices = new Vector(photos.size()); 
    
    //---
    Panel photoPanelsPanel = new Panel();
    GridLayout gl = new GridLayout();
    gl.setColumns(3);
    // A nonzero row count makes GridLayout ignore the column count, so each photo panel fills a
    // whole row. With no photos the row count is zero and the three columns apply instead.
    gl.setRows( photos.size() );
    photoPanelsPanel.setLayout(gl); 
    //---
    
    for (int i=0; i < photos.size(); i++) {
      Photo photo = ((Photo)photos.elementAt(i));

      //a panel for each photo which contains, from west to east,
      //the thumbnail image of the photo and a nested panel with
      //data about the photo, for the user to enter additional
      //information about the photo for gallery creation
      Panel onePhotoPanel = new Panel();
      onePhotoPanel.setLayout( new BorderLayout() );
      onePhotoPanel.add( theController.getThumbnailCanvas(photo.getPhotoFilePath()), BorderLayout.CENTER ); //thumbnail
      // initPhotoInfoPanel appends this photo's controls to the vectors, so it must be called
      // exactly once per photo, in the order of photos.
      onePhotoPanel.add( initPhotoInfoPanel(photo), BorderLayout.EAST ); //photo data in NORTH,CENTER,SOUTH parts
      
      //gray background for every odd row
      if (new Float(i).floatValue()/2 - i/2 == 0.5) {
        // i/2 is integer division, so only odd i leaves 0.5. For example, i=3 gives 1.5 - 1 = 0.5,
        // while i=2 gives 1.0 - 1 = 0.
        onePhotoPanel.setBackground(Color.gray);
      }
      //add nested panel
      photoPanelsPanel.add(onePhotoPanel);
    } 
    add(photoPanelsPanel);
  }
  //=============================================
  //a photo info panel consists of, from north to south,
  //a row with the photo name, a checkbox for publish,
  //a button to view the photo and a checkbox for primary;
  //a row with a text field for the album name and a choice
  //of existing album names; and a row with a text field
  //for a comment about the photo
  private Panel initPhotoInfoPanel(Photo photo) {
    //North Panel----------------------------------------------------//
    Label photoLabel = new Label("Photo:       ");
    photoLabel.setFont(new Font("Arial", Font.BOLD, 12));

    Label photoName = new Label( photo.getPhotoName() );
    photoName.setFont(new Font("Arial", Font.PLAIN, 12));

    Checkbox publishCheckBox = new Checkbox("Publish    "); 
    publishCheckBox.setState(  new Boolean( photo.getPublish() ).booleanValue() );
    publishCheckBox.setFont(new Font("Arial", Font.BOLD, 12));
                    
    Button button = new Button(Actions.EDP_BUTTON_VIEW_PHOTO);
    button.addActionListener(this);
      
    Checkbox primaryCheckBox = new Checkbox("Primary    ");
    primaryCheckBox.setState( new Boolean( photo.getPrimary() ).booleanValue() ); 
    primaryCheckBox.setFont(new Font("Arial", Font.BOLD, 12));
                                        
    Panel northPanel = new Panel();
    northPanel.setLayout( new FlowLayout(FlowLayout.LEFT) );
    northPanel.add(photoLabel);
    northPanel.add(photoName);
    northPanel.add(publishCheckBox);
    northPanel.add(button);
    northPanel.add(primaryCheckBox);                
    //---------------------------------------------------------------//
    
    //Center Panel---------------------------------------------------//
    Label albumLabel = new Label("Album:      ");                    
    albumLabel.setFont(new Font("Arial", Font.BOLD, 12));

    TextField tf = new TextField( photo.getAlbumName().trim(), 18);

    Label  selectLabel = new Label("  Select existing album:") ;
    selectLabel.setFont(new Font("Arial", Font.BOLD, 12));

    // initAlbumChoice records the choice in albumChoices, which keeps it at the same index as tf
    // in albumNameFields.
    Choice choice = initAlbumChoice();

    Panel centerPanel = new Panel();
    centerPanel.setLayout( new FlowLayout(FlowLayout.LEFT) );
    centerPanel.add(albumLabel);
    centerPanel.add(tf);
    centerPanel.add(selectLabel);
    centerPanel.add(choice);
    //---------------------------------------------------------------//
    
    //South Panel----------------------------------------------------//
    Label commentLabel = new Label("Comment:");
    commentLabel.setFont(new Font("Arial", Font.BOLD, 12));
    TextField comment = new TextField(80);
    comment.setText( photo.getComment().trim() );
    
    Panel southPanel = new Panel();
    southPanel.setLayout( new FlowLayout(FlowLayout.LEFT) );
    southPanel.add(commentLabel);
    southPanel.add(comment);  

    //---------------------------------------------------------------//
    
    Panel panel = new Panel();
    panel.setLayout( new BorderLayout() );
    panel.add(northPanel, BorderLayout.NORTH);
    panel.add(centerPanel, BorderLayout.CENTER);
    panel.add(southPanel, BorderLayout.SOUTH);
    
    //only record created components for which user will enter something:
    //the components are placed in the vectors at the same index as their
    //Photo object, thereby locating the components which correspond to a particular Photo object.
    //so  publishBoxes.elementAt(0) corresponds to photos.elementAt(0) corresponds to albumNameFields.elementAt(0) corresponds to commentFields.elementAt(0)

    publishBoxes.add(publishCheckBox);
    primaryBoxes.add(primaryCheckBox);
    
    //do not record photo label, name, select choice, etc
    
    albumNameFields.add(tf);
    commentFields.add(comment); 
    viewButtons.add(button);

    return panel;    
  }
  //=============================================
  private Choice initAlbumChoice() {
    Choice choice = new Choice();
    choice.addItemListener(this);
    albumChoices.add(choice);
    // The blank first entry means no real album is preselected. Choosing it clears the album
    // field, since trim reduces it to an empty string.
    choice.add("                      ");
                
    // With no albums, or none with a non-blank name, the choice is disabled. It still holds the
    // blank entry and is still stored in albumChoices, so the indices stay aligned.
    if (albums == null || albums.size() < 1 )  {                    
      choice.setEnabled(false);
    }
    else {
      boolean isRealAlbum = false;
      
      for (int i=0; i < albums.size(); i++) {
        String albumName = ( (Album)albums.elementAt(i) ).getAlbumName();
          if ( (albumName != null ) && ( !albumName.trim().equals("") ) ) {//not default ""
            choice.addItem(albumName);
            isRealAlbum = true;
          }
        }
        if (isRealAlbum == false) choice.setEnabled(false);
    }
        
    return choice;
  }  
  //=============================================  
  //called  when user uses mouse wheel on the pane
  protected void processMouseWheelEvent(MouseWheelEvent event) {
    int wheelRotation = event.getWheelRotation();
    // Each wheel notch scrolls a fixed 40 pixels. A rotation of -2 moves the view up by 80, and
    // positive values move it down.
    int elementHeight = 40;
    Point scrollPosition = getScrollPosition();
    Point point = new Point();
    point.setLocation( scrollPosition.getX(), scrollPosition.getY() + wheelRotation * elementHeight );
    setScrollPosition(point);
  } 
  //=============================================
  //when user clicks on a view button, view
  //the corresponding photo
  public void actionPerformed(ActionEvent event) {
    // A view button's position in viewButtons equals its photo's index in photos.
    int index = viewButtons.indexOf(event.getSource() ); 
    Photo photo = (Photo)photos.elementAt(index);
    theController.viewPhoto( photo.getPhotoFilePath() );
  }  
  //=============================================
  //when user makes a selection from choice, put
  //the choice in the corresponding album name text field
  public void itemStateChanged(ItemEvent event) {
    // The index of the source choice selects the album field of the same photo.
    int index = albumChoices.indexOf(event.getSource() );
    Choice c = (Choice)albumChoices.elementAt(index);
    TextField tf = (TextField)albumNameFields.elementAt(index);  
    tf.setText( c.getSelectedItem().trim() );
  }
  //============================================= 
}
