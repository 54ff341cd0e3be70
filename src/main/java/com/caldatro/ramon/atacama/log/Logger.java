package com.caldatro.ramon.atacama.log;

import com.caldatro.ramon.atacama.config.Config;

import java.awt.TextArea;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.GregorianCalendar;

/**
* Atacama application logger.
* A collection of tools to generate the application log file and other related tasks.
* Messages can go to the standard output, a GUI text area and a log file.
*/
public class Logger
{
   // Log levels

   public  static final int DEBUG   = 0;
   /**
    * These values only choose the label printed by createLogLine. Whether DEBUG and TRACE lines
    * appear depends on the log.debug and log.trace settings, not on comparing levels. WARNING and
    * ERROR lines are always written.
    */
   public  static final int TRACE   = 1;
   public  static final int WARNING = 2;
   public  static final int ERROR   = 3;

   /**
    * GUI text area that receives a copy of every log message, if set.
    */
   public static TextArea guiComponentLog = null;

//----------------------------------------------------------------------------------------------  

   private static Logger theInstance = null; // Singleton pattern

//----------------------------------------------------------------------------------------------  

   private FileOutputStream logFile      = null;
   /**
    * This is static and set by the constructor. Every logging method reads it, so nothing here
    * works until getInstance has run once.
    */
   private static Config theConfig       = null;

//----------------------------------------------------------------------------------------------  

   /**
    * Reads the logging settings from the Config object and opens the log file if needed.
    */
   
   protected Logger()
   {
      theConfig = Config.getInstance();
      
      // If we wanted to log to a File, then let's open it.
      
      if (theConfig.getBool("log.to.file"))
      {
         // The two strings are joined as they are, so log.dir.target must supply its own separator
         // if one is needed.
         String logDir = theConfig.getApplicationDir() + theConfig.getString("log.dir.target");
         
         String logFileName = null;
         
         // If the property log.filename.date is set to true, then
         // the log file name is built from the current date and time.
         
         if (theConfig.getBool("log.filename.date"))
         {
            // Date.getYear() counts from 1900 and getMonth() from 0, and no field is zero-padded.
            // A year such as 2010 is written as 110 and January as 0.
            logFileName = 
                  GregorianCalendar.getInstance().getTime().getYear() + "-" +
                  GregorianCalendar.getInstance().getTime().getMonth() + "-" +
                  GregorianCalendar.getInstance().getTime().getDate() + " " +
                  GregorianCalendar.getInstance().getTime().getHours() + "-" +
                  GregorianCalendar.getInstance().getTime().getMinutes() + "-" +
                  GregorianCalendar.getInstance().getTime().getSeconds() +
                  ".log";
         }
         else
         {
            // the log file name gets it's default filename (no date or anything appended).
            logFileName = "atacama.log";
         }
                                
         try
         {
            // FileOutputStream opens without append, so with the fixed name atacama.log each run
            // replaces the previous log.
            logFile = new FileOutputStream(new File(logDir, logFileName));
         }
         catch (FileNotFoundException e)
         {
             // The file is not open, so this message cannot go through writeMessage and travels in
             // the exception instead. Because createLogLine looks two frames up, the location
             // printed here is Logger.getInstance().
             String message = createLogLine("Could not create log file: " + logFileName + ";" + e.toString(), ERROR);
             
             throw new RuntimeException(message);
         }         
      }
   }
   
//----------------------------------------------------------------------------------------------  

   /**
    * Gets or creates a Logger instance
    * @return the Logger instance
    */
   public static Logger getInstance()
   {
      // The first call builds the logger, which reads Config and may open the log file. Config
      // must hold the intended settings before this is first called.
      if (null == theInstance)
      {
         theInstance = new Logger();
      }
      
      return theInstance;
   }
   
//----------------------------------------------------------------------------------------------  

   public void logDebug(String entry)
   {
      if (theConfig.getBool("log.debug"))
      {
         writeMessage(createLogLine(entry, DEBUG));
      }
   }
   
//----------------------------------------------------------------------------------------------  

   public void logTrace(String entry)
   {
      if (theConfig.getBool("log.trace"))
      {
         writeMessage(createLogLine(entry, TRACE));
      }
   }
   
//----------------------------------------------------------------------------------------------  

   public void logWarning(String entry)
   {
      writeMessage(createLogLine(entry, WARNING));
   }
   
//----------------------------------------------------------------------------------------------  

   public void logError(String entry)
   {
      // write the error message to the log

      logError(entry, null);
   }
      
//----------------------------------------------------------------------------------------------  

   public void logError(String entry, Exception e)
   {
      // With no exception the line ends in "Original exception: null".
      String exceptionOriginalMessage = null;
   
      if (e != null)
      {
         exceptionOriginalMessage = e.getMessage();
      }
      
      // write the error message to the log
      
      writeMessage(createLogLine(entry + " - Original exception: " + exceptionOriginalMessage, ERROR));
      
      // This goes straight to writeMessage, so it is written even when log.trace is off.
      writeMessage(createLogLine("Printing stack trace", TRACE));
   }
   
//----------------------------------------------------------------------------------------------  

   public void logTest(String entry)
   {
      // This line has no timestamp, label or caller, and no setting filters it.
      writeMessage(entry + "\n");
   }
   
//----------------------------------------------------------------------------------------------  

   /**
    * Formats the string to be printed in the log. It inserts the time, the level and the
    * calling class, method and line.
    * @param message
    * @param type
    * @return the formatted log line
    */
   public static String createLogLine(String message, int type)
   {
      // Frame 0 is this method and frame 1 the logX method, so frame 2 is whoever called logX. Any
      // extra wrapper in between shifts the reported location, which is why a call through
      // logError(String) reports Logger.logError(). The class name is cut after its last '.', so
      // com.x.Foo prints as Foo.
      StackTraceElement trace = new Throwable().getStackTrace()[2];
      
      String logType = null;
         
      switch (type)
      {
         case DEBUG:
         {
            logType = "DEBUG";
            break;
         }
         case TRACE:
         {
            logType = "TRACE";
            break;
         } 
         case WARNING:
         {
            // Every label is five characters long so the messages line up in columns.
            logType = "WARNI";
            break;
         } 
         case ERROR:
         {
            logType = "ERROR";
            break;
         } 
         default: logType = "UNKNO";
      }
      
      // Get the hour, minute and second.
      // Single digit values get a leading 0, so that they print as '07' instead of just '7'.
      
      Date theDate = GregorianCalendar.getInstance().getTime();

      // getHours() uses the 24-hour clock, so 2 pm prints as 14.
      String hour = Integer.toString(theDate.getHours());
      
      if (hour.length() == 1)
      {
         hour = "0" + hour;
      }
      
      String minute = Integer.toString(theDate.getMinutes());
      
      if (minute.length() == 1)
      {
         minute = "0" + minute;
      }
      
      String second = Integer.toString(theDate.getSeconds());
      
      if (second.length() == 1)
      {
         second = "0" + second;
      }
      
      String line = " line " + trace.getLineNumber();
      
      // the line number is negative when it isn't available for the calling frame
      if (line.indexOf("-1") != -1)
      {
         line = "";
      }
      
      // Ex. 14:45:10 TRACE Atacama.main() line 12: my msg
      return hour + ":" + minute + ":" + second + " " + logType + " " +
               trace.getClassName().substring(trace.getClassName().lastIndexOf(".") + 1) + "." +
               trace.getMethodName() + "()" + line + ": " + message + "\n";      
   }
   
//----------------------------------------------------------------------------------------------  
   
   /**
    * Writes a message to the standard output, the GUI log component and the log file,
    * depending on the configuration.
    * @param message
    */
   private void writeMessage(String message)
   {
      // if the message is null, turn it into a string

      if (message == null) {
         message = "NULL";
      }
      
      // If we want to print to the standard output, then print
      
      if (theConfig.getBool("log.to.standard.output"))
      {
         // This uses print, not println, because createLogLine already ends each line with "\n".
         System.out.print(message);
      }
      
      // if the log is present in the gui, then append to it.
      
      if (guiComponentLog != null) 
      {
         // The whole text is replaced by the old text plus the new message, so each call copies
         // everything logged so far.
         guiComponentLog.setText(guiComponentLog.getText() + message);
      }
      
      // If we want to print to a file, then print
      
      if (theConfig.getBool("log.to.file"))
      {
         // logFile is only opened if log.to.file was true when the constructor ran. The setting is
         // read again here, so it must not be switched on afterwards.
         try
         {
            // We always expect the log file to be created.
            // the constructor should check this.
            logFile.write(message.getBytes());
            // Flushing after every message keeps the file complete up to the last line if the
            // program stops abruptly.
            logFile.flush();
         }
         catch (IOException e)
         {
             String line = createLogLine("Could not write to log file: " + e.toString(), ERROR);
             
             // Logging this through writeMessage would write to the same failing file again, so it
             // is thrown instead.
             throw new RuntimeException(line);
         }
         
      }
   }
   
//----------------------------------------------------------------------------------------------  

   public void setGuiLogComponent(TextArea gui)
   {
      // The field is static, so this redirects GUI output for every user of the logger.
      Logger.guiComponentLog = gui;
   }
}
