/*
 * Drives the gallery generation panel: each test opens it from the menu, presses its buttons and
 * checks the settings, labels and files that result. Tests that repoint a setting put the
 * workspace value back at the end, since every test shares the same settings object.
 */
package com.caldatro.ramon.atacama.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldatro.ramon.atacama.Workspace;
import com.caldatro.ramon.atacama.config.Config;

import java.awt.Label;
import java.io.File;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Generate gallery panel, driven through its buttons' listener. */
class GenerateGalleryPanelTest extends GuiTest
{
   static Config config;

   @BeforeAll
   static void settings() throws Exception
   {
      config = Config.getInstance();
   }

   @BeforeEach
   void show()
   {
      Gui.menu("Generate gallery...");
   }

   static boolean labelShows(String text)
   {
      for (Label label : Gui.all(Gui.frame, Label.class))
      {
         // The text is trimmed, so spaces padding a label's text do not matter.
         if (label.getText().trim().equals(text))
         {
            return true;
         }
      }
      return false;
   }

   @Test
   void changePhotoDirectoryAndTargetPathFromTheDirectoryDialog() throws Exception
   {
      new File(ws.dir, "more photos").mkdirs();
      String photos = config.getString("common.dir.source.photos");
      CompletableFuture<List<String>> chosen = Gui.chooseDirectory("more photos");
      Gui.press(Gui.button(Gui.frame, "   Change photo directory   "));
      assertEquals(1, chosen.get().size());
      assertEquals(new File(ws.dir, "more photos").getPath() + File.separator, config.getString("common.dir.source.photos"));
      // The photo directory label shows the path without the trailing separator that the setting
      // keeps.
      assertTrue(labelShows(new File(ws.dir, "more photos").getPath()));
      config.setProperty("common.dir.source.photos", photos);

      new File(ws.dir, "web").mkdirs();
      chosen = Gui.chooseDirectory("web");
      Gui.press(Gui.button(Gui.frame, "Change gallery target path "));
      assertEquals(1, chosen.get().size());
      assertEquals(new File(ws.dir, "web").getPath() + File.separator, config.getString("common.dir.target.gallery"));
      // The target path label, unlike the photo directory label, shows the trailing separator.
      assertTrue(labelShows(new File(ws.dir, "web").getPath() + File.separator));
      config.setProperty("common.dir.target.gallery", ws.gallery.getPath() + "/");
   }

   @Test
   void changeAlbumsDescriptorFromTheFileDialog() throws Exception
   {
      File other = ws.write(new File(ws.dir, "other albums.txt"), "Rome;true;false;2011;Italy;June;Eternal");
      String albums = config.getString("descriptor.file.text.album");
      CompletableFuture<List<String>> chosen = Gui.chooseFile(other);
      Gui.press(Gui.button(Gui.frame, "Change albums descriptor"));
      assertEquals(1, chosen.get().size());
      assertEquals(other.getPath(), config.getString("descriptor.file.text.album"));
      assertTrue(labelShows(other.getPath()));
      config.setProperty("descriptor.file.text.album", albums);
   }

   @Test
   void saveOptionsWritesTheFieldsToTheSettingsFile() throws Exception
   {
      // The quality field is found by its current text, the configured photo.jpeg.quality; Save
      // options must write the new value to the properties file.
      Gui.field(Gui.frame, config.getString("photo.jpeg.quality")).setText("0.5");
      Gui.press(Gui.button(Gui.frame, "Save options"));
      assertEquals("0.5", Workspace.load(ws.properties).getProperty("photo.jpeg.quality"));
   }

   @Test
   void generateThenViewGallery() throws Exception
   {
      // View gallery stays disabled until a gallery has been generated.
      assertFalse(Gui.button(Gui.frame, "View gallery").isEnabled());
      Gui.press(Gui.button(Gui.frame, "Generate gallery"));
      assertTrue(new File(ws.gallery, "index.html").isFile());
      // Rome, though password protected, is generated; album folders are named year-country-month,
      // then the album name.
      assertTrue(new File(ws.gallery, "albums/2011-Italy-June Rome/photos/large/D.jpg").isFile());
      assertTrue(new File(ws.gallery, "albums/2010-Spain-May Madrid/html/A.html").isFile());
      assertTrue(Gui.button(Gui.frame, "View gallery").isEnabled());

      Gui.press(Gui.button(Gui.frame, "View gallery"));
      // opened() polls the log of opened URLs for up to about five seconds (100 tries, 50 ms
      // apart) for the index page's canonical path.
      assertTrue(Workspace.opened(new File(ws.gallery, "index.html").getCanonicalPath()));
   }

   @Test
   void compareThenSyncWithFlickr() throws Exception
   {
      // Comparing brings up two dialogs, each answered OK.
      CompletableFuture<List<String>> signIn = Gui.answer("OK", 2);
      Gui.press(Gui.button(Gui.frame, "Compare with Flickr"));
      assertEquals(2, signIn.get().size());
      String log = Gui.frame.getLogArea().getText();
      // The log lists the albums numbered from 0, Madrid and then Rome.
      assertTrue(log.contains("Album 0: Madrid") && log.contains("Album 1: Rome"), log);
      assertFalse(new File(ws.store, "photos").exists(), "compare uploads nothing");

      Gui.press(Gui.button(Gui.frame, "Sync with Flickr"));
      Properties store = ws.store();
      // The store keeps the set ids as a comma-separated list under sets, with each title under
      // set.<id>.title; titles read country, month, year, a dash, then the album name.
      String[] sets = store.getProperty("sets").split(",");
      assertEquals("Italy June 2011 - Rome", store.getProperty("set." + sets[0] + ".title"));
      assertEquals("Spain May 2010 - Madrid", store.getProperty("set." + sets[1] + ".title"));
   }
}
