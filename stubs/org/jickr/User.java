/*
 * Stand-in for a Flickr user of the local stand-in store (see Store), which holds one account.
 */
package org.jickr;

import java.util.ArrayList;
import java.util.List;

public class User
{
   private final String email;

   User(String email)
   {
      this.email = email;
   }

   public static User findByEmail(String email) throws FlickrException
   {
      Flickr.checkKeys();
      return new User(email);
   }

   public String getProfileURL()
   {
      return Store.dir().getAbsoluteFile().toURI() + "?user=" + email;
   }

   public List<PhotoSet> getPhotoSets() throws FlickrException
   {
      List<PhotoSet> sets = new ArrayList<PhotoSet>();
      for (String id : Store.list(Store.load(), "sets"))
      {
         sets.add(new PhotoSet(id));
      }
      return sets;
   }
}
