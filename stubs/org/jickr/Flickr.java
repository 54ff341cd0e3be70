/*
 * Stand-in for the Flickr client's settings: the API key and shared secret that must be set before
 * any lookup in the local stand-in store (see Store).
 */
package org.jickr;

public class Flickr
{
   private static String apiKey = null;
   private static String sharedSecret = null;

   public static void setApiKey(String key)
   {
      apiKey = key;
   }

   public static void setSharedSecret(String secret)
   {
      sharedSecret = secret;
   }

   static void checkKeys() throws FlickrException
   {
      if (apiKey == null || sharedSecret == null)
      {
         throw new FlickrException("The API key and shared secret must be set first.");
      }
   }
}
