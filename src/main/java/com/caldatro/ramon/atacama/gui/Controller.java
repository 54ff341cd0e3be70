/*
 * Central singleton that the panels call for dialogs, descriptor reads and writes, descriptor and
 * gallery generation, Flickr sync, browser launching and window placement. Most operations catch
 * AtacamaException or Exception themselves and report it in a UserDialog, so callers get back a
 * boolean, an empty result or nothing instead. The exceptions are the photo descriptor read and
 * compare, which throw. The private constructor fetches the Config, FileManager and Logger
 * singletons into static fields. setMainFrame must be called before any method that touches the
 * frame (status, log, file dialog, repaint, generation), or those calls throw
 * NullPointerException.
 */
package com.caldatro.ramon.atacama.gui;

import com.caldatro.ramon.atacama.config.Config;
import com.caldatro.ramon.atacama.descriptor.DescriptorGenerator;
import com.caldatro.ramon.atacama.descriptor.DescriptorReader;
import com.caldatro.ramon.atacama.file.FileManager;
import com.caldatro.ramon.atacama.flickr.Synchronizer;
import com.caldatro.ramon.atacama.html.HtmlGenerator;
import com.caldatro.ramon.atacama.log.Logger;
import com.caldatro.ramon.atacama.photo.PhotoGenerator;
import com.caldatro.ramon.atacama.system.AtacamaException;

import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

/**
 * The Class Controller is responsible for controlling GUI and most of the application
 */
public class Controller
{
	/**
	 * Null until setMainFrame is called.
	 */
	private MainFrame mainFrame = null;
	private static Controller theController = null;
	private static Config theConfig = null;
	private static Logger theLogger = null;
	private static FileManager theFileManager = null;

	/**
	 * Only reached through getInstance, so the static collaborators are filled in on the first
	 * getInstance call.
	 */
	private Controller()
	{
		theConfig = Config.getInstance();
		theFileManager = FileManager.getInstance();
		theLogger = Logger.getInstance();
	}

	public static Controller getInstance()
	{
		// Creates the single instance on first use; every later call returns that same object.
		if (null == theController)
		{
			theController = new Controller();
		}
		return theController;
	}

	public void repaintMainFrame()
	{
		// Callers invoke this after swapping panels or changing the status text, so that the
		// change shows.
		mainFrame.show();
	}

	public MainFrame getMainFrame()
	{
		return mainFrame;
	}

	public void setMainFrame(MainFrame mainFrame)
	{
		this.mainFrame = mainFrame;
	}

	public TextArea getLogArea()
	{
		return mainFrame.getLogArea();
	}

	public File selectDirectory(String title, File defaultFile)
	{
		// The dialog starts at the parent of the given directory, not at the directory itself, and
		// its choice is returned unchanged.
		return SelectDirectoryDialog.show(mainFrame, title, "Select directory", defaultFile.getParentFile());
	}

	public Vector readPhotoDescriptor(String path) throws AtacamaException
	{
		// Unlike the write methods, read and compare failures reach the caller as
		// AtacamaException.
		return new DescriptorReader().readPhotoDescriptor(path, true);
	}

	public boolean comparePhotoVectors(Vector photos1, Vector photos2) throws AtacamaException
	{
		return new DescriptorReader().comparePhotoVectors(photos1, photos2, true);
	}

	public String[] getDescriptorPaths()
	{
		// Returns the full path of each photo descriptor found under the configured photo source
		// directory, matched by the configured descriptor file name.
		return theFileManager.findFiles(new File(theConfig.getString("common.dir.source.photos")), theConfig.getString("descriptor.file.text.photo"), true);
	}

	/**
	 * False when the descriptor could not be written. The user is told in a dialog.
	 */
	public boolean writePhotoDescriptor(Vector photos, String path)
	{
		DescriptorReader dr = new DescriptorReader();
		theLogger.logTrace("Writing photo descriptor for directory: " + path);

		try
		{
			// The descriptor file name comes from configuration; path names only the directory it
			// is written into.
			dr.writePhotoDescriptor(photos, path, theConfig.getString("descriptor.file.text.photo"));
		}
		catch (AtacamaException e1)
		{
			new UserDialog("Failed to write the photo descriptor to file. See log for details.");
			return false;
		}
		setStatus("Photo descriptor written to file.");
		return true;
	}

	public Vector readAlbumDescriptor(String path, boolean displayError)
	{
		DescriptorReader dr = new DescriptorReader();
		// Starts as an empty vector, so a failed read yields no albums rather than null;
		// displayError false lets callers load without a dialog.
		Vector albums = new Vector();
		try
		{
			albums = dr.readAlbumDescriptor(path);
		}
		catch (AtacamaException e1)
		{
			if (displayError)
			{
				new UserDialog("Could not read the album descriptor file. Verify that it exists and is valid. See log for details.");
			}
		}

		return albums;
	}

	/**
	 * False when the descriptor could not be written. The user is told in a dialog.
	 */
	public boolean writeAlbumDescriptor(Vector albums, String path)
	{
		DescriptorReader dr = new DescriptorReader();
		theLogger.logTrace("Writing album descriptor : " + path);

		try
		{
			// The path is split into directory and file name. The directory comes from the absolute
			// path, so a bare file name lands in the working directory.
			dr.writeAlbumDescriptor(albums, new File(path).getAbsoluteFile().getParentFile().getPath(), new File(path).getName());
		}
		catch (AtacamaException e1)
		{
			new UserDialog("Failed to write the album descriptor to file. See log for details.");
			return false;
		}

		Controller.getInstance().setStatus("Album descriptor written to file.");
		return true;
	}

	public ThumbnailCanvas getThumbnailCanvas(String path)
	{
		ThumbnailCanvas thumb = null;

		// A JPG gets a thumbnail drawn from the file itself; any other type shows a fixed
		// placeholder image from the application's resource directory.
		if (theFileManager.isFileType(new File(path), "JPG"))
		{
			thumb = new ThumbnailCanvas(path, true);
		}
		else
		{
			String thumbPath = theConfig.getApplicationDir() + theConfig.getString("html.resource.dir.source") + theConfig.getString("html.resource.image.photo.thumb");
			thumb = new ThumbnailCanvas(thumbPath, false);
		}

		return thumb;
	}

	public void viewPhoto(String path)
	{
		// The type is checked before existence, so a missing non-JPG file gets the type message.
		if (!theFileManager.isFileType(new File(path), "JPG"))
		{
			new UserDialog("Sorry, can only preview JPG images.");
			return;
		}

		if (!(new File(path)).exists())
		{
			new UserDialog("The file doesn't exist: " + path);
		}
		else
		{
			new PhotoPreviewFrame(path);
		}
	}

	/**
	 * Selects a file using a FileDialog. If the dialog is canceled then null is
	 * returned.
	 */
	public File selectFile(String title, File defaultFile, boolean save)
	{
		int mode = (save) ? FileDialog.SAVE : FileDialog.LOAD;
		FileDialog fd = new FileDialog(mainFrame, title, mode);
		// The dialog opens in the default file's directory with its name filled in; a relative
		// default is resolved against the working directory.
		fd.setDirectory(defaultFile.getAbsoluteFile().getParentFile().getPath());
		fd.setFile(defaultFile.getName());
		fd.show();

		if (fd.getDirectory() == null || fd.getFile() == null)
		{
			return null; // canceled
		}

		return new File(fd.getDirectory(), fd.getFile());
	}

	public void saveProperties()
	{
		theLogger.logTrace("Saving properties to file: " + theConfig.getPropertiesFilePath());

		try
		{
			// The properties are stored, read back, then sorted and rewritten; each failure shows
			// a dialog and stops, so the status changes only when all three steps succeed.
			theConfig.storePropertiesFile();
		}
		catch (AtacamaException e1)
		{
			new UserDialog(e1.getMessage());
			return;
		}

		// Sort the file
		File file = new File(theConfig.getPropertiesFilePath());
		String[] text = null;
		try
		{
			text = theFileManager.readTextFile(file);
		}
		catch (AtacamaException e)
		{
			new UserDialog("Settings were not writte. " + e.getMessage());
			return;
		}

		// Sorts whole lines ignoring case, e.g. "b=1", "A=2" becomes "A=2", "b=1".
		Arrays.sort(text, String.CASE_INSENSITIVE_ORDER);
		try
		{
			theFileManager.writeTextFile(file, text, true);
		}
		catch (AtacamaException e1)
		{
			new UserDialog("Failed to save the properties to file. See log for details.");
			return;
		}

		setStatus("Properties saved to file.");
	}

	public void generateDescriptors(boolean validateOnly)
	{
		// Cleared first so the log shows only this run's messages.
		mainFrame.clearLog();
		int numInconsistentDirs = 0;

		DescriptorGenerator dg = new DescriptorGenerator();

		try
		{
			numInconsistentDirs = dg.generate(validateOnly);
		}
		catch (AtacamaException e)
		{
			String operation = (validateOnly) ? "validate" : "generate";
			String message = "Could not " + operation + " descriptors." + e.getMessage();
			new UserDialog(message);
			return;
		}

		// Only validation reports the count; generation ends without a dialog.
		if (validateOnly)
		{
			new UserDialog(
					"There are " + numInconsistentDirs + " descriptors that " + "need to be created or updated in your photo directory. Please see "
							+ "log for details.");
		}
	}

	public void generateGallery(boolean generateHtml, boolean generatePhotos)
	{
		mainFrame.clearLog();
		Vector metadata = null;

		// Read photo descriptors and check consistency
		DescriptorReader dr = new DescriptorReader();
		try
		{
			// Descriptors are read once and the same metadata feeds both generators; a read
			// failure stops before anything is generated.
			metadata = dr.readGallery();
		}
		catch (AtacamaException e1)
		{
			new UserDialog("Generation failed. " + e1.getMessage());
			return;
		}

		if (generateHtml)
		{
			HtmlGenerator generator = new HtmlGenerator();
			try
			{
				generator.generate(metadata);
			}
			catch (AtacamaException e2)
			{
				new UserDialog("Failed to generate HTML. " + e2.getMessage());
				// Returning here also skips photo generation for this run.
				return;
			}
		}

		if (generatePhotos)
		{
			PhotoGenerator g = new PhotoGenerator();

			try
			{
				g.generate(metadata);
			}
			catch (AtacamaException e3)
			{
				new UserDialog("Failed to generate photos. " + e3.getMessage());
				return;
			}
		}
	}

	public String getSizedString(String longStr, int size)
	{
		String sizedStr = null;

		// A string of the size or longer is cut and gets "..." appended, e.g. "abcdef" at size 4
		// gives "abcd..." (7 chars); a shorter one is padded with spaces, e.g. "ab" gives "ab  ".
		if (longStr.length() >= size)
		{
			sizedStr = longStr.substring(0, size) + "...";
		}
		else
		{
			char[] spaceArray = new char[size - longStr.length()];
			Arrays.fill(spaceArray, ' ');
			sizedStr = longStr + new String(spaceArray);
		}

		return sizedStr;
	}

	public void setStatus(String text)
	{
		// Status text is cut or padded to 100 characters, then the frame is shown again to display
		// it.
		mainFrame.setStatus(this.getSizedString(text, 100));
		this.repaintMainFrame();
	}

	public void openJavaDocInDefaultBrowser()
	{
		try
		{
			// The path is the application directory plus a configured relative path, made
			// canonical before launch.
			openUrlInDefaultBrowser((new File(theConfig.getApplicationDir() + theConfig.getString("gui.file.javadoc"))).getCanonicalPath());
		}
		catch (Exception e)
		{
			String msg = "Failed to open JavaDOC in your browser from the Atacama application. ";
			new UserDialog(msg);
			theLogger.logError(msg, e);
		}
	}

	public void openGalleryInDefaultBrowser()
	{
		try
		{
			// The directory setting and index name are joined with no separator, so the directory
			// value must end with one to form a valid path.
			openUrlInDefaultBrowser((new File(theConfig.getString("common.dir.target.gallery") + theConfig.getString("html.album.index"))).getCanonicalPath());
		}
		catch (Exception e)
		{
			String msg = "Failed to open gallery in your browser from the Atacama application. ";
			new UserDialog(msg);
			theLogger.logError(msg, e);
		}
	}

	public void compareFlickr()
	{
		try
		{
			// The flag is the only difference from syncFlickr, which passes false; the messages
			// here call this mode a comparison and that one an upload.
			new Synchronizer().sync(true);
		}
		catch (Exception e)
		{
			String msg = "Failed to compare Atacama albums to Flickr photosets. See log for details. ";
			new UserDialog(msg);
			theLogger.logError(msg, e);
		}
	}

	public void syncFlickr()
	{
		try
		{
			new Synchronizer().sync(false);
		}
		catch (Exception e)
		{
			String msg = "Failed to upload Atacama albums to Flickr photosets. See log for details. ";
			new UserDialog(msg);
			theLogger.logError(msg, e);
		}
	}

	public void openUrlInDefaultBrowser(String url)
	{
		try
		{
			// Hands the URL or path to the Windows rundll32 URL handler, which opens it in the
			// default application; exec does not wait, so only launch failures reach the catch.
			String[] execParms = {"rundll32", "url.dll,FileProtocolHandler", url};
			Runtime.getRuntime().exec(execParms);
		}
		catch (Exception e)
		{
			String msg = "Failed to open default browser from the Atacama application. ";
			new UserDialog(msg);
			theLogger.logError(msg, e);
		}
	}

	public void locateCentered(Window window, Dimension size)
	{
		final Dimension DESKTOP_SIZE = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the window, e.g. a 1920x1080 screen and 800x600 size give x = 960 - 400 = 560
		// and y = 540 - 300 = 240.
		window.setBounds(new Rectangle((DESKTOP_SIZE.width / 2 - size.width / 2), (DESKTOP_SIZE.height / 2 - size.height / 2), size.width, size.height));
	}

	public void locateMaximized(Window window)
	{
		final Dimension DESKTOP_SIZE = Toolkit.getDefaultToolkit().getScreenSize();
		// Places the window at the top-left corner, full screen width and the screen height less
		// 60 pixels.
		window.setBounds(new Rectangle(0, 0, DESKTOP_SIZE.width, DESKTOP_SIZE.height - 60));
	}
}
