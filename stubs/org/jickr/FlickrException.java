/*
 * Stand-in for the exception of the Flickr client library, thrown by the local stand-in store of
 * this folder (see Store) for an unknown id, a missing file or a store that can't be read.
 */
package org.jickr;

public class FlickrException extends Exception
{
   public FlickrException(String message)
   {
      super(message);
   }

   public FlickrException(String message, Throwable cause)
   {
      super(message, cause);
   }
}
