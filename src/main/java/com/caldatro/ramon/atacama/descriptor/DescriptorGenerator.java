package com.caldatro.ramon.atacama.descriptor;

import com.caldatro.ramon.atacama.config.Config;
import com.caldatro.ramon.atacama.entity.Photo;
import com.caldatro.ramon.atacama.file.FileManager;
import com.caldatro.ramon.atacama.log.Logger;
import com.caldatro.ramon.atacama.system.AtacamaException;

import java.io.File;
import java.util.Vector;

/**
 * Analyses all the photos in the photos images directory, and generates their descriptors.
 */

public class DescriptorGenerator {

  // Class members
  private static Config theConfig = null;
  /**
   * Static fields are reassigned by every constructor call, and all instances share them.
   */
  private static Logger theLogger = null;
  private static FileManager theFileManager = null;



  /**
   * Initializer.
   */
  public DescriptorGenerator() {
    theConfig = Config.getInstance();
    theLogger = Logger.getInstance();
    theFileManager = FileManager.getInstance();
  }



  /**
   * Starts the generator.
   * Goes through all photo directories generating photo descriptor for each.
   * For each photo directory a single descriptor is written.
   *
   * If any descriptor files were found with missing or invalid image entries,
   * then new descriptor files are written in their place.
   *
   * @param validate   If true, then descriptor files are not written, but instead verified for correctness
   *
   * @return   Number of invalid descriptors found, never negative
   */
  public int generate( boolean validate ) throws AtacamaException {

    String descFileAction;
    if (validate) {
      descFileAction = "Validating";
    }
    else {
      descFileAction = "Generating";
    }

    int totalInvalid = 0;

    String dirPath = theConfig.getString("common.dir.source.photos");  // Path to directory of subdirectories of photos to validate

    // Get full paths of all photo directories within the given photo directory
    String[] subdirPaths = theFileManager.listSubdirs(new File(dirPath));

    theLogger.logTrace(descFileAction + " all descriptors within " + dirPath );

    // Open existing descriptor file or generate a new one, for each photo directory
    Vector photo_vector = null;
    boolean haveDescs = false;
    for( int i = 0; i < subdirPaths.length; i++ ) {

      // Read all the photos in the current directory
      photo_vector = readPhotoDirectory( subdirPaths[i] );

      // readPhotoDirectory returns null, not an empty vector, when no files match.
      if ( photo_vector == null || photo_vector.size() < 1 ) {
      }
      else {  // If there are photos in the directory

        haveDescs = true;

        // Open existing descriptor file or generate a new one, for each photo directory
        DescriptorReader theParser = new DescriptorReader();
        String theDescFilename = theConfig.getString("descriptor.file.text.photo");

        // When the descriptor is missing it is counted as invalid, and it is only written when not
        // validating.
        if ( theParser.photoDescriptorExists(subdirPaths[i]) ) {  // If descriptor file already exists

          Vector descriptor_vector = theParser.readPhotoDescriptor( subdirPaths[i], false );

          boolean valid = theParser.validatePhotoVector(  photo_vector, descriptor_vector, validate );

          // If current descriptor file is valid, then skip to next photo directory
          if (valid) {
           // A valid descriptor is never rewritten, even in generate mode.
           continue;
          }

          // Descriptor is not valid, so increment invalids counter
          totalInvalid++;

          if (validate) {
            theLogger.logTrace("Descriptor needs updating in directory: "  + subdirPaths[i] );
          }
          else {
            theLogger.logTrace("Updating descriptor in directory: "  + subdirPaths[i] );
          }

          // Pass information from old descriptor to new descriptor vector and initialize new photo descriptions
          Vector descVector = (Vector)descriptor_vector.clone();
          // The clone is needed because passInfoToNewDesc nulls out matched entries of its first
          // argument. The original descriptor_vector stays complete for the backup below. Album
          // name, publish flag, primary flag and comment from the descriptor entries are copied onto
          // photo_vector's photos, which are then written as the new descriptor.
          if ( !passInfoToNewDesc ( descVector, photo_vector ) ) {
            theLogger.logWarning("Cannot pass all info from existing descriptor. Will create backup of descriptor "
                           + "in directory : " + subdirPaths[i] );

            // Write backup of descriptor file
            if (!validate) theParser.writePhotoDescriptor( descriptor_vector, subdirPaths[i], "photos" + "_backup.txt"  );
          }
        }

        else {  // If descriptor file does not exist
          // Increment invalids counter
          totalInvalid++;

          if (validate) {
            theLogger.logTrace("Missing descriptor in directory: "  + subdirPaths[i] );
          }
          else {
            theLogger.logTrace("Generating new descriptor in directory: "  + subdirPaths[i] );
          }
        }

        // Write new descriptor file
        if (!validate) theParser.writePhotoDescriptor( photo_vector, subdirPaths[i], theDescFilename );

      }

    } // end for

    if (!haveDescs) {
      theLogger.logError("There are no photos in the given photo directory.");
    }

    return totalInvalid;
  }



  /**
   * Method for passing information from an existing descriptor to a new one.
   * The method looks for possible matches between photos in the new photo vector and the photo
   * vector from the old descriptor. When a match is found, then the new vector is initialised
   * with the old information, but a new file size value is used.
   *
   * @param    old_vector
   * @param    new_vector
   *
   * @return   Function value as a boolean
   */
  public boolean passInfoToNewDesc( Vector old_vector, Vector new_vector ) {

    // First pass of analysis on the old vector

      // Look for matches of filesizes
    Photo new_photo = null;
    Photo old_photo = null;

    for( int i = 0; i < old_vector.size(); i++ ) {

      old_photo = (Photo)old_vector.elementAt( i );

      for( int j = 0; j < new_vector.size(); j++ ) {

        new_photo = (Photo)new_vector.elementAt( j );

        if ( old_photo.getFileSize().equals( new_photo.getFileSize() ) ) {
          new_photo.setAlbumName( old_photo.getAlbumName() );
          new_photo.setPublish( old_photo.getPublish() );
          new_photo.setPrimary( old_photo.getPrimary() );
          new_photo.setComment( old_photo.getComment() );
          // Eliminate this entry from the old descriptor, taking advantage of the
          // fact that the new filesize is being used for the updated descriptor
          old_vector.setElementAt( null, i );
        }
      }

    }

    // Second pass of analysis on the old vector

      // Look for matches of filenames
      // Iterate through the old descriptor
    for( int i = 0; i < old_vector.size(); i++ ) {

      // Skip entries that were eliminated in the first pass
      if ( old_vector.elementAt( i ) != null ) {

        old_photo = (Photo)old_vector.elementAt( i );

        for( int j = 0; j < new_vector.size(); j++ ) {

          new_photo = (Photo)new_vector.elementAt( j );

          if ( old_photo.getPhotoName().equals( new_photo.getPhotoName() ) ) {
            new_photo.setAlbumName( old_photo.getAlbumName() );
            new_photo.setPublish( old_photo.getPublish() );
            new_photo.setPrimary( old_photo.getPrimary() );
            new_photo.setComment( old_photo.getComment() );
            // Eliminate this entry from the old descriptor, taking advantage of the
            // fact that the new filesize is being used for the updated descriptor
            old_vector.setElementAt( null, i );
          }
        }
      }
    }

    // Analyse anything that might be left in the old vector
    for( int i = 0; i < old_vector.size(); i++ ) {
      // Skip entries that were eliminated in the previous passes
      if ( old_vector.elementAt( i ) != null ) {
        // Any entry left unmatched by both size and name means some information could not be
        // carried over.
        return false;
      }
    }

    // If all is clear, then the new vector has all the correct old info
    return true;
  }



  /**
   * Method for reading all photos within a directory.
   * Instantiates a separate photo object for every file in the directory.
   *
   * @param    dirPath   Full path to the directory from where to read the photos.
   *
   * @return   Vector of all the photo entities
   */
  public Vector readPhotoDirectory(String dirPath) {
    Photo photo = null;
    Vector photo_vector = null;

    // Get all the correct filetypes as the photos
    String filetypes = theConfig.getString("descriptor.filetypes");

    // Get the list of all the filepaths for photos of the given types in the given directory
    File theDir = new File(dirPath);
    String[] paths = theFileManager.findFiles( theDir, filetypes, false );

    // Returns null rather than an empty vector when no files are found.
    if ( paths.length > 0 ) {
      // Instantiate a vector of photo objects and initiate their data
      photo_vector = new Vector(paths.length);

      for( int i = 0; i < paths.length; i++ ) {
        photo = new Photo();
        photo.setPhotoName( (new File(paths[i]).getName()) );
        // New entries start unpublished and non-primary. The file size is the byte length as a
        // decimal string, for example "204800", and the album name is the directory's own name.
        photo.setPublish( "false" );
        photo.setPrimary( "false" );
        photo.setFileSize( ""+(new File(paths[i])).length() );
        photo.setAlbumName( ""+ theDir.getName() );
        // Add object to photo_vector collection
        photo_vector.add( i, photo );
      }
    }

    return photo_vector;
  }


}
