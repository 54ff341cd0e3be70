/*
 * Stand-in for a Flickr photo: create copies the file into the local stand-in store (see Store)
 * and gives the new photo's id.
 */
package org.jickr;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Properties;

/**
 * Unlike the jickr library, where Flickr assigns the id on upload, this stub takes ids from the
 * store's next.id counter, starting at 1.
 */
public class Photo
{
   private final String id;

   public Photo(String id)
   {
      this.id = id;
   }

   public String getID()
   {
      return id;
   }

   public static Photo create(File file, String title, String description, String tags,
         boolean isPublic, boolean isFriend, boolean isFamily) throws FlickrException
   {
      if (!file.isFile())
      {
         throw new FlickrException("No such file: " + file);
      }
      Properties state = Store.load();
      String id = Store.newId(state);
      File photos = new File(Store.dir(), "photos");
      photos.mkdirs();
      try
      {
         Files.copy(file.toPath(), new File(photos, id + "_" + file.getName()).toPath());
      }
      catch (IOException e)
      {
         throw new FlickrException("Could not upload " + file, e);
      }
      state.setProperty("photo." + id + ".file", id + "_" + file.getName());
      state.setProperty("photo." + id + ".title", title);
      state.setProperty("photo." + id + ".description", description);
      state.setProperty("photo." + id + ".tags", tags);
      state.setProperty("photo." + id + ".public", String.valueOf(isPublic));
      state.setProperty("photo." + id + ".friend", String.valueOf(isFriend));
      state.setProperty("photo." + id + ".family", String.valueOf(isFamily));
      Store.save(state);
      return new Photo(id);
   }
}
