/*
 * Turns the gallery into one XML file. The gallery is read by DescriptorReader from the album
 * descriptor and the photo descriptors in each directory. parseGalleryToXml takes the album vector
 * with its photos attached, mirrors it into a DOM tree of gallery, album and photo elements, and
 * passes the tree to FileManager for writing under the application directory. AtacamaException
 * failures from reading or writing are logged as warnings and not passed on to the caller.
 */
package com.caldatro.ramon.atacama.descriptor;

import com.caldatro.ramon.atacama.config.Config;
import com.caldatro.ramon.atacama.entity.Album;
import com.caldatro.ramon.atacama.entity.Photo;
import com.caldatro.ramon.atacama.file.FileManager;
import com.caldatro.ramon.atacama.log.Logger;
import com.caldatro.ramon.atacama.system.AtacamaException;

import java.io.File;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A parser of gallery descriptor information.
 */

public class DescriptorParser {

  // Class members
  private static Config theConfig = null;
  private static Logger theLogger = null;
  private static FileManager theFileManager = null;



  /**
   * Initializer.
   */
  public DescriptorParser() {
    // The three fields are static, so every new DescriptorParser replaces the references that all
    // instances see. On its first call, Config.getInstance() with no argument loads the default
    // properties file under the application directory; if that file is missing, it shows a fatal
    // dialog and throws a RuntimeException.
    theConfig = Config.getInstance();
    theLogger = Logger.getInstance();
    theFileManager = FileManager.getInstance();
  }



  /**
   * Method for generating an XML file describing the gallery.
   */
  public void parseGalleryToXml( ) {

    // readGallery returns the albums left in its vector after matching. Each album holds the
    // published photos whose album name matches its own, ignoring case.
    DescriptorReader theParser = new DescriptorReader();

    Vector albumCollection = null;

    try {
      albumCollection = theParser.readGallery();
    }
    catch( AtacamaException e ) {
      theLogger.logWarning("The gallery was not parsed to XML. " + e.getMessage() );
      // Nothing is written when the gallery cannot be read, so an XML file from an earlier run
      // stays as it was.
      return;  // Abort parsing
    }

    Document theXML = null;
    DocumentBuilderFactory theDocBuilderFactory = DocumentBuilderFactory.newInstance();

    try {
      DocumentBuilder theDocBuilder = theDocBuilderFactory.newDocumentBuilder();
      // Construct a new XML document
      theXML = theDocBuilder.newDocument();

      // Create the root element, directly under the document
      Element gallery = theXML.createElement("gallery");
      // gallery is the only document element, and every album element is appended to it inside the
      // loop.
      theXML.appendChild(gallery);
      // Declare temp elements
      Element album       = null;
      Element albumName   = null;
      Element year        = null;
      Element country     = null;
      Element month       = null;
      Element albComments = null;
      Element photos      = null;
      // Create descendent elements by traversing the in-memory data model
      for( int album_index = 0; album_index < albumCollection.size(); album_index++ ) {
        // Initialize elements
        Album theAlbum = (Album)albumCollection.elementAt( album_index );
        // Fresh elements are created for every album, because appending a node that is already in
        // the tree detaches it from its old parent.
        album       = theXML.createElement("album");
        albumName   = theXML.createElement("name");
        year        = theXML.createElement("year");
        country     = theXML.createElement("country");
        month       = theXML.createElement("month");
        albComments = theXML.createElement("comment");
        photos      = theXML.createElement("photos");

        // Append data elements to the album element
        albumName.appendChild(theXML.createTextNode(theAlbum.getAlbumName()));
        year.appendChild(theXML.createTextNode(theAlbum.getYear()));
        country.appendChild(theXML.createTextNode(theAlbum.getCountry()));
        month.appendChild(theXML.createTextNode(theAlbum.getMonth()));
        albComments.appendChild(theXML.createTextNode(theAlbum.getComment()));
        // Declare temp elements
        Vector photoCollection = theAlbum.getPhotos();
        Element photo         = null;
        Element photo_name    = null;
        Element photo_size    = null;
        Element photo_path    = null;
        Element photo_comment = null;
        // Each photo becomes a photo element with name, fileSize, filePath and comment children,
        // in that order. filePath is the descriptor's directory joined with the photo name, set
        // when the descriptor was read.
        for( int photo_index = 0; photo_index < photoCollection.size(); photo_index++ ) {

          Photo thePhoto = (Photo)photoCollection.elementAt( photo_index );
          photo         = theXML.createElement("photo");
          photo_name    = theXML.createElement("name");
          photo_size    = theXML.createElement("fileSize");
          photo_path    = theXML.createElement("filePath");
          photo_comment = theXML.createElement("comment");

          photo_name.appendChild(theXML.createTextNode(thePhoto.getPhotoName()));
          photo_size.appendChild(theXML.createTextNode(thePhoto.getFileSize()));
          photo_path.appendChild(theXML.createTextNode(thePhoto.getPhotoFilePath()));
          photo_comment.appendChild(theXML.createTextNode(thePhoto.getComment()));

          photo.appendChild(photo_name);
          photo.appendChild(photo_size);
          photo.appendChild(photo_path);
          photo.appendChild(photo_comment);
          photos.appendChild(photo);
        }

        // The photos element is filled before it is attached, which DOM allows. This child order
        // fixes the order in the written XML; for example, an album with two photos gets six
        // children, and the last one holds two photo elements.
        album.appendChild( albumName );
        album.appendChild( year );
        album.appendChild( country );
        album.appendChild( month );
        album.appendChild( albComments );
        album.appendChild( photos );
        gallery.appendChild(album);
      }
    }
    catch( ParserConfigurationException e ) {
      e.printStackTrace();
    }

    // Determine the path to the XML file to write
    String XMLfilePath = theConfig.getApplicationDir()
                         + theConfig.getString( "descriptor.file.xml.gallery" );

    // getApplicationDir ends with a separator, and the key has no ".dir." part, so getString adds
    // none. For example, /home/u/atacama/ and gallery.xml give /home/u/atacama/gallery.xml. A
    // missing or empty key stops the program through Config's fatal dialog.
    try {
      theFileManager.writeXmlFile( theXML, new File(XMLfilePath) );
    }
    catch( AtacamaException e ) {
      theLogger.logWarning("The gallery XML file was not written to file. " + e.getMessage() );
    }
      }



}
