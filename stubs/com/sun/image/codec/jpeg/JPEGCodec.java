/*
 * Stand-in for the JPEG codec that older JDKs shipped as com.sun.image.codec.jpeg and that later
 * JDKs dropped. Only the members that photo/ImageManipulator calls are here; the encoding itself is
 * handed on to the JPEG writer of javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec
{
   public static JPEGImageEncoder createJPEGEncoder(OutputStream destination)
   {
      return new JPEGImageEncoder(destination);
   }
}
