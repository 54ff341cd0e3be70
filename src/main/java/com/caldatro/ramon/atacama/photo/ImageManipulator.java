package com.caldatro.ramon.atacama.photo;

import com.caldatro.ramon.atacama.config.Config;
import com.caldatro.ramon.atacama.file.FileManager;
import com.caldatro.ramon.atacama.log.Logger;
import com.caldatro.ramon.atacama.system.AtacamaException;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.image.BufferedImage;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Extending Panel makes this an ImageObserver and provides getToolkit(), createImage() and a
 * component for MediaTracker, all of which are used below.
 */
public class ImageManipulator extends Panel
{
   private static Config theConfig = null;
   private static Logger theLogger = null;
   private static FileManager theFileManager = null;
   
   public ImageManipulator()
   {
      theConfig = Config.getInstance();
      theLogger = Logger.getInstance();
      theFileManager = FileManager.getInstance();
   }
   
   /**
    * Takes an image, resizes it, crops it (if the case), and writes it to a file.
    * The end result is always a squared image.
    * @param sourceFile Input image file path
    * @param targetFile Output image file path
    * @param squaredHeight height and width of the resulting square image.
    */
   public void resizeAndCropSquare(File sourceFile, File targetFile, int squaredHeight)
      throws AtacamaException
   {
      // A missing source is logged and thrown, so nothing is loaded from it.
      if (!sourceFile.exists())
      {
         theLogger.logError("The image to be resized doesn't exist: " + sourceFile);
         throw new AtacamaException("The image to be resized doesn't exist: " + sourceFile);
      }
      
      // getImage returns at once and loads pixels in the background. Until loadImage finishes,
      // getWidth and getHeight may return -1.
      Image image = getToolkit().getImage(sourceFile.getPath());
      
      loadImage(image);
      
      int xOrigin = 0;
      int yOrigin = 0;
      
      int squareHeight = squaredHeight;
      int squareWidth = squareHeight;
      
      int targetHeight;
      
      // if the image is wider than tall, crop the sides to make it squared
      
      if (image.getWidth(this) > image.getHeight(this))
      {
         targetHeight = squareHeight;
         // Example: a 1600x1200 source and a 100 square give targetWidth 100/1200*1600 = 133 and
         // xOrigin round((133-100)/2) = 17. Columns 17 to 116 are kept.
         int targetWidth = Math.round(new Float(targetHeight).floatValue()/new Float(image.getHeight(this)).floatValue() *
                  new Float(image.getWidth(this)).floatValue());
         
         // the x origin of the square will be the x at the center of the resulting larger image
         // minus half of the width of the square we want.
         
         xOrigin = Math.round(
               (new Float(targetWidth).floatValue() - 
                new Float(squareWidth).floatValue())/new Float(2).floatValue());
      }
      else
      {
         // scale so that the width matches the square; the crop keeps the top part
         targetHeight = squareHeight*image.getHeight(this)/image.getWidth(this);
      }
      
      // Example: for a 1200x1600 portrait and a 100 square, targetHeight is 100*1600/1200 = 133
      // with integer division. resizeImage then gives a width of round(133/1600*1200) = 100, and
      // yOrigin stays 0. A square source is scaled to exactly the square, with nothing cropped.
      Image tempImage = resizeImage(image, targetHeight);

      // crop image
      ImageFilter filter = new CropImageFilter(xOrigin, yOrigin, squareWidth, squareHeight);
      
      // The crop is applied lazily through the producer. The pixels exist only after
      // writeImageToFile loads croppedImg.
      ImageProducer producer = new FilteredImageSource(tempImage.getSource(), filter);
      
      Image croppedImg = createImage(producer);
      
      writeImageToFile(croppedImg, targetFile);
   }

   /**
    * Resizes an image to a passed height value.
    * @param sourceFile
    * @param targetFile
    * @param maxHeight Max allowed height. If the source image is over this value, the image gets resized.
    */
   public void resize(File sourceFile, File targetFile, int maxHeight)
      throws AtacamaException
   {
      if (!sourceFile.exists())
      {
         theLogger.logError("The image to be resized doesn't exist: " + sourceFile);
         throw new AtacamaException("The image to be resized doesn't exist: " + sourceFile);
      }
      
      Image image = getToolkit().getImage(sourceFile.getPath());
      
      loadImage(image);
      
      // Images already within maxHeight keep their size but are still re-encoded as JPEG at the
      // configured quality.
      if (image.getHeight(this) > maxHeight)
      {
         writeImageToFile(resizeImage(image, maxHeight), targetFile);
      }
      else
      {
         writeImageToFile(image, targetFile);
      }
   }

   /**
    * Resizes a passed image to the target height, keeping the aspect ratio of
    * the current image's height and width.
    * 
    * @param image
    * @param targetHeight
    */
   public Image resizeImage(Image image, int targetHeight)
   {
      // Get the width relative to the passed height, for a properly maintained aspect ratio

      int targetWidth = Math.round(
            new Float(targetHeight).floatValue()/
            new Float(image.getHeight(this)).floatValue() * 
            new Float(image.getWidth(this)).floatValue()
            );
   
      // getScaledInstance scales lazily, so the returned image must be loaded before its size is
      // read.
      return (image.getScaledInstance(targetWidth, targetHeight, Image.SCALE_SMOOTH));
   } 

   /**
    * Writes an Image object to a JPG File.
    * It will overwrite any contents already present at the File.
    * @param image
    * @param targetFile
    * @throws AtacamaException
    */
   private void writeImageToFile(Image image, File targetFile) throws AtacamaException
   {
      // The width and height are only valid once the image is fully loaded.
      loadImage(image);
      
      int width  = image.getWidth(this);
      int height = image.getHeight(this);

      BufferedImage bufferedImage = null;
      
      // Buffer the image
      try
      {
         // TYPE_INT_RGB has no alpha channel, so any transparency is lost. The constructor throws
         // IllegalArgumentException for a width or height of zero or less, as an image that failed
         // to load has.
         bufferedImage = new BufferedImage(width, height,
                  BufferedImage.TYPE_INT_RGB);
      }
      catch (IllegalArgumentException e)
      {
         throw new AtacamaException("Failed to load the image to write to file : " +
               targetFile.getPath() + " : " + e.toString(), e);
      }
      
      // Draw the image
      bufferedImage.createGraphics().drawImage(image, 0, 0, this);
      
      // FileOutputStream truncates any existing target file. It is closed when the try ends.
      try (FileOutputStream targetStream = new FileOutputStream(targetFile))
      {
         JPEGImageEncoder encoder=JPEGCodec.createJPEGEncoder(targetStream);
         
         JPEGEncodeParam param=encoder.getDefaultJPEGEncodeParam(bufferedImage);
         
         // Encode image quality.
         param.setQuality(theConfig.getFloat("photo.jpeg.quality"), true);
         
         encoder.setJPEGEncodeParam(param);
         
         encoder.encode(bufferedImage);
      }
      catch (IOException e)
      {
         theLogger.logError("Failed to write resized image to file : " +
               targetFile.getPath(), e);
         throw new AtacamaException("Failed to write resized image to file : " +
               targetFile.getPath() + " : " + e.toString(), e);
      }      
   }
   
   /**
    * Waits until the image, which is loaded asynchronously, has been fully loaded.
    * @param image
    */
   private void loadImage(Image image)
   {
      try
      {
          MediaTracker mediaTracker = new MediaTracker(this);
          mediaTracker.addImage(image, 0);
          // This blocks until the image has finished loading or failed. A failure only produces a
          // warning, and the caller continues with whatever was loaded.
          mediaTracker.waitForID(0);
      }
      catch(Exception e)
      {
         theLogger.logWarning("Failed to load the image: " + e.toString());
      }    
   }
}
