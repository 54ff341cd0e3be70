package com.caldatro.ramon.atacama.config;

import com.caldatro.ramon.atacama.entity.Album;
import com.caldatro.ramon.atacama.log.Logger;
import com.caldatro.ramon.atacama.system.AtacamaException;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Stores all the variable values in a properties file.
 * Application works exclusively with the single instance, obtained by calling the "getInstance" method.
 */

public class Config {
  // Default values
  private static final String DEFAULT_PROPERTIES_PATH = "properties/atacama.properties";



  // Class members
  private static Config theConfig     = null;

           // The property facility used to read the properties file
  private static Properties props     = null;

           // The name of the properties file
  private static String propertiesFilePath = null;

           // The name of the application directory
  private static String applicationDir = null;



  /**
   * Constructor.
   * Sets up the property facility using the data from the given file.
   */
  private Config( String propertiesFilePath ) {
    // The fields are static, so this also sets the path used later by storePropertiesFile and
    // getPropertiesFilePath.
    this.propertiesFilePath = propertiesFilePath;
    applicationDir = determineApplicationDir();
    props = new Properties();

    try {

      System.out.println("Using properties file: " + propertiesFilePath );

      // Properties.load reads the file as ISO 8859-1 key=value lines.
      FileInputStream propertyfile = new FileInputStream(new File(propertiesFilePath));
      props.load(propertyfile);
      propertyfile.close();
    }
    catch( FileNotFoundException e ) {
      // throwException never returns. It shows a dialog and then throws a RuntimeException, so the
      // constructor never finishes with an unloaded config.
      throwException ("Properties file was not found. " + propertiesFilePath, e );
    }
    catch( Exception e ) {
      throwException ("Failed while loading properties. " + propertiesFilePath, e );
    }
  }


  /**
   * Method for getting the singleton object of this class.
   *
   * @param    propertiesFilePath - Name of file from which to read properties. Used only the 1st time.
   *
   * @return   Object of type Config.
   */
  public static Config getInstance( String propertiesFilePath ) {
    if (theConfig == null) {
      theConfig = new Config( propertiesFilePath );
    }
    return theConfig;
  }



  /**
   * Method for determining the path to the main directory of the application.
   *
   * @return   Function value as a String
   */
  private static String determineApplicationDir() {
    File appDir = null;

    try {
      // This is the canonical form of the working directory, so "." and ".." parts are resolved
      // before the name checks below.
      appDir = new File( new File(".").getCanonicalPath() );
    }
    catch( IOException e ) {
      throwException( "Failed to determine application root directory.", e );
    }

    // Starting from a bin or lib directory moves one level up. For example, "/opt/app/bin" gives
    // "/opt/app/".
    if (appDir.getName().equals("bin")) {
      appDir = appDir.getParentFile();
    }
    else if (appDir.getName().equals("lib")) {
      appDir = appDir.getParentFile();
    }

    // Always ends with a separator, so callers can append relative paths directly.
    return appDir.getPath() + File.separatorChar;
  }



  /**
   * Method for getting the singleton object of this class.
   * If this is the first time this method is called, then the singleton is instantiated.
   *
   * @return   Object of type Config.
   */
  public static Config getInstance() {
    if (theConfig == null) {
      String appDir = determineApplicationDir();
      File pFile = new File (appDir + DEFAULT_PROPERTIES_PATH );

      if( !pFile.exists() ) {
        throwException( "Failed to find the default properties file: \n\n '" + pFile + "'. \n\nExiting..." );
      }
      theConfig = new Config( appDir + DEFAULT_PROPERTIES_PATH );
    }
    return theConfig;
  }



  /**
   * Stores the properties file.
   */
  public void storePropertiesFile() throws AtacamaException {
    try {
      // Overwrites the whole file with the current in-memory properties. Properties.store also
      // writes the header comment and a timestamp line.
      FileOutputStream propertyfile = new FileOutputStream( new File( propertiesFilePath ) );
      props.store( propertyfile, "ATACAMA PROPERTIES" );
      propertyfile.close();
    }
    catch( FileNotFoundException e ) {
      throw new AtacamaException ("Properties file was not found. " + propertiesFilePath, e );
    }
    catch( Exception e ) {
      throw new AtacamaException ("Failed while loading properties. " + propertiesFilePath, e );
    }
  }



  /**
   *  Getter for propertiesFilePath
   */
  public String getPropertiesFilePath() {
    return propertiesFilePath;
  }


  /**
   * Method for getting the album directory.
   *
   * @param    excludeGallery   true, if the name of the gallery should not be added to the path.
   */
  public String getAlbumDir( Album album, boolean excludeGallery ) {
    String s = "";

    if (!excludeGallery) {
      s += theConfig.getString( "common.dir.target.gallery" );
    }

    s += theConfig.getString( "common.dir.target.albums" )
        + album.getYear() + "-" + album.getCountry() + "-" + album.getMonth() + " "
        + album.getAlbumName()
        + File.separator;

    return s;
  }


  /**
   * Method for getting the photos directory.
   *
   * @param    excludeGallery   true, if the name of the gallery should not be added to the path.
   */
  public String getAlbumPhotosDir( Album album, boolean excludeGallery ) {
    return getAlbumDir( album, excludeGallery ) + getString("photo.dir.photos");
  }


  /**
   *  Getter for applicationDir
   */
  public String getApplicationDir() {
    return applicationDir;
  }


  /**
   * Method for asserting that the property is not empty.
   */
  private void assertNotEmpty( String key, String value ) {
    // Both a missing key (null) and an empty value end the program through throwException.
    if ( "".equals(value) || value == null ) {
      throwException ("Property '" + key + "' is empty or does not exist in properties file " + propertiesFilePath );
    }
  }



  /**
   * Method for getting a String value
   *   Returns the value as is, without trimming blanks
   * If the key relates to a directory name, then adds a File.separatorChar, if necessary
   *
   * @return   String value.
   */
  public String getString( String key ) {
    String s = "";

    // A missing or empty key never returns from here.
    s = props.getProperty( key );
    assertNotEmpty( key, s );
    s.trim();

    // If the key relates to a directory name, then add a File.separatorChar
    if (  key.indexOf(".dir.") != -1                      // key related to directory name
          &&
          s.lastIndexOf( File.separatorChar ) != (s.length()-1)  // does not have trailing separator char
          ) {
      s += File.separatorChar;
    }

    return s;
  }



  /**
   * Method for getting a boolean value
   * Will only work if value is "true" or "false"
   * @return   boolean value.
   */
  public boolean getBool( String key ) {
    boolean value = false;

    String s = getString( key );
    assertNotEmpty( key, s );

    // The comparison is case-sensitive after trimming. "True" or "yes" throws.
    if ( "true".equals( s.trim() ) ) {
      value = true;
    }
    else if ( "false".equals( s.trim() ) ) {
      value = false;
    }
    else {
      throwException ( "Expected value true or false for property: " + key );
    }

    return value;
  }



  /**
   * Method for getting an integer value
   *
   * @return   Integer value.
   */
  public int getInt( String key ) {
    int value = -1;
    String s = getString( key );
    assertNotEmpty( key, s );
    try {
      // Surrounding blanks are trimmed first, so " 42 " gives 42.
      value = Integer.parseInt( s.trim() );
    }
    catch( NumberFormatException e ) {
      throwException ( "Expected value to be an integer for property: " + key );
    }
    return value;
  }



  /**
   * Method for getting a floating point value
   *
   * @return   Float value.
   */
  public float getFloat( String key ) {
    float     value = -1;
    String s = getString( key );
    assertNotEmpty( key, s );
    try {
      value = Float.parseFloat( s.trim() );
    }
    catch( NumberFormatException e ) {
      throwException ( "Expected value to be an integer for property: " + key );
    }
    return value;
  }



  /**
   * Sets a String value
   */
  public void setProperty( String key, String value ) {
    props.setProperty( key, value );
  }



  // *******************************************************************************


  /**
   * Throws an exception concatenating a string and another exception.
   * The string and the toString method of the other exception are each displayed in different lines.
   *
   * @param    e          Exception whose toString method is called for displaying to the user.
   */
  private static void throwException(final String s, final Exception e ) {
    throwException( s + "\n" + e.toString() );
  }



  /**
   * Throws an exception and displays a message in a dialog
   */
  private static void throwException(final String s ) {

    // Pressing OK or closing the window ends the whole JVM with status 0.
    class FatalDialog extends Frame implements WindowListener, ActionListener {

      public FatalDialog( String s ) {
        super();
        addWindowListener( this );
        setLayout( new BorderLayout() );

        TextArea msgTextArea = new TextArea( s, 3, 3, TextArea.SCROLLBARS_NONE );
        msgTextArea.setEditable( false );

        Button okButton = new Button( "OK" );
        okButton.addActionListener( this );

        add( msgTextArea, BorderLayout.CENTER );
        add( okButton, BorderLayout.SOUTH );

        setLocation( 300, 150 );
        setSize( 300, 200 );
        show();
      }

      public void actionPerformed( ActionEvent e ) {
        System.exit( 0 );
      }
      public void windowActivated(WindowEvent e)  {}
      public void windowClosed(WindowEvent e)  {}
      public void windowClosing(WindowEvent e)  {
        System.exit( 0 );
      }
      public void windowDeactivated(WindowEvent e)  {}
      public void windowDeiconified(WindowEvent e)  {}
      public void windowIconified(WindowEvent e)  {}
      public void windowOpened(WindowEvent e)  {}

    }

    // The dialog is shown before the exception is thrown, so the message stays visible while the
    // caller unwinds.
    new FatalDialog( s );

    throw new RuntimeException( Logger.createLogLine( s, Logger.ERROR ) );
  }


}
