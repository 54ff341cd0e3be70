package com.caldatro.ramon.atacama.descriptor;

import com.caldatro.ramon.atacama.config.Config;
import com.caldatro.ramon.atacama.entity.Album;
import com.caldatro.ramon.atacama.entity.Photo;
import com.caldatro.ramon.atacama.file.FileManager;
import com.caldatro.ramon.atacama.log.Logger;
import com.caldatro.ramon.atacama.system.AtacamaException;

import java.io.File;
import java.util.Vector;

public class DescriptorReader {

  // Class members
  private static Config theConfig = null;
  private static Logger theLogger = null;
  private static FileManager theFileManager = null;



  /**
   * Initializer.
   */
  public DescriptorReader() {
    theConfig = Config.getInstance();
    theLogger = Logger.getInstance();
    theFileManager = FileManager.getInstance();
  }



  /**
   * Reads the two files for the operation of read-gallery.
   *
   * @return   Vector of albums containing vectors of their photos
   */
  public Vector readGallery() throws AtacamaException {
    Photo photo       = null;
    Album  album       = null;
    Vector photoCollection  = null;
    Vector albumCollection = readAlbumDescriptor( theConfig.getString("descriptor.file.text.album") );

    if ( albumCollection == null || albumCollection.size() < 1 ) {
      theLogger.logError("There are no albums in your album descriptor file. "
                     + "Either select a new file, or edit the existing album descriptor file.");
    }

    photoCollection = readPhotoDescriptors( theConfig.getString("common.dir.source.photos") );

    if ( photoCollection == null || photoCollection.size() < 1 ) {
      theLogger.logError("There are no photo descriptors in the photos directory. "
                     + "Either generate new photo descriptors, or select another photo directory.");
    }

    // Match photoCollection entries to their corresponding album
    photo   = null;
    album   = null;
    for( int photo_ix = 0; photo_ix < photoCollection.size(); photo_ix++ ) {

      photo = (Photo)photoCollection.elementAt( photo_ix );

      for( int album_ix = 0; album_ix < albumCollection.size(); album_ix++ ) {

        album = (Album)albumCollection.elementAt( album_ix );

        // Removing shifts later albums down one index, so the index is decremented to avoid
        // skipping the next album.
        if ( !(new Boolean(album.getPublish())).booleanValue() ){
          albumCollection.remove(album);
          // Stay on the same index, which now holds the next album
          album_ix--;
        }
        else if ( photo.getAlbumName().equalsIgnoreCase( album.getAlbumName() ) ) {
          // If this photo belongs to the current album, then add to album's collection
          album.getPhotos().add( photo );
        }

      }
    }

    return albumCollection;
  }



  /**
   * Reads the photo descriptors.
   * Skips to the next line if any lines cannot be instantiated into a Photo object.
   * An error is logged for each line from the files that fails during instantiation into a Photo object.
   * The collection will contain all the successfully instantiated Photo objects.
   *
   * @param    photoDir  Directory in which descriptor files are searched recursively
   *
   * @return   Vector of all the photo entities
   */
  public Vector readPhotoDescriptors( String photoDir ) throws AtacamaException {

    theLogger.logTrace("Reading photo descriptors from " + photoDir );

    String filetype = null;

    // Get the name of the photo descriptor files
    filetype = theConfig.getString("descriptor.file.text.photo");

    // Get the list of all the photo descriptor files in the whole directory tree
    String[] paths = theFileManager.findFiles( new File(photoDir), filetype, true);

    // Read and store the photo descriptor data into a vector
    Vector photoCollection = new Vector();

    for( int path_ix = 0; path_ix < paths.length; path_ix++ ) {

      // Read individual descriptor file into a string array
      String[] lines = theFileManager.readTextFile( new File(paths[path_ix]) );
      Photo thePhoto = null;

      // Parse the file, assigning each line to a photo object
      for( int line_ix = 0; line_ix < lines.length; line_ix++ ) {
        try {
          // A line the Photo constructor rejects is logged with its 1-based line number and
          // skipped. The remaining lines are still read.
          thePhoto = new Photo( lines[ line_ix ] );
          // Unpublished photos are parsed but left out of the gallery collection.
          if ( (new Boolean(thePhoto.getPublish())).booleanValue() ) {  // If photo is to be included in gallery
            String directory = (new File(paths[path_ix])).getParent();
            // The path is resolved against the descriptor file's own directory, not photoDir.
            thePhoto.setPhotoFilePath( (new File(directory, thePhoto.getPhotoName())).getPath() );
            photoCollection.add( thePhoto );
          }
        }
        catch( Exception e ) {
          // Log error.
          theLogger.logError("Photo descriptor has error in line " + (line_ix+1) + ": "+ paths[path_ix], e );
        }
      }

    }

    return photoCollection;
  }



  /**
   * Reads a single photo descriptor file.
   * Skips to the next line if any lines cannot be instantiated into a Photo object.
   * An error is logged for each line from the file that fails during instantiation into a Photo object.
   * The collection will contain all the successfully instantiated Photo objects.
   *
   * @param    dirPath         The path to the photo directory containing the descriptor file
   * @param    verbose         Will output comments to user
   *
   * @return   Vector
   */
  public Vector readPhotoDescriptor( String dirPath, final boolean verbose ) throws AtacamaException {

    if (verbose) theLogger.logTrace("Reading photo descriptor from. " + dirPath );

    // Read individual descriptor file into a string array
    String PhotoDescFileName  = theConfig.getString("descriptor.file.text.photo");
    String[] lines = theFileManager.readTextFile( new File(dirPath, PhotoDescFileName) );

    if (lines == null || lines.length < 1) {
      theLogger.logError("Empty descriptor file: " + dirPath );
    }

    // Parse the file, assigning each line to a photo object
    Vector descriptor_vector = new Vector();
    Photo thePhoto = null;
    for( int line_ix = 0; line_ix < lines.length; line_ix++ ) {
      try {
        thePhoto = new Photo( lines[ line_ix ] );
        thePhoto.setPhotoFilePath( (new File(dirPath, thePhoto.getPhotoName())).getPath() );
        descriptor_vector.add( thePhoto );
      }
      catch( Exception e ) {
        // Log error.
        theLogger.logError("Error in photo descriptor line " + (line_ix+1)+ " : " + dirPath, e );
      }
    }

    return descriptor_vector;
  }



  /**
   * Reads a the album descriptor file.
   * Skips to the next line if any lines cannot be instantiated into an Album object.
   * The collection will contain all the successfully instantiated Album objects.
   *
   * @param    path         Path to the album descriptor file
   *
   * @return   Vector
   */
  public Vector readAlbumDescriptor( String path ) throws AtacamaException {

    theLogger.logTrace("Reading album descriptor from. " + path );

    String[] lines = theFileManager.readTextFile( new File(path) );

    // Parse the file, assigning each line to an album object
    Vector descriptor_vector = new Vector();
    Album theAlbum = null;

    for( int line_ix = 0; line_ix < lines.length; line_ix++ ) {
      // Blank or whitespace-only lines are skipped silently. Other unparseable lines are logged
      // and skipped.
      if ( !lines[ line_ix ].trim().equals("") ) {  // Allow empty lines in the album descriptor
        try {
          theAlbum = new Album( lines[ line_ix ] );
          descriptor_vector.add( theAlbum );
        }
        catch( Exception e ) {
          // Log error.
          theLogger.logError("Error in album descriptor line " + (line_ix+1) + " : " + path + " : " + e.toString() );
        }
      }
    }

    return descriptor_vector;
  }



  /**
   * Compares all the photos in the photo vector with those in a photo vector from a descriptor file.
   * Signals a difference when one of them is not in the other, or when their file sizes are different.
   *
   * @param    photo_vector
   * @param    descriptor_vector
   * @param    verbose         Will output comments to user
   *
   * @return   boolean indicating if they are the same
   */
  public boolean validatePhotoVector( Vector photo_vector, Vector descriptor_vector, final boolean verbose ) {
    boolean valid = true;

    // If there are more or less photos in the vectors, then return false
    if (photo_vector.size() != descriptor_vector.size()) {
      if (verbose) {
        theLogger.logWarning("Number of photos do not match.");
      }
      return false;
    }

    // Compare all the photos from the two photo vectors
    Photo photoA = null;
    Photo photoB = null;
    // The loop does not stop at the first difference, so every differing line is reported when
    // verbose.
    for( int i = 0; i < photo_vector.size(); i++ ) {

      photoA = (Photo)photo_vector.elementAt( i );
      photoB = (Photo)descriptor_vector.elementAt( i );

      // Compare the two photos
      String difference = null;
      // Name is checked before size, so at most one difference is reported per pair.
      if ( !photoA.getPhotoName().equals( photoB.getPhotoName() ) ) {
        valid = false;
        difference = "Name";
      }
      else if ( !photoA.getFileSize().equals( photoB.getFileSize() ) ) {
        valid = false;
        difference = "File size";
      }

      if (verbose && difference != null) {
        theLogger.logWarning(difference + " of photo '" + photoA.getPhotoName() +
                       "' differs from photo in descriptor line " + (i + 1));
      }
    }

    return valid;
  }




  /**
   * Compares a single pair of photo vectors.
   * Signals a difference when the vectors are different in any of their contents.
   *
   * @param    photo_vector
   * @param    descriptor_vector
   * @param    verbose         Will output comments to user
   *
   * @return   Function value as a boolean
   */
  public boolean comparePhotoVectors( Vector photo_vector, Vector descriptor_vector, final boolean verbose ) {
    boolean same = true;

    // If there are more or less photos in the vectors, then return false
    if (photo_vector.size() != descriptor_vector.size()) {
      if (verbose) {
        theLogger.logWarning("Number of photos do not match.");
      }
      return false;
    }

    // Compare all the photos from the two photo vectors
    Photo photoA = null;
    Photo photoB = null;
    for( int i = 0; i < photo_vector.size(); i++ ) {
 
      photoA = (Photo)photo_vector.elementAt( i );
      photoB = (Photo)descriptor_vector.elementAt( i );

      if ( !photoA.equals( photoB ) ) {
        same = false;
        // The first unequal pair decides the result.
        break;
      }
    }

    return same;
  }


  /**
   * Indicates whether there is a photo descriptor for the given directory.
   * @return   boolean indicating whether there is such a descriptor file
   */
  public boolean photoDescriptorExists( String dirPath ) {
    File theDescriptor = new File( dirPath, theConfig.getString( "descriptor.file.text.photo" ) );
    return theDescriptor.exists();
  }




  /**
   * Method for writing a file with photo descriptor data for the photos in the given vector.
   */
  public void writePhotoDescriptor( final Vector theVector, final String outputDir, final String fileName ) throws AtacamaException {

    // String buffer to contain all text data before being written to file
    StringBuffer buffer = new StringBuffer();

    // Format the data from the Photo vector in a String object
    Photo thePhoto = null;
    for( int i = 0; i < theVector.size(); i++ ) {
      thePhoto = (Photo)theVector.elementAt(i);
      buffer.append( thePhoto.toString() + "\n" );
    }

    theFileManager.writeTextFile( new File(outputDir, fileName), buffer.toString(), true );
  }



  /**
   * Method for writing a file with album descriptor data.
   */
  public void writeAlbumDescriptor( final Vector theVector, final String outputDir, final String fileName ) throws AtacamaException {

    // String buffer to contain all text data before being written to file
    StringBuffer buffer = new StringBuffer();

    // Format the data from the Album vector in a String object
    Album theAlbum = null;
    for( int i = 0; i < theVector.size(); i++ ) {
      theAlbum = (Album)theVector.elementAt(i);
      buffer.append( theAlbum.toString() + "\n" );
    }

    theFileManager.writeTextFile( new File(outputDir, fileName), buffer.toString(), true );
  }



}
