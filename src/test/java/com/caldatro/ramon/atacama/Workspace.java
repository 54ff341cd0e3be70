package com.caldatro.ramon.atacama;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * A temporary photo collection with its own copy of the shipped settings, pointed at it, and a way
 * to run the command-line program on it in a child JVM, as a user would.
 */
public class Workspace
{
   public static final File PROJECT = new File(System.getProperty("user.dir"));

   public final File dir;
   public final File photos;
   public final File gallery;
   public final File albums;
   public final File properties;
   public final File store;

   public Workspace(Path tempDir) throws IOException
   {
      dir = tempDir.toFile().getCanonicalFile();
      photos = new File(dir, "photos");
      gallery = new File(dir, "gallery");
      albums = new File(dir, "albums.txt");
      properties = new File(dir, "atacama.properties");
      store = new File(dir, "store");
      photos.mkdirs();
      Files.copy(new File(PROJECT, "properties/atacama.properties").toPath(), properties.toPath());
      set("common.dir.source.photos", photos.getPath() + "/");
      set("common.dir.target.gallery", gallery.getPath() + "/");
      set("descriptor.file.text.album", albums.getPath());
      set("log.to.file", "false");
      set("photo.height", "120");
      set("photo.thumb.height", "40");
      set("photo.thumb.album.height", "60");
   }

   /**
    * Two photo folders: 2010-Spain (A, B published in Madrid, C.png, E unpublished) and 2011-Italy
    * (D in Rome), and the albums Madrid (public), Rome (password protected) and Draft (unpublished).
    */
   public Workspace collection() throws IOException
   {
      photo("2010-Spain", "A.jpg", 400, 300);
      photo("2010-Spain", "B.jpg", 300, 400);
      photo("2010-Spain", "C.png", 50, 40);
      photo("2010-Spain", "E.jpg", 100, 100);
      photo("2011-Italy", "D.jpg", 200, 200);
      write(new File(photos, "2010-Spain/photos.txt"), line("2010-Spain", "A.jpg", "true", "Madrid", "false", "First"),
            line("2010-Spain", "B.jpg", "true", "Madrid", "true", "Second"),
            line("2010-Spain", "C.png", "true", "Madrid", "false", "Plan"),
            line("2010-Spain", "E.jpg", "false", "Madrid", "false", "Hidden"));
      write(new File(photos, "2011-Italy/photos.txt"), line("2011-Italy", "D.jpg", "true", "Rome", "false", "Fourth"));
      write(albums, "Madrid;true;false;2010;Spain;May;Capital", "Rome;true;true;2011;Italy;June;Eternal",
            "Draft;false;false;2011;Italy;June;Not yet");
      return this;
   }

   /** Reads a properties file: the settings, or the Flickr stand-in's store. */
   public static Properties load(File file) throws IOException
   {
      Properties loaded = new Properties();
      try (InputStream in = new FileInputStream(file))
      {
         loaded.load(in);
      }
      return loaded;
   }

   /** The state of this workspace's Flickr stand-in store. */
   public Properties store() throws IOException
   {
      return load(new File(store, "store.properties"));
   }

   /** Changes one setting in this workspace's properties file. */
   public void set(String key, String value) throws IOException
   {
      Properties settings = load(properties);
      settings.setProperty(key, value);
      try (OutputStream out = new FileOutputStream(properties))
      {
         settings.store(out, null);
      }
   }

   /** Writes a JPEG (or, for another extension, a PNG) of the given size under photos/. */
   public File photo(String folder, String name, int width, int height) throws IOException
   {
      File file = new File(new File(photos, folder), name);
      file.getParentFile().mkdirs();
      BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
      for (int x = 0; x < width; x++)
      {
         for (int y = 0; y < height; y++)
         {
            image.setRGB(x, y, (x * 255 / width) << 16 | (y * 255 / height) << 8 | 128);
         }
      }
      ImageIO.write(image, name.endsWith(".jpg") ? "jpeg" : "png", file);
      return file;
   }

   /** A photo descriptor line for a photo written by photo(). */
   public String line(String folder, String name, String publish, String album, String primary, String comment)
   {
      long size = new File(new File(photos, folder), name).length();
      return name + ";" + publish + ";" + album + ";" + size + ";" + primary + ";" + comment;
   }

   public File write(File file, String... lines) throws IOException
   {
      file.getParentFile().mkdirs();
      Files.write(file.toPath(), (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
      return file;
   }

   public static String read(File file) throws IOException
   {
      return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
   }

   /** Exit status and output of a child run. */
   public static class Run
   {
      public int status;
      public String output;
   }

   /** Runs the command-line program on this workspace's settings, from the project root. */
   public Run atacama(String... args) throws Exception
   {
      String[] options = new String[args.length + 2];
      options[0] = "-Djickr.store=" + store;
      options[1] = "com.caldatro.ramon.atacama.system.Atacama";
      System.arraycopy(args, 0, options, 2, args.length);
      return java(PROJECT, "target/classes", options);
   }

   /** Runs a child JVM in workingDir on the given class path (relative to the project root). */
   public static Run java(File workingDir, String classPath, String... args) throws Exception
   {
      String[] command = new String[args.length + 3];
      command[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
      command[1] = "-cp";
      command[2] = "";
      for (String entry : classPath.split(":"))
      {
         command[2] += (command[2].isEmpty() ? "" : ":") + new File(PROJECT, entry).getPath();
      }
      System.arraycopy(args, 0, command, 3, args.length);
      ProcessBuilder builder = new ProcessBuilder(command).directory(workingDir).redirectErrorStream(true);
      Process process = builder.start();
      Run run = new Run();
      run.output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
      if (!process.waitFor(120, TimeUnit.SECONDS))
      {
         process.destroyForcibly();
      }
      run.status = process.exitValue();
      return run;
   }

   /** The URL reached the browser through stubs/bin/rundll32 (src/test/bin/xdg-open records it). */
   public static boolean opened(String url) throws Exception
   {
      File opened = new File(PROJECT, "target/xdg-open.log");
      for (int i = 0; i < 100 && !(opened.exists() && read(opened).contains(url + "\n")); i++)
      {
         Thread.sleep(50);
      }
      return opened.exists() && read(opened).contains(url + "\n");
   }
}
