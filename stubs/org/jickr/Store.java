/*
 * Stand-in for the Flickr service: the state that the stand-in client of this folder reads and
 * writes, kept in a local folder named by the system property jickr.store (default: flickr-store
 * in the working directory). store.properties holds the photos, the sets with their title,
 * description, primary photo and photos, the order of the sets and the permission granted to this
 * store; photos/ holds the uploaded files.
 */
package org.jickr;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

class Store
{
   static File dir()
   {
      return new File(System.getProperty("jickr.store", "flickr-store"));
   }

   static Properties load() throws FlickrException
   {
      Properties state = new Properties();
      File file = new File(dir(), "store.properties");
      if (file.exists())
      {
         try (InputStream in = new FileInputStream(file))
         {
            state.load(in);
         }
         catch (IOException e)
         {
            throw new FlickrException("Could not read the store " + file, e);
         }
      }
      return state;
   }

   static void save(Properties state) throws FlickrException
   {
      File file = new File(dir(), "store.properties");
      dir().mkdirs();
      try (OutputStream out = new FileOutputStream(file))
      {
         state.store(out, "Flickr stand-in store");
      }
      catch (IOException e)
      {
         throw new FlickrException("Could not write the store " + file, e);
      }
   }

   static String newId(Properties state)
   {
      int id = Integer.parseInt(state.getProperty("next.id", "1"));
      state.setProperty("next.id", String.valueOf(id + 1));
      return String.valueOf(id);
   }

   /** The value of a key that must be there, such as the title of a set. */
   static String get(Properties state, String key) throws FlickrException
   {
      String value = state.getProperty(key);
      if (value == null)
      {
         throw new FlickrException("Not found: " + key.substring(0, key.lastIndexOf('.')));
      }
      return value;
   }

   static List<String> list(Properties state, String key)
   {
      List<String> ids = new ArrayList<String>();
      for (String id : state.getProperty(key, "").split(","))
      {
         if (!id.isEmpty())
         {
            ids.add(id);
         }
      }
      return ids;
   }
}
