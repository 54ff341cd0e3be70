/*
 * Checks, in the test JVM, the rules the jobs rest on: how descriptor lines are rejected, what
 * publishing leaves out, how the overwrite settings guard generated files, how old descriptor
 * details are carried onto a folder's photos, and how Flickr set titles sort. settings() builds
 * one workspace for the whole class and loads Config from its properties file, which the readers
 * and generators then use. logged() captures what a job prints to System.out so its messages can
 * be checked.
 */
package com.caldatro.ramon.atacama.descriptor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldatro.ramon.atacama.Workspace;
import com.caldatro.ramon.atacama.config.Config;
import com.caldatro.ramon.atacama.entity.Album;
import com.caldatro.ramon.atacama.entity.Photo;
import com.caldatro.ramon.atacama.flickr.ComparableSet;
import com.caldatro.ramon.atacama.html.HtmlGenerator;
import com.caldatro.ramon.atacama.photo.PhotoGenerator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.jickr.PhotoSet;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules that the jobs rest on, run in this JVM on one workspace's settings. */
class RulesTest
{
   @TempDir
   static Path temp;

   static Workspace ws;
   static Config config;

   /**
    * Runs once; the workspace must exist before Config reads its properties file, so these two
    * steps keep this order.
    */
   @BeforeAll
   static void settings() throws Exception
   {
      ws = new Workspace(temp);
      config = Config.getInstance(ws.properties.getPath());
   }

   /** Runs the job and gives what it logged. */
   static String logged(Job job) throws Exception
   {
      // The real stream is kept so the finally block can restore it even when the job throws;
      // otherwise all later output would go into the buffer.
      PrintStream out = System.out;
      ByteArrayOutputStream captured = new ByteArrayOutputStream();
      System.setOut(new PrintStream(captured, true));
      try
      {
         job.run();
      }
      finally
      {
         System.setOut(out);
      }
      return captured.toString();
   }

   /**
    * Unlike Runnable, it may throw checked exceptions, so reader and generator calls can be passed
    * as lambdas.
    */
   interface Job
   {
      void run() throws Exception;
   }

   @Test
   void lineWithWrongFieldCountIsLoggedAndSkipped() throws Exception
   {
      File dir = new File(ws.dir, "fields");
      ws.write(new File(dir, "photos.txt"), "a.jpg;true;X;10;false;ok", "b.jpg;true;X;10;false", "c.jpg;true;X;10;false;c;d",
            "d.jpg;false;X;10;true;");
      // A one-element array holds the result, because a lambda may only capture effectively final
      // locals.
      Vector[] photos = new Vector[1];
      String log = logged(() -> photos[0] = new DescriptorReader().readPhotoDescriptor(dir.getPath(), false));
      assertEquals(2, photos[0].size());
      assertEquals("d.jpg;false;X;10;true;", photos[0].elementAt(1).toString());
      assertTrue(log.contains("Error in photo descriptor line 2") && log.contains("Error in photo descriptor line 3"), log);

      File albums = ws.write(new File(dir, "albums.txt"), "A;true;false;2001;Chile;May;ok", "", "B;true;false;2001;Chile;May");
      Vector[] read = new Vector[1];
      log = logged(() -> read[0] = new DescriptorReader().readAlbumDescriptor(albums.getPath()));
      assertEquals(1, read[0].size());
      assertTrue(log.contains("Error in album descriptor line 3"), log);
      assertFalse(log.contains("line 2"), "blank lines are allowed");
   }

   @Test
   void unpublishedAlbumOrPhotoIsLeftOut() throws Exception
   {
      // Three photos cover the cases: A is published in the published album Shown, B is
      // unpublished, and C is published but belongs to Hidden, whose album is unpublished; only A
      // should reach the gallery.
      ws.photo("unpublished", "A.jpg", 10, 10);
      ws.photo("unpublished", "B.jpg", 10, 10);
      ws.photo("unpublished", "C.jpg", 10, 10);
      ws.write(new File(ws.photos, "unpublished/photos.txt"),
            ws.line("unpublished", "A.jpg", "true", "Shown", "false", ""),
            ws.line("unpublished", "B.jpg", "false", "Shown", "false", ""),
            ws.line("unpublished", "C.jpg", "true", "Hidden", "false", ""));
      ws.write(ws.albums, "Hidden;false;false;2001;Chile;May;", "Shown;true;false;2001;Chile;May;");
      Vector gallery = new DescriptorReader().readGallery();
      assertEquals(1, gallery.size());
      Album shown = (Album)gallery.elementAt(0);
      assertEquals("Shown", shown.getAlbumName());
      assertEquals(1, shown.getPhotos().size());
      assertEquals("A.jpg", ((Photo)shown.getPhotos().elementAt(0)).getPhotoName());
   }

   @Test
   void existingPagesAndPhotosAreKeptWhenOverwriteIsOff() throws Exception
   {
      File gallery = new File(ws.dir, "kept");
      config.setProperty("common.dir.target.gallery", gallery.getPath() + "/");
      ws.photo("kept", "K.jpg", 30, 20);
      ws.write(new File(ws.photos, "kept/photos.txt"), ws.line("kept", "K.jpg", "true", "Kept", "false", ""));
      ws.write(ws.albums, "Kept;true;false;2001;Chile;May;");
      Vector albums = new DescriptorReader().readGallery();
      new HtmlGenerator().generate(albums);
      new PhotoGenerator().generate(albums);
      // On Linux, /proc/self/fd lists this process's open file descriptors; none may still point
      // into the gallery once both generators have returned.
      for (File fd : new File("/proc/self/fd").listFiles())
      {
         assertFalse(fd.getCanonicalPath().startsWith(gallery.getPath()), "still open: " + fd.getCanonicalPath());
      }
      File index = new File(gallery, "index.html");
      // The album folder is named year-country-month, then the album name, taken from the albums
      // line Kept;true;false;2001;Chile;May;.
      File page = new File(gallery, "albums/2001-Chile-May Kept/html/K.html");
      File large = new File(gallery, "albums/2001-Chile-May Kept/photos/large/K.jpg");
      for (File file : new File[] {index, page, large})
      {
         ws.write(file, "mine");
      }

      config.setProperty("html.overwrite", "false");
      config.setProperty("photo.overwrite", "false");
      // With both overwrite switches off, the second run must leave the three marked files alone
      // and log why.
      String log = logged(() -> {
         new HtmlGenerator().generate(albums);
         new PhotoGenerator().generate(albums);
      });
      for (File file : new File[] {index, page, large})
      {
         assertEquals("mine\n", Workspace.read(file), file.getPath());
      }
      assertTrue(log.contains("Album index file exists and was not regenerated"), log);
      assertTrue(log.contains("HTML for album 'Kept' exists and was not overwritten"), log);

      config.setProperty("html.overwrite", "true");
      config.setProperty("photo.overwrite", "true");
      new HtmlGenerator().generate(albums);
      new PhotoGenerator().generate(albums);
      for (File file : new File[] {index, page, large})
      {
         assertFalse(Workspace.read(file).equals("mine\n"), file.getPath());
      }
   }

   static Photo photo(String name, String size, String album, String publish, String primary, String comment)
   {
      Photo photo = new Photo();
      photo.setPhotoName(name);
      photo.setFileSize(size);
      photo.setAlbumName(album);
      photo.setPublish(publish);
      photo.setPrimary(primary);
      photo.setComment(comment);
      return photo;
   }

   @Test
   void passInfoCarriesAlbumPublishPrimaryAndCommentBySizeThenByName()
   {
      Vector folder = new Vector();
      folder.add(photo("renamed.jpg", "100", "dir", "false", "false", ""));
      folder.add(photo("resized.jpg", "250", "dir", "false", "false", ""));
      folder.add(photo("new.jpg", "300", "dir", "false", "false", ""));
      Vector descriptor = new Vector();
      descriptor.add(photo("old.jpg", "100", "Lake", "true", "true", "by size"));
      descriptor.add(photo("resized.jpg", "200", "Hill", "true", "true", "by name"));

      // renamed.jpg has no namesake but matches old.jpg by its size of 100, so it takes Lake,
      // publish, primary and comment. resized.jpg matches by name though its size went from 200 to
      // 250, so it takes Hill and keeps 250. new.jpg matches nothing and keeps its own values. The
      // printed form is name;publish;album;size;primary;comment.
      assertTrue(new DescriptorGenerator().passInfoToNewDesc(descriptor, folder));
      assertEquals("renamed.jpg;true;Lake;100;true;by size", folder.elementAt(0).toString());
      assertEquals("resized.jpg;true;Hill;250;true;by name", folder.elementAt(1).toString());
      assertEquals("new.jpg;false;dir;300;false;", folder.elementAt(2).toString());

      // gone.jpg, size 1, matches no folder photo by name or by size, so its details have nowhere
      // to go and the call returns false.
      Vector gone = new Vector();
      gone.add(photo("gone.jpg", "1", "Lake", "true", "false", "deleted"));
      assertFalse(new DescriptorGenerator().passInfoToNewDesc(gone, folder), "a photo that is gone can't be carried over");
   }

   @Test
   void setsSortDatedTitlesNewestFirstAndUndatedAfter() throws Exception
   {
      // Points the jickr library's store at the workspace for this JVM, so the photo and the sets
      // below are created there.
      System.setProperty("jickr.store", ws.store.getPath());
      org.jickr.Flickr.setApiKey("key");
      org.jickr.Flickr.setSharedSecret("secret");
      org.jickr.Photo primary = org.jickr.Photo.create(ws.photo("sets", "P.jpg", 10, 10), "P", "", "", true, true, true);
      String[] titles = {"Misc", "Chile November 2004 - Atacama", "Peru March 2005 - Lima", "Another",
            "Chile December 2004 - Santiago", "Bolivia November 2004 - Uyuni"};
      List<ComparableSet> sets = new ArrayList<ComparableSet>();
      for (String title : titles)
      {
         sets.add(new ComparableSet(PhotoSet.create(title, "", primary)));
      }
      Collections.sort(sets);
      List<String> sorted = new ArrayList<String>();
      for (ComparableSet set : sets)
      {
         sorted.add(set.getTitle());
      }
      // Expected: dated sets newest first (March 2005, December 2004, then the two November 2004
      // sets), then Another before Misc. The November pair and the undated pair both come out in
      // the reverse of their input order, so the comparator, not the stable sort, orders them.
      assertEquals(List.of("Peru March 2005 - Lima", "Chile December 2004 - Santiago", "Bolivia November 2004 - Uyuni",
            "Chile November 2004 - Atacama", "Another", "Misc"), sorted);
   }
}
