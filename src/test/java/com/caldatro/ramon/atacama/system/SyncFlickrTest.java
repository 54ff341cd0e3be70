/*
 * Runs sf mode against the local Flickr store of the workspace, which the jickr.store system
 * property names. The first test calls Atacama.main in this JVM so that Gui.answer can press OK on
 * the two sign-in dialogs; the others run as a child process with access already granted in
 * store.properties, so they show no dialog. Results are read back from the store's properties: the
 * granted level, the comma-separated set ids, and each set's title and photos.
 */
package com.caldatro.ramon.atacama.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldatro.ramon.atacama.Workspace;
import com.caldatro.ramon.atacama.gui.Gui;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** sf through Atacama.main, on the stand-in Flickr store; the sign-in dialogs are answered. */
class SyncFlickrTest
{
   @TempDir
   Path temp;

   @Test
   @Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
   void syncUploadsMissingAlbumsAsSetsNewestFirstOnce() throws Exception
   {
      Workspace ws = new Workspace(temp).collection();
      System.setProperty("jickr.store", ws.store.getPath());

      // The answer thread starts before main, because main waits on the modal sign-in dialogs; two
      // are expected.
      CompletableFuture<List<String>> signIn = Gui.answer("OK", 2);
      Atacama.main(new String[] {"sf", ws.properties.getPath()});
      List<String> texts = signIn.get();
      // Fewer than two dialogs within the answer's 30 seconds gives a shorter list and fails here.
      assertEquals(2, texts.size(), texts.toString());
      String authUrl = new File(ws.store, "auth.html").toURI().toString();
      assertTrue(texts.get(0).contains("authenticate Atacama with Flickr") && texts.get(0).contains(authUrl), texts.get(0));
      assertTrue(Workspace.opened(authUrl), "the sign-in page went to the browser");

      Properties state = ws.store();
      // Authentication copies the requested level to auth.granted, so DELETE shows that sign-in
      // completed.
      assertEquals("DELETE", state.getProperty("auth.granted"));
      // Sets are listed newest album first: Italy 2011, then Spain 2010.
      String[] sets = state.getProperty("sets").split(",");
      assertEquals(2, sets.length);
      assertEquals("Italy June 2011 - Rome", state.getProperty("set." + sets[0] + ".title"));
      assertEquals("Spain May 2010 - Madrid", state.getProperty("set." + sets[1] + ".title"));
      // Madrid's photo list holds only its two JPEGs.
      assertEquals(2, state.getProperty("set." + sets[1] + ".photos").split(",").length, "the two JPEGs of Madrid");

      // the second run signs in with the access granted before and finds nothing missing
      Atacama.main(new String[] {"sf", ws.properties.getPath()});
      // Equal whole property sets show the second run neither added nor changed anything.
      assertEquals(state, ws.store());
   }

   @Test
   void albumWithoutAJpegPrimaryOrPhotosGetsNoSetAndTheOthersAreSynced() throws Exception
   {
      Workspace ws = new Workspace(temp).collection();
      // Madrid's primary photo, marked by the fifth field, is now the PNG.
      ws.write(new File(ws.photos, "2010-Spain/photos.txt"), ws.line("2010-Spain", "A.jpg", "true", "Madrid", "false", ""),
            ws.line("2010-Spain", "C.png", "true", "Madrid", "true", "Plan"));
      // The third album, Empty, has no photos at all.
      ws.write(ws.albums, "Madrid;true;false;2010;Spain;May;Capital", "Rome;true;true;2011;Italy;June;Eternal",
            "Empty;true;false;2012;Chile;May;No photos yet");
      // Access is granted ahead of time, so the child process shows no sign-in dialog.
      ws.write(new File(ws.store, "store.properties"), "auth.granted=DELETE");
      Workspace.Run run = ws.atacama("sf", ws.properties.getPath());
      assertEquals(0, run.status, run.output);
      assertTrue(run.output.contains("Failed to create Flickr set, as no primary photo was uploaded: Spain May 2010 - Madrid")
            && run.output.contains("no primary photo was uploaded: Chile May 2012 - Empty"), run.output);
      Properties state = ws.store();
      // With only Rome synced, "sets" holds a single id, which is used directly in the key.
      assertEquals("Italy June 2011 - Rome", state.getProperty("set." + state.getProperty("sets") + ".title"));
   }

   @Test
   void aStoreThatCannotBeReadStopsSyncWithItsError() throws Exception
   {
      Workspace ws = new Workspace(temp).collection();
      // A directory under the properties file's name makes the store unreadable.
      new File(ws.store, "store.properties").mkdirs();
      Workspace.Run run = ws.atacama("sf", ws.properties.getPath());
      assertEquals(1, run.status, run.output);
      assertTrue(run.output.contains("Atacama failed to run in mode: 'sf' - Original exception: Failed while getting Flickr context"),
            run.output);
      assertFalse(run.output.contains("Exception in thread"), run.output);
   }
}
