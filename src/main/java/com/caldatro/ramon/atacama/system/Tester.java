package com.caldatro.ramon.atacama.system;

import com.caldatro.ramon.atacama.config.Config;
import com.caldatro.ramon.atacama.file.FileManager;
import com.caldatro.ramon.atacama.log.Logger;

import java.io.File;

/**
 * Test suite object that's extended by the different test suite classes.
 */
public class Tester
{
   /**
    * All fields are static, so each Tester constructed resets them for every subclass.
    */
   protected static String applicationPath = null;
   
   protected static String testPath = null;  
   
   /**
    * Source photos directory.
    */
   protected static String testPhotosPath = null;
   protected static String testPhotoDirectory = null;
   protected static String testPhotoDirectory2 = null;
   
   /**
    * Results path. Where the testing issues the file with the results of the testing, ready
    * to be compared with the expected results file.
    */
   protected static String testResultsPath = null;
   
   /**
    * Expected results path. Where we have the files with the results we EXPECT the tests
    * to generate, to compare them with whichever results they really come up with each time we launch them.
    */
   protected static String testExpectedPath = null;
   
   protected static Config theConfig = null;
   protected static Logger theLogger = null;
   protected static FileManager theFileManager = null;
   
   public Tester()
   {
      theConfig = Config.getInstance();
      theLogger = Logger.getInstance();
      theFileManager = FileManager.getInstance();
      
      applicationPath = theConfig.getApplicationDir();
      
      // The paths are joined as plain strings, so each test.dir.* setting must supply its own
      // separators.
      testPath = applicationPath + theConfig.getString("test.dir.testing");
      // Unlike the other paths, this one is taken as configured, not relative to testPath.
      testPhotosPath = theConfig.getString("common.dir.source.photos");
      testPhotoDirectory = testPath + theConfig.getString("test.dir.photo.directory");
      testPhotoDirectory2 = testPath + theConfig.getString("test.dir.photo.directory2");
      testResultsPath = testPath + theConfig.getString("test.dir.results");
      testExpectedPath = testPath + theConfig.getString("test.dir.expected");
   }
   
   /**
    * Appends information to the stringbuffer, used to generate the result files.
    * @param sb
    * @param results
    */
   protected void appendResult(StringBuffer sb, String results)
   {
      sb.append(results + "\n");
   }
   
   /**
    * Writes the StringBuffer passed to the "results" directory of the test suite.
    * @param sb StringBuffer object with all the information to be written to the file
    * @param logResult If true, the results of the test are written to the application log.
    * @throws AtacamaException
    */
   protected void writeResultFile(StringBuffer sb, boolean logResult) throws AtacamaException
   {
      // Frame 1 is the direct caller, so this must be called from the test method itself. For
      // example, testFileSearch writes testfilesearch.txt, while a helper in between would name
      // the file after the helper.
      StackTraceElement trace = new Throwable().getStackTrace()[1];
      
      // The file is named after the caller (the test method that calls this).
      String methodName = trace.getMethodName().toLowerCase() + ".txt";
      
      theFileManager.writeTextFile(new File(testResultsPath, methodName), sb.toString(), true);    
      
      if (logResult)
      {
      	theLogger.logTrace("\n" + sb.toString());
      }
      
   }
   
   /**
    * Validates the last results file written by this tester, compared to the expected
    * result file. The name of this result file is the same as the Tester method
    * that calls this function.
    * 
    * It logs information to the application log depending on whether the compare was
    * successful or it failed.
    * 
    * @throws AtacamaException
    */
   protected void validateTest() throws AtacamaException
   {
      // The naming rule is the same as in writeResultFile. Both must be called from the same test
      // method so they refer to the same file.
      StackTraceElement trace = new Throwable().getStackTrace()[1];
      
      // The file is named after the caller (the test method that calls this).
      String methodName = trace.getMethodName().toLowerCase() + ".txt";
      
      File resultsFile = new File(testResultsPath, methodName);
      
      File expectedResultFile = new File(testExpectedPath, methodName);
      
      // A missing file is only logged, and the comparison still runs.
      if (!resultsFile.exists())
      {
         theLogger.logError("Could not validate test because results file was not found: " +
               resultsFile.getPath());
      }

      if (!expectedResultFile.exists())
      {
         theLogger.logError("Could not validate test because expected results file was not found: " +
               expectedResultFile.getPath());
      }
      
      // As read here, 0 means the files are equal and -1 means they have different line counts.
      // Any other value is the line where they first differ.
      int result = theFileManager.compareTextFiles(resultsFile, expectedResultFile);
      
      if (result == 0)
      {
         // Results are logged at TRACE level, so they only appear when log.trace is enabled.
         theLogger.logTrace("PASSED: " + trace.getMethodName());
      }
      else if (result == -1)
      {
            theLogger.logTrace("FAILED: " + trace.getMethodName() + " : Files have different number of lines");
      }
      else
      {
         theLogger.logTrace("FAILED: " + trace.getMethodName() + " : Differences in line " + result);
      }
   }   
}
