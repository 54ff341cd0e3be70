/*
 * Runs the command-line modes gg, gh, gp, gd, vd and t the way a user does, mostly as child
 * processes through Workspace, each test on a fresh temporary workspace holding the sample
 * collection. Each test checks the exit status and output, then the pages, images, descriptors and
 * backups written. album resolves a folder under the gallery's albums, size reads an image's width
 * and height, assertLinksResolve checks that every link of every page points at an existing file,
 * and copy duplicates project folders for the built-in tests.
 */
package com.caldatro.ramon.atacama.system;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldatro.ramon.atacama.Workspace;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The command-line jobs, each run as a user runs it, with the properties file as second argument. */
class AtacamaJobsTest
{
   @TempDir
   Path temp;

   Workspace ws;

   /**
    * Runs before every test, so each one starts from the unchanged sample collection in its own
    * temporary folder.
    */
   @BeforeEach
   void collection() throws Exception
   {
      ws = new Workspace(temp).collection();
   }

   File album(String name)
   {
      return new File(ws.gallery, "albums/" + name);
   }

   static int[] size(File image) throws Exception
   {
      BufferedImage read = ImageIO.read(image);
      return new int[] {read.getWidth(), read.getHeight()};
   }

   /** Every href and src of every page must name a file that exists. */
   static void assertLinksResolve(File root) throws Exception
   {
      List<File> pages = new ArrayList<File>();
      Files.walk(root.toPath()).filter(p -> p.toString().endsWith(".html")).forEach(p -> pages.add(p.toFile()));
      // Captures the double-quoted value of each href or src attribute; single-quoted or unquoted
      // values are not checked.
      Pattern link = Pattern.compile("(?:href|src)=\"([^\"]*)\"");
      for (File page : pages)
      {
         Matcher m = link.matcher(Workspace.read(page));
         while (m.find())
         {
            // The anchor is dropped and the rest split at "?", so "frames.html?A.html#top" checks
            // frames.html and A.html, both relative to the page's folder.
            String target = m.group(1).replaceAll("#.*", "");
            for (String part : target.split("\\?"))
            {
               assertTrue(new File(page.getParentFile(), part).exists(), page + " links to missing " + part);
            }
         }
      }
   }

   @Test
   void generateGalleryWritesPagesAndPhotos() throws Exception
   {
      Workspace.Run run = ws.atacama("gg", ws.properties.getPath());
      assertEquals(0, run.status, run.output);

      String index = Workspace.read(new File(ws.gallery, "index.html"));
      assertTrue(index.startsWith("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\""), index);
      assertTrue(index.contains("Spain / May 2010") && index.contains("Italy / June 2011"), index);
      assertFalse(index.contains("Draft"), "unpublished album left out");
      // Splitting at the marker gives one more piece than there are markers, so subtracting one
      // counts them; one private album is expected.
      assertEquals(1, index.split("class=\"private\"").length - 1, "only Rome is password protected");
      File madrid = album("2010-Spain-May Madrid");
      for (String page : new String[] {"noframes-index.html", "frames.html", "framesindex.html", "A.html", "B.html"})
      {
         assertTrue(new File(madrid, "html/" + page).isFile(), page);
      }
      assertFalse(new File(madrid, "html/E.html").exists(), "unpublished photo left out");
      assertTrue(Workspace.read(new File(madrid, "html/noframes-index.html")).contains("href=\"frames.html?A.html\""));
      assertLinksResolve(ws.gallery);

      // Expected sizes follow from the sample photos and properties that Workspace.collection
      // writes: B is portrait, while thumbnails and the album thumbnail are square.
      assertArrayEquals(new int[] {160, 120}, size(new File(madrid, "photos/large/A.jpg")));
      assertArrayEquals(new int[] {90, 120}, size(new File(madrid, "photos/large/B.jpg")));
      assertArrayEquals(new int[] {40, 40}, size(new File(madrid, "photos/thumbs/B.jpg")));
      assertArrayEquals(new int[] {60, 60}, size(new File(madrid, "photos/album_thumb.jpg")));
      // The PNG must be copied byte for byte, not re-encoded.
      assertArrayEquals(Files.readAllBytes(new File(ws.photos, "2010-Spain/C.png").toPath()),
            Files.readAllBytes(new File(madrid, "photos/large/C.png").toPath()));
   }

   @Test
   void generateHtmlAndGeneratePhotosEachDoTheirPart() throws Exception
   {
      assertEquals(0, ws.atacama("gh", ws.properties.getPath()).status);
      assertTrue(new File(ws.gallery, "index.html").isFile());
      assertTrue(new File(ws.gallery, "resources/atacama.css").isFile());
      assertFalse(new File(album("2011-Italy-June Rome"), "photos").exists());

      // Deleting the index first shows that gp does not write pages.
      Files.delete(new File(ws.gallery, "index.html").toPath());
      assertEquals(0, ws.atacama("gp", ws.properties.getPath()).status);
      assertArrayEquals(new int[] {120, 120}, size(new File(album("2011-Italy-June Rome"), "photos/large/D.jpg")));
      assertFalse(new File(ws.gallery, "index.html").exists());
   }

   @Test
   void generateDescriptorsListsPhotosByNameAndValidateAgrees() throws Exception
   {
      // The photos are written out of name order, so the descriptor's order proves gd sorts by
      // file name.
      ws.photo("2012-Chile", "IMG_03.jpg", 30, 20);
      ws.photo("2012-Chile", "IMG_01.jpg", 20, 30);
      ws.photo("2012-Chile", "IMG_02.jpg", 25, 25);
      Workspace.Run validate = ws.atacama("vd", ws.properties.getPath());
      assertTrue(validate.output.contains("Missing descriptor in directory: " + new File(ws.photos, "2012-Chile")), validate.output);
      // vd only reports the missing descriptor and does not create it.
      assertFalse(new File(ws.photos, "2012-Chile/photos.txt").exists());

      assertEquals(0, ws.atacama("gd", ws.properties.getPath()).status);
      String[] lines = Workspace.read(new File(ws.photos, "2012-Chile/photos.txt")).split("\n");
      // The expected line has the folder name as title, both flags false and an empty description.
      assertEquals(ws.line("2012-Chile", "IMG_01.jpg", "false", "2012-Chile", "false", ""), lines[0]);
      assertEquals(ws.line("2012-Chile", "IMG_02.jpg", "false", "2012-Chile", "false", ""), lines[1]);
      assertEquals(ws.line("2012-Chile", "IMG_03.jpg", "false", "2012-Chile", "false", ""), lines[2]);

      validate = ws.atacama("vd", ws.properties.getPath());
      assertFalse(validate.output.contains("differs") || validate.output.contains("needs updating"), validate.output);
   }

   @Test
   void generateDescriptorsUpdatesAnOutdatedOneAndKeepsABackup() throws Exception
   {
      // A new photo makes the Spain descriptor outdated, while Italy, unchanged, must not be
      // reported.
      ws.photo("2010-Spain", "F.jpg", 30, 30);
      Workspace.Run validate = ws.atacama("vd", ws.properties.getPath());
      assertTrue(validate.output.contains("Descriptor needs updating in directory: " + new File(ws.photos, "2010-Spain")),
            validate.output);
      assertFalse(validate.output.contains("2011-Italy"), validate.output);

      // The Italy descriptor now lists a photo that is not in its folder.
      ws.write(new File(ws.photos, "2011-Italy/photos.txt"), "gone.jpg;true;Rome;1;false;Removed");
      // write returns the file, so kept holds the exact text, with its accented characters, that
      // gd must leave in place.
      String kept = Workspace.read(ws.write(new File(ws.photos, "2010-Spain/photos.txt"),
            ws.line("2010-Spain", "A.jpg", "true", "Madrid", "false", "Año nuevo en Valparaíso"),
            ws.line("2010-Spain", "B.jpg", "true", "Madrid", "true", "Second")));
      assertEquals(0, ws.atacama("gd", ws.properties.getPath()).status);
      String spain = Workspace.read(new File(ws.photos, "2010-Spain/photos.txt"));
      assertTrue(spain.startsWith(kept), "non-ASCII text and the primary flag come back as they were\n" + spain);
      assertTrue(spain.contains(ws.line("2010-Spain", "F.jpg", "false", "2010-Spain", "false", "")), spain);
      assertEquals("gone.jpg;true;Rome;1;false;Removed\n",
            Workspace.read(new File(ws.photos, "2011-Italy/photos_backup.txt")));
      // Spain, which only gained a photo, gets no backup, while Italy, whose listed photo is gone,
      // does.
      assertFalse(new File(ws.photos, "2010-Spain/photos_backup.txt").exists());
   }

   @Test
   void builtInTestsPassFromACopyOfTheProject() throws Exception
   {
      for (String folder : new String[] {"properties", "html", "sample", "testing", "log"})
      {
         copy(new File(Workspace.PROJECT, folder), new File(ws.dir, "project/" + folder));
      }
      File project = new File(ws.dir, "project");
      Workspace.Run run = Workspace.java(project, "target/classes", "com.caldatro.ramon.atacama.system.Atacama", "t");
      assertEquals(0, run.status, run.output);
      for (String test : new String[] {"testEntities", "testFileReader", "testFileSubdirSearch", "testPhotoDescriptorReader",
            "testDescriptorCompare", "testPassInfoToNewDescriptor", "testPhotoDirectoryReader", "testAlbumDescriptorReader"})
      {
         assertTrue(run.output.contains("PASSED: " + test), test + "\n" + run.output);
      }
      // Each "FAILED: " adds one piece to the split, so exactly two failures are expected.
      assertEquals(2, run.output.split("FAILED: ").length - 1, "only testFileSearch and testDirSearch have no expected file");
      assertTrue(new File(project, "gallery/index.html").isFile());
      String xml = Workspace.read(new File(project, "gallery.xml"));
      // gallery.xml must start with an XML declaration, hold gallery, album and name elements in
      // that order, and have no DOCTYPE.
      assertTrue(xml.startsWith("<?xml ") && xml.contains("<gallery><album><name>") && !xml.contains("DOCTYPE"), xml);
   }

   @Test
   void aPhotoThatCannotBeReadStopsGeneratePhotosWithItsError() throws Exception
   {
      // A text file under a JPEG name cannot be loaded as an image, so generating photos fails.
      ws.write(new File(ws.photos, "2010-Spain/A.jpg"), "not a picture");
      Workspace.Run run = ws.atacama("gp", ws.properties.getPath());
      assertEquals(1, run.status, run.output);
      assertTrue(run.output.contains("Atacama failed to run in mode: 'gp' - Original exception: Failed to load the image")
            && run.output.contains("photos/large/A.jpg"), run.output);
      // The error must come as a message with exit status 1, not as an uncaught exception trace.
      assertFalse(run.output.contains("Exception in thread"), run.output);
   }

   static void copy(File from, File to) throws Exception
   {
      // Only the parent is made: Files.walk gives the root first, so copying it creates the target
      // folder, and each directory comes before its files.
      to.getParentFile().mkdirs();
      Files.walk(from.toPath()).forEach(p -> {
         try
         {
            Files.copy(p, to.toPath().resolve(from.toPath().relativize(p).toString()));
         }
         catch (Exception e)
         {
            // Wraps the checked exception because the forEach lambda cannot throw it.
            throw new RuntimeException(e);
         }
      });
   }

   @Test
   void wrongModeOrArgumentCountPrintsUsageAndExits() throws Exception
   {
      // Three bad calls: no arguments, an unknown mode, and one argument too many.
      for (String[] args : new String[][] {{}, {"xx", ws.properties.getPath()}, {"gg", ws.properties.getPath(), "extra"}})
      {
         Workspace.Run run = ws.atacama(args);
         assertEquals(255, run.status, run.output);
         assertTrue(run.output.contains("Usage: atacama [run mode]"), run.output);
      }
      // None of the bad calls creates the gallery folder.
      assertFalse(ws.gallery.exists());
   }
}
