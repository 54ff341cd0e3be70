/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGEncodeParam: holds the quality that JPEGImageEncoder
 * hands on to the javax.imageio JPEG writer.
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam
{
   private float quality = 0.75f;

   JPEGEncodeParam()
   {
   }

   /**
    * @param quality between 0.0 and 1.0
    * @param forceBaseline kept for the caller; the javax.imageio writer always writes baseline
    */
   public void setQuality(float quality, boolean forceBaseline)
   {
      this.quality = quality;
   }

   float getQuality()
   {
      return quality;
   }
}
