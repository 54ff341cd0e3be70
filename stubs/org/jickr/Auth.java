/*
 * Stand-in for the Flickr sign-in. No service is asked: a store (see Store) is authorised once
 * authenticate() has been done for it after getAuthURL, and keeps the level it was granted.
 */
package org.jickr;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Properties;

public class Auth
{
   private static User authUser = null;

   public static void setDefaultAuthUser(User user)
   {
      authUser = user;
   }

   public static void setAuthContext(User user)
   {
      authUser = user;
   }

   public static boolean isAuthenticated(User user, Permission perms) throws FlickrException
   {
      return getPermLevel(user).compareTo(perms) >= 0;
   }

   public static Permission getPermLevel(User user) throws FlickrException
   {
      return Permission.valueOf(Store.load().getProperty("auth.granted", "NONE"));
   }

   /** Records the level asked for and gives the local page that asks the user for it. */
   public static String getAuthURL(Permission perms) throws FlickrException
   {
      Properties state = Store.load();
      state.setProperty("auth.requested", perms.name());
      Store.save(state);
      File page = new File(Store.dir(), "auth.html");
      try (Writer out = new FileWriter(page))
      {
         out.write("<html><body><p>Atacama asks for " + perms + " access to the photo store "
               + Store.dir().getAbsolutePath() + ".</p></body></html>\n");
      }
      catch (IOException e)
      {
         throw new FlickrException("Could not write " + page, e);
      }
      return page.getAbsoluteFile().toURI().toString();
   }

   /** Grants the level last asked for through getAuthURL. */
   public static User authenticate() throws FlickrException
   {
      Properties state = Store.load();
      String requested = state.getProperty("auth.requested");
      if (requested == null)
      {
         throw new FlickrException("No access was asked for: getAuthURL comes first.");
      }
      state.setProperty("auth.granted", requested);
      Store.save(state);
      return authUser;
   }
}
