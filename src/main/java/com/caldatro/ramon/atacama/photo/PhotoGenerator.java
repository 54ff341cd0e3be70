package com.caldatro.ramon.atacama.photo;

import com.caldatro.ramon.atacama.config.Config;
import com.caldatro.ramon.atacama.entity.Album;
import com.caldatro.ramon.atacama.entity.Photo;
import com.caldatro.ramon.atacama.file.FileManager;
import com.caldatro.ramon.atacama.log.Logger;
import com.caldatro.ramon.atacama.system.AtacamaException;

import java.io.File;
import java.util.Vector;

/**
 * Photo generation: resizes, crops and copies the album photos into the target
 * photo directories.
 */
public class PhotoGenerator
{
   private static Config theConfig = null;
   private static Logger theLogger = null;
   private static FileManager theFileManager = null;

//--------------------------------------------------------------------------------
   
   public PhotoGenerator()
   {
      theConfig = Config.getInstance();
      theLogger = Logger.getInstance();
      theFileManager = FileManager.getInstance();
   }
   
//--------------------------------------------------------------------------------

   /**
    * Photo generation.
    * Generates the large photos, the thumbnails and the album thumbnail of every album.
    * Non-JPG files are only copied to the large photo dir.
    * @param albums
    * @throws AtacamaException
    */
   public void generate(Vector albums) throws AtacamaException
   {
      // The heights are read once per run and apply to every album.
      int thumbHeight = theConfig.getInt("photo.thumb.height");
      int largeHeight = theConfig.getInt("photo.height");
      int albumThumbHeight = theConfig.getInt("photo.thumb.album.height");
      
      ImageManipulator imageManipulator = new ImageManipulator();
      
      for (int i = 0; i < albums.size(); i++)
      {
         Album album = (Album)albums.elementAt(i);
         
         // in case there are no photos in this album.
         if (album.getPhotos() == null || album.getPhotos().size() == 0)
         {
            theLogger.logWarning("No photos to resize for album '" + 
                  album.getAlbumName() + "'.");
            // Empty albums are skipped entirely, including their album thumbnail.
            continue;
         }
         
         // Paths below are built by plain concatenation, so this directory and the
         // photo.dir.target.photo.* settings must end with a separator for the photo name to land
         // inside them.
         String albumPhotoResourcesDir = theConfig.getAlbumPhotosDir(album, false);
         
         // create album dir and its large and thumb subdirectories in case they're not there;
         // mkdirs leaves an existing directory as it is.
         (new File(albumPhotoResourcesDir + theConfig.getString("photo.dir.target.photo.large"))).mkdirs();
         (new File(albumPhotoResourcesDir + theConfig.getString("photo.dir.target.photo.thumb"))).mkdirs();
         
         // Process album thumbnail
         File albumBigThumb = new File(albumPhotoResourcesDir +
               theConfig.getString("photo.image.album.thumb"));
         
         Photo primaryPhoto = album.getPrimaryPhoto();
         
         // only JPG photos get an album thumbnail
         if (theFileManager.isFileType(new File(primaryPhoto.getPhotoName()), "JPG"))
         {         
            // resize image if it's not a big thumb or we're forcing it.
            if (!albumBigThumb.exists() || theConfig.getBool("photo.overwrite"))
            {
               // The album thumbnail is cut from the primary photo's source file, not from its
               // resized copy.
               File albumBigThumbFile = new File(primaryPhoto.getPhotoFilePath());
               
               imageManipulator.resizeAndCropSquare(albumBigThumbFile, albumBigThumb,
                     albumThumbHeight);
            }
         }
         
         // Process contents
         for (int j = 0; j < album.getPhotos().size(); j ++)
         {
            Photo photo = (Photo) album.getPhotos().elementAt(j);
            
            String photoPath = photo.getPhotoFilePath();
            
            File source = new File(photoPath);
            
            File largeImage = new File(albumPhotoResourcesDir +
                  theConfig.getString("photo.dir.target.photo.large") + photo.getPhotoName());

            // A non-JPG shouldn't be resized, only copied to the large photo dir.
            if (!theFileManager.isFileType(new File(photo.getPhotoName()), "JPG"))
            {
               
               // Non-JPG files are copied on every run, whatever photo.overwrite says, and get no
               // thumbnail.
               theFileManager.copyFile(source, largeImage);
               
               // skip resizing process for thumb
               continue;
            }            

            File thumbImage = new File(albumPhotoResourcesDir +
                  theConfig.getString("photo.dir.target.photo.thumb") + photo.getPhotoName());

            // resize
            if (!largeImage.exists() || theConfig.getBool("photo.overwrite"))
            {
               // Existing output is kept unless photo.overwrite is set, so a rerun only processes
               // photos that have no output yet.
               theLogger.logTrace("Resizing album: '" + album.getAlbumName() + 
                     "' photo: '" + photo.getPhotoName() + "'");
               imageManipulator.resize(source, largeImage, largeHeight);
            }
            
            // generate thumb
            if (!thumbImage.exists() || theConfig.getBool("photo.overwrite"))
            {
               // The thumbnail is made from the source, so it does not depend on whether the large
               // image was regenerated.
               imageManipulator.resizeAndCropSquare(source, thumbImage, thumbHeight);
            }
         }
      }
   }
}
