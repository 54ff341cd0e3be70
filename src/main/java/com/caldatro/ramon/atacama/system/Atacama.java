package com.caldatro.ramon.atacama.system;

import com.caldatro.ramon.atacama.config.Config;
import com.caldatro.ramon.atacama.descriptor.DescriptorGenerator;
import com.caldatro.ramon.atacama.descriptor.DescriptorReader;
import com.caldatro.ramon.atacama.descriptor.DescriptorTester;
import com.caldatro.ramon.atacama.entity.EntityTester;
import com.caldatro.ramon.atacama.file.FileManager;
import com.caldatro.ramon.atacama.file.FileTester;
import com.caldatro.ramon.atacama.flickr.Synchronizer;
import com.caldatro.ramon.atacama.html.HtmlGenerator;
import com.caldatro.ramon.atacama.html.HtmlTester;
import com.caldatro.ramon.atacama.log.Logger;
import com.caldatro.ramon.atacama.photo.PhotoGenerator;

import java.util.Vector;

/**
 * Application entry point. Reads the run mode from the command line and launches
 * the matching generator, synchronizer or tests.
 */
public class Atacama
{
   /**
    * There is no mode 2, and 0 means no mode. getRunMode never returns 0, because usage() exits
    * first.
    */
   private final static int GENERATE_GALLERY      = 1;
   private final static int GENERATE_HTML         = 3; 
   private final static int GENERATE_PHOTOS       = 4;
   private final static int GENERATE_DESCRIPTORS  = 5;
   private final static int VALIDATE_DESCRIPTORS  = 6;
   private final static int SYNC_FLICKR           = 7;
   private final static int TEST                  = 8;

   private static Logger  theLogger          = null;
   private static Config  theConfig          = null;
   private static FileManager theFileManager = null;   
   private static Atacama atacama            = null;
   
   private static Vector gallery             = null;

   /**
    * @param args the run mode, optionally followed by the properties file path.
    */
   public static void main(String[] args)
   {
      int runMode = 0;
      
      // One argument uses the default configuration, and two read the properties file named in
      // args[1]. Any other count exits in usage(), so atacama and args[0] are always set after
      // this block.
      if (args.length == 1)
      {
         // If no config file is specified, we use the default configuration.

         atacama = new Atacama(null);
      }
      else if (args.length == 2)
      {
         // If a config file is specified, then initialize properties with it
         atacama = new Atacama(args[1]);
      }
      else 
      {
         usage();
      }
      
      try
      {
         // execute
         
         runMode = atacama.getRunMode(args[0]);
      
         switch (runMode)
         {
            case GENERATE_GALLERY :
            {
               // HTML is generated before photos. Both calls share the gallery that getGallery
               // reads once.
               new HtmlGenerator().generate(atacama.getGallery());
               new PhotoGenerator().generate(atacama.getGallery());
               break;
            }
            case GENERATE_HTML :
            {
               new HtmlGenerator().generate(atacama.getGallery());
               break;
            }
            case GENERATE_PHOTOS :
            {
               new PhotoGenerator().generate(atacama.getGallery());
               break;
            }
            case GENERATE_DESCRIPTORS :
            {
               // Generation and validation differ only in the flag passed to generate.
               new DescriptorGenerator().generate(false);
               break;
            }
            case VALIDATE_DESCRIPTORS :
            {
               new DescriptorGenerator().generate(true);
               break;
            }
            case SYNC_FLICKR :
            {
               new Synchronizer().sync(false);
               break;
            }         
            case TEST :
            {
               atacama.test();
               break;
            }         
         }
      }
      catch (AtacamaException e)
      {
         // Only AtacamaException is caught here. It is logged as an error with its message, and the
         // program exits with status 1. RuntimeExceptions, such as those thrown by Logger, are not
         // caught.
         theLogger.logError("Atacama failed to run in mode: '" + args[0] + "'", e);
         System.exit(1);
      }
   }

   /**
    * Launches component tests.
    * @throws AtacamaException
    */
   private void test() throws AtacamaException
   {
      new EntityTester().testEntities();
            
      FileTester fileTester = new FileTester();
      fileTester.testFileSearch();
      fileTester.testDirSearch();
      fileTester.testFileReader();
      fileTester.testFileSubdirSearch();

      DescriptorTester descriptorReaderTest = new DescriptorTester();
      descriptorReaderTest.testPhotoDescriptorReader();
      descriptorReaderTest.testDescriptorCompare();
      descriptorReaderTest.testPassInfoToNewDescriptor();
      descriptorReaderTest.testPhotoDirectoryReader();
      descriptorReaderTest.testAlbumDescriptorReader();
      descriptorReaderTest.testPhotoDescriptorsReader();
      descriptorReaderTest.testDescriptorParser();

      new HtmlTester().testGenerate();
      
      // The test run ends by generating the gallery photos into the configured target directories.
      new PhotoGenerator().generate(atacama.getGallery());
   }
   
   /**
    * Prints out the usage output and exits.
    */
   private static void usage()
   {
      System.out.println("Atacama Web Gallery Generator. Written by Jane Doe.\n" +
      		"\n" +
      		"Usage: atacama [run mode] [properties file path (optional)]\n" +
      		"\n"+
            "Run mode options: \n" +
            "gg : Generate gallery. Parses descriptors and generates both hmtl and photos.\n" +
            "gh : Generate HTML\n" +
            "gp : Generate photos\n" +
            "gd : generate descriptors\n" +
      		"vd : validate descriptors\n" +
            "sf : syncrhonize with Flickr\n" +
            "t  : test\n");

      // The exit status is -1, which Unix shells report as 255. Callers of usage() never continue
      // past it.
      System.exit(-1);
   }

   /**
    * Config is loaded first because Logger's constructor reads Config.getInstance(). The other
    * singletons must be created after the configuration is in place.
    */
   private Atacama(String configFilePath)
   {
      // If then configuration file path has been passed, then let's read that. Otherwise
      // read the default one.
      if (configFilePath != null)
      {
         theConfig = Config.getInstance(configFilePath);
      }
      else 
      {
         theConfig = Config.getInstance();
      }
      
      // now that we have the configuration, we can instantiate the other singletons.
      
      theLogger = Logger.getInstance();
      theFileManager = FileManager.getInstance();
   }

   /**
    * Gets the Gallery information from the file system, read by the DescriptorReader.
    * 
    * If it is already set, it doesn't re-read it.
    * 
    * @return the albums of the gallery
    * @throws AtacamaException
    */
   private Vector getGallery() throws AtacamaException
   {
      // The gallery is static and read only on first use, so every later call in the same run sees
      // the same albums.
      if (gallery == null)
      {
         gallery = new DescriptorReader().readGallery();        
      }
      return gallery;
   }
   
   private int getRunMode(String arg)
   {
      int runMode = 0;
      
      // Matching ignores case, so "GG" and "gg" select the same mode.
      if (arg.toLowerCase().equals("gg"))
      {
         runMode = GENERATE_GALLERY;
      }
      else if (arg.toLowerCase().equals("gh"))
      {
         runMode = GENERATE_HTML;
      }
      else if (arg.toLowerCase().equals("gp"))
      {
         runMode = GENERATE_PHOTOS;
      }
      else if (arg.toLowerCase().equals("gd"))
      {
         runMode = GENERATE_DESCRIPTORS;
      }
      else if (arg.toLowerCase().equals("vd"))
      {
         runMode = VALIDATE_DESCRIPTORS;
      }
      else if (arg.toLowerCase().equals("sf"))
      {
         runMode = SYNC_FLICKR;
      }
      else if (arg.toLowerCase().equals("t"))
      {
         runMode = TEST;
      }
      else
      {
         // usage() exits, so an unknown mode never returns from here.
         usage();
      }
      
      return runMode;
   }   
}
