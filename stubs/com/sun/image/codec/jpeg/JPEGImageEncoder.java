/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGImageEncoder: writes a real JPEG at the quality of its
 * JPEGEncodeParam, through the JPEG writer of javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class JPEGImageEncoder
{
   private final OutputStream destination;
   private JPEGEncodeParam param = new JPEGEncodeParam();

   JPEGImageEncoder(OutputStream destination)
   {
      this.destination = destination;
   }

   /**
    * This ignores the image and gives quality 0.75 alone; the Sun codec built its defaults from
    * the image's colour model.
    */
   public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image)
   {
      return new JPEGEncodeParam();
   }

   public void setJPEGEncodeParam(JPEGEncodeParam param)
   {
      this.param = param;
   }

   public void encode(BufferedImage image) throws IOException
   {
      ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
      ImageWriteParam writeParam = writer.getDefaultWriteParam();
      writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
      writeParam.setCompressionQuality(param.getQuality());

      ImageOutputStream output = ImageIO.createImageOutputStream(destination);
      try
      {
         writer.setOutput(output);
         writer.write(null, new IIOImage(image, null, null), writeParam);
      }
      finally
      {
         writer.dispose();
         output.close();
      }
      destination.flush();
   }
}
