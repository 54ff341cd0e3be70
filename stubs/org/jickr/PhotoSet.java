/*
 * Stand-in for a Flickr photo set, read from and written to the local stand-in store (see Store).
 */
package org.jickr;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Reads and writes sets in the local properties file kept by Store, loading it on each call and
 * saving it whole after each change, unlike the jickr library, which sends these calls to the
 * Flickr web service.
 */
public class PhotoSet
{
   private final String id;

   PhotoSet(String id)
   {
      this.id = id;
   }

   public String getID()
   {
      return id;
   }

   public String getTitle() throws FlickrException
   {
      return Store.get(Store.load(), "set." + id + ".title");
   }

   public static PhotoSet create(String title, String description, Photo primary) throws FlickrException
   {
      Properties state = Store.load();
      Store.get(state, "photo." + primary.getID() + ".file");
      String id = Store.newId(state);
      state.setProperty("set." + id + ".title", title);
      state.setProperty("set." + id + ".description", description);
      state.setProperty("set." + id + ".primary", primary.getID());
      state.setProperty("set." + id + ".photos", primary.getID());
      List<String> sets = Store.list(state, "sets");
      sets.add(id);
      state.setProperty("sets", String.join(",", sets));
      Store.save(state);
      return new PhotoSet(id);
   }

   /** Replaces the photos of this set. The primary photo must be one of them. */
   public void setPhotos(Photo primary, List<Photo> photos) throws FlickrException
   {
      Properties state = Store.load();
      Store.get(state, "set." + id + ".title");
      List<String> ids = new ArrayList<String>();
      for (Photo photo : photos)
      {
         Store.get(state, "photo." + photo.getID() + ".file");
         ids.add(photo.getID());
      }
      if (!ids.contains(primary.getID()))
      {
         throw new FlickrException("The primary photo " + primary.getID() + " is not in the set " + id);
      }
      state.setProperty("set." + id + ".primary", primary.getID());
      state.setProperty("set." + id + ".photos", String.join(",", ids));
      Store.save(state);
   }

   public static PhotoSet findByID(String id) throws FlickrException
   {
      Store.get(Store.load(), "set." + id + ".title");
      return new PhotoSet(id);
   }

   /** The given sets come first, in the given order; any others keep their order after them. */
   public static void orderSets(List<PhotoSet> sets) throws FlickrException
   {
      Properties state = Store.load();
      List<String> order = new ArrayList<String>();
      for (PhotoSet set : sets)
      {
         Store.get(state, "set." + set.getID() + ".title");
         order.add(set.getID());
      }
      for (String id : Store.list(state, "sets"))
      {
         if (!order.contains(id))
         {
            order.add(id);
         }
      }
      state.setProperty("sets", String.join(",", order));
      Store.save(state);
   }
}
