package com.caldatro.ramon.atacama.file;

import com.caldatro.ramon.atacama.log.Logger;
import com.caldatro.ramon.atacama.system.AtacamaException;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Handles operations on files and even entire directories.
 * This class is a singleton.
 * See also the ordinary standard utilities in org.apache.commons.io.
 * at http://commons.apache.org/io
 * */
public class FileManager 
{
	
	/**
	 * Shared by every instance and assigned in the constructor, so it is set once getInstance has
	 * created the first instance.
	 */
	private static Logger theLogger = null;					
	private static FileManager theInstance= null;			
	
	protected FileManager()
	{
		theLogger = Logger.getInstance();	
	}
	
	/**
	 * Creates the instance on the first call and returns the same object on every later call.
	 */
	public static FileManager getInstance()
	{
		if (null == theInstance)
		{
			theInstance = new FileManager();
		}
		
		return theInstance;
	}	
	
	/** Reads a text file containing XML and creates a DOM document object*/
	public Document readXmlFile(File anXmlFile) throws AtacamaException
	{
		Document XML_dom = null;
		
		//check if a valid file has been input
		if (!anXmlFile.isFile())
		{
			theLogger.logError("File is not valid: " + anXmlFile.getPath());
		}
		
		try 
        {
        	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        	//don't resolve external entities
        	factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        	factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		DocumentBuilder builder = factory.newDocumentBuilder();
            XML_dom = builder.parse(anXmlFile);
            
        } catch(Exception anException)
        {
        	theLogger.logError("Failed to parse XML file :" + anXmlFile.getPath() + " See log for details.", anException);
        }
		
        // Null when parsing threw and the logger returned normally.
        return XML_dom;
	}
	
	/** Writes a valid XML DOM document into a text file.
	 * If file exists, it is overwritten. 
	 * @param anXmlFile Must be a a valid XML DOM Document. The rootElement of the document is written to a file in raw XML.
	 * @param aFile the file object of the file to write to disk.
	 * @throws AtacamaException on failure to do this.
	 * */
	public void writeXmlFile(Document anXmlFile, File aFile) throws AtacamaException
	{
		try 
		{	        		       
		    DOMSource dm =  new DOMSource(anXmlFile);    
		    StreamResult sr = new StreamResult(aFile);     
		    // A transformer built without a stylesheet copies the DOM unchanged to the output.
		    Transformer trf = TransformerFactory.newInstance().newTransformer(); 
		    
		    // Only a document with an html element is written as XHTML. Other XML keeps the
		    // transformer's defaults.
		    if (anXmlFile.getElementsByTagName("html") != null 
		    		&& anXmlFile.getElementsByTagName("html").getLength() > 0)
		    {
			    // getOutputProperties returns a copy, so these settings take effect only through
			    // setOutputProperties below.
			    Properties props = trf.getOutputProperties();
			    props.setProperty(
			    	OutputKeys.OMIT_XML_DECLARATION, "yes");
			    props.setProperty(OutputKeys.METHOD, "xml");
			    props.setProperty(OutputKeys.ENCODING,"ISO-8859-1");
			    
			    // Any path containing "frames.html" anywhere, directory names included, gets the
			    // Frameset DOCTYPE. Every other path gets Transitional.
			    if (aFile.toString().indexOf("frames.html") != -1)
			    {
				    props.setProperty(
					    	OutputKeys.DOCTYPE_PUBLIC, "-//W3C//DTD XHTML 1.0 Frameset//EN");
				    props.setProperty(OutputKeys.DOCTYPE_SYSTEM, 
						    "http://www.w3.org/TR/xhtml1/DTD/xhtml1-frameset.dtd");
			    
			    }
			    else
			    {
				    props.setProperty(
					    	OutputKeys.DOCTYPE_PUBLIC, "-//W3C//DTD XHTML 1.0 Transitional//EN");
				    props.setProperty(OutputKeys.DOCTYPE_SYSTEM, 
						    "http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd");			    	
			    }
			    
			    trf.setOutputProperties(props);
		    }	    
		    
		    // An existing file at aFile is overwritten.
		    trf.transform(dm, sr);
		}
		catch (TransformerConfigurationException e) 
		{
			theLogger.logError("Failed to write XML DOM document to file: " 
					+ aFile.getPath() + " See log for details.", e);
		} 
		catch (TransformerException e) 
		{		
			theLogger.logError("Failed to write XML DOM document to file: " 
					+ aFile.getPath() + " See log for details.", e);
		}
	}


	
	/** Copies all files from a directory recursively to a destination perserving directory structure (xcopy).
	 * @param aSourceDir The directory to copy files from.
	 * @param aDestinationDir The directory to copy files to.
	 * */
	public void copyDirectory(File aSourceDir, File aDestinationDir) throws AtacamaException
	{
		//check if a valid file has been input
		if (!aSourceDir.isDirectory())
		{
			theLogger.logError("Cannot copy files from path. Not a valid directory: " 
					+ aSourceDir.getPath());
		}
		
		// The parent is taken from the absolute path, so a bare relative name has the working
		// directory as its parent.
		if (aDestinationDir.isFile() || !aDestinationDir.getAbsoluteFile().getParentFile().isDirectory())
		{
			theLogger.logError("Cannot copy files to path. Not a valid directory: " 
					+ aDestinationDir.getPath());
		}
		
		try {
			// Needs the Windows xcopy command. /i treats the destination as a directory, /e copies
			// subdirectories including empty ones, and /y overwrites without prompting.
			String cmd = "xcopy \"" + aSourceDir.getPath() + "\" \"" + aDestinationDir.getPath() + "\" /i/e/y";
			Process process = Runtime.getRuntime().exec(cmd);
			
			DataInputStream in;

			try {
				in = new DataInputStream(process.getInputStream());
				
				String currentLine = "";
		
				// Output is drained before waitFor so that the child process cannot stall on a
				// full pipe while this thread waits for it.
				while (currentLine != null)
				{
					theLogger.logTrace("Xcopy command: " + currentLine);
					currentLine = in.readLine();
				}
				
	            // xcopy reports failure through a nonzero exit code.
	            int exitValue = process.waitFor();
	            in.close();
	            process.getErrorStream().close();
	            process.getOutputStream().close();
	            if (exitValue != 0)
	            {
	            	theLogger.logError("Failed to copy directory " + aSourceDir.getPath() + " to " + aDestinationDir.getPath());
	            }
	            
		     } 
			catch (InterruptedException e) 
		    {
				theLogger.logError("Directory could not be copied because the xcopy process was interrupted. " 
						+ e.toString());
		    }
		} catch (IOException e) 
		{
			theLogger.logError("Failed to execute xcopy command in RunTime. Could not copy directories."
					+ e.toString());
		}
	}	
	
	/** Copies a file to a new location with xcopy.
	 * @param aSourceFile The file to copy.
	 * @param aDestinationFile The file to be copied. Will be created if it does not already exist.
	 * */
	public void copyFile(File aSourceFile, File aDestinationFile) throws AtacamaException
	{
		//check if a valid file has been input
		if (!aSourceFile.isFile())
		{
			theLogger.logError("Cannot copy file. Source file not valid: " 
					+ aSourceFile.getPath());
		}
		
		if (!aDestinationFile.getAbsoluteFile().getParentFile().isDirectory())
		{
			theLogger.logError("Cannot copy file to path. Not a valid directory: " 
					+ aDestinationFile.getAbsoluteFile().getParentFile().getPath());
		}
		
		// With an empty destination file created first, xcopy finds an existing file and
		// overwrites it under /y, instead of asking whether the target is a file or a directory.
		if (!aDestinationFile.exists())
		{
			writeTextFile(aDestinationFile, "", true);
		}
		
		try {
			String cmd = "xcopy \"" + aSourceFile.getPath() + "\" \"" + aDestinationFile.getPath() + "\" /y";
			Process process = Runtime.getRuntime().exec(cmd);
			
			DataInputStream in;

			try {
				in = new DataInputStream(process.getInputStream());
				
				String currentLine = "";
				
				while (currentLine != null)
				{
					// The line is read before it is logged, so the final null is never logged.
					currentLine = in.readLine();
					if (currentLine != null)
					{
						theLogger.logTrace("XCopy command: " + currentLine);
					}
				}
			    
	            int exitValue = process.waitFor();
	            in.close();
	            process.getErrorStream().close();
	            process.getOutputStream().close();
	            if (exitValue != 0)
	            {
	            	theLogger.logError("Failed to copy file " + aSourceFile.getPath() + " to " + aDestinationFile.getPath());
	            }
	            
		     } 
			catch (InterruptedException e) 
		    {
				theLogger.logError("File could not be copied because the xcopy process was interrupted. " 
						+ e.toString());
		    }
		} catch (IOException e) 
		{
			theLogger.logError("Failed to execute copy command in RunTime. Could not copy files." 
					+ e.toString());
		}
	}	
	
	/** Obtains an array of pathnames for files found in directory and subdirectories
	 * provided that the file name contains one of the aSearchStrings.
	 * @param aSearchDirectory The directory to search. Must be an existing directory.
	 * @param aSearchStrings is a set of Strings. 
	 * A file is identified as a match if the filename contains one of the aSearchStrings.
	 * @param aRecursive true if search should return files recursively in subdirectories.
	 * */
	public String[] findFiles (File aSearchDirectory, String aSearchStrings, boolean aRecursive)
	{
		
		Vector files = new Vector();		
		addFiles(files, aSearchDirectory, aSearchStrings, aRecursive);

		// Nothing found gives a zero-length array, never null.
		String[] fileArray = new String[0];
		if (files.size() > 0)
		{
			fileArray = new String[files.size()];
			files.toArray(fileArray);
		}
		
		return fileArray;
	}
	
	/** Recursively add a file to a vector using it's full path name.
	 * @param aList the vector to add the filename to.
	 * @param aFile the file to add to the vector. Pass in a directory if you want subfiles recursively.
	 * @param aFileNames is a set of Strings. 
	 * A file is identified as a match if the filename contains one of the aSearchStrings.
	 * @param aRecursive true if search should return files recursively in subdirectories.
	 * */
	private void addFiles(Vector aList, File aFile, String aFileNames, boolean aRecursive)
	{
		// A non-directory is only logged as a warning, so findFiles returns an empty array for it.
		if(!aFile.isDirectory())
		{
			theLogger.logWarning("Path is not a valid directory: " + aFile.getPath());
			return;
		}
		
		String[] children;
		
		children = aFile.list();
		Arrays.sort(children);
		
		for (int i=0; i<children.length; i++) 
		{
			File child = new File(aFile.getPath(), children[i]);
			
			// In recursive mode a directory is searched and then also tested by name, so a
			// matching directory name is listed too. In non-recursive mode even matching
			// directories are skipped.
			if (child.isDirectory())
			{
				//skip subdirectories unless searching recursively
				if (!aRecursive)
				{
					continue;
				}
				addFiles(aList, child, aFileNames, true);
			}
			
			if (matchFileName(child.getName(), aFileNames))
			{
				aList.add(child.getPath());
			}
		}
	}
	
	/** Obtains an array of pathnames for directories found in aDir and subdirectories
	 * @param aDir The directory to search recursively for.
	 * */
	public String[] listSubdirs (File aDir)
	{
		Vector dirs = new Vector();		
		addDir(dirs, aDir);
		
		String[] dirArray = new String[dirs.size()];
		dirs.toArray(dirArray);
		
		return dirArray;
	}
	
	/** Recursively add a directory to a vector using it's full path name.
	 * @param aList the vector to add the directory name to.
	 * @param aDir the directory to add to the vector.	 
	 * */
	private void addDir(Vector aList, File aDir)
	{
		if(aDir.isDirectory())
		{
			// Pre-order with absolute paths, and the start directory comes first. Example:
			// listSubdirs("a") with a/b gives [/abs/a, /abs/a/b].
			aList.add(aDir.getAbsolutePath());
			
			File[] childDirs = aDir.listFiles();
			Arrays.sort(childDirs);
			
			// listFiles also returns plain files. The isDirectory check in the recursive call
			// drops them.
			for (int i=0; i<childDirs.length; i++) 
			{
				addDir(aList, childDirs[i]);
			}
		}
	}
	
	/** Pattern matches a file name with a string provided in a 
	 * list separated by semicolons. The following:
	 * aFileName contains one of the strings within aFileNames.
	 * @param aFileName the filename to check for matches.
	 * @param aFileNames A list of strings separated by semicolons.
	 * */
	private boolean matchFileName(String aFileName, String aFileNames)
	{
		// Case-insensitive substring match. Example: "jpg;TXT" matches "Photo.Txt". An empty entry
		// such as the one in ";jpg", or an empty aFileNames, matches every name. split drops
		// trailing empties, so "jpg;" does not.
		String[] nameList = aFileNames.toLowerCase().split(";");
		
		for (int i=0; i<nameList.length; i++)
		{
			if (aFileName.toLowerCase().indexOf(nameList[i]) != -1)
			{
				return true;
			}
		}
		
		return false;	
	}	
	
	/** 
	 * Read a text file into a string.
	 * @param aFile the file containing text data
	 * @returns the file read into a string.
	 * */
	public String readTextFileToString(File aFile) throws AtacamaException
	{
		String[] data = readTextFile(aFile);
		StringBuffer stringData = new StringBuffer();
		
		for (int i=0; i<data.length; i++)
		{
			// Every line gets "\n", the last one included, so the result always ends in a newline.
			stringData.append(data[i] + "\n");
		}
		
		return stringData.toString();
	}
	
	/** 
	 * Read a text file into a string array.
	 * @param aFile the file containing text data
	 * @returns a String array of the file read.
	 * */
	public String[] readTextFile(File aFile) throws AtacamaException
	{
		Vector file = new Vector();

		// The file is closed when the try ends, also when reading a line fails.
		try (FileInputStream fis = new FileInputStream(aFile))
		{
			DataInputStream dis = new DataInputStream(fis);
			
			while(dis.available() > 0)
			{
				String line = dis.readLine();
				file.add(line);
			}
			dis.close();
		} catch (FileNotFoundException e) 
		{
			theLogger.logError("Could not read file. File not found: " + aFile.getPath(), e);	
		} catch (IOException e) 
		{
			theLogger.logError("Error reading file: " + aFile.getPath(), e);
		}

		// An empty or unreadable file gives a zero-length array.
		if (null == file || file.size() < 1)
		{		
			return new String[0];			
		}
		
		String[] fileArray = new String[file.size()];
		file.toArray(fileArray);
		
		return fileArray;
	}
	
	/** 
	 * Write an array to a text file.
	 * @param aFile the file to write too
	 * @param aStringArray the file contents to write
	 * @param aReplaceExisting true if existing file should be replaced
	 * */
	public void writeTextFile(File aFile, String[] aStringArray, boolean aReplaceExisting) throws AtacamaException
	{

		String contents = "";
		
		if (aStringArray == null || aStringArray.length < 1)
		{		
			theLogger.logWarning("String array to write to file is empty.");
		}

		for (int i=0; i<aStringArray.length; i++)
		{
			// Each element is followed by "\n". Example: {"a","b"} becomes "a\nb\n".
			contents += aStringArray[i] + "\n";
		}
		
		writeTextFile(aFile, contents, aReplaceExisting);
	}
	
	/** 
	 * Write a string to a text file
	 * @param aFile the file to write too
	 * @param aContents the file contents to write
	 * @param aReplaceExisting true if existing file should be replaced
	 * */
	public void writeTextFile(File aFile, String aContents, boolean aReplaceExisting)  throws AtacamaException
	{
		// Existing file and no replace flag: only a warning, and the file is left untouched.
		if (aFile.exists() && !aReplaceExisting)
		{
			theLogger.logWarning("Did not write file because it allready exists: " 
					+ aFile.getPath());	
		}
		else
		{
			// A failure is logged and thrown, so the caller knows the file was not written.
			try (FileOutputStream fos = new FileOutputStream(aFile))
			{
				// One byte per character, as readTextFile reads them.
				fos.write(aContents.getBytes("ISO-8859-1"));
			} 
			catch (FileNotFoundException e) 
			{
				theLogger.logError("Could not find file: " + aFile.getPath() + " : " + e.toString());
				throw new AtacamaException("Could not find file: " + aFile.getPath() + " : " + e.toString(), e);
			} 
			catch (IOException e) 
			{
				theLogger.logError("Could not write to file: " + aFile.getPath() + " : " + e.toString());
				throw new AtacamaException("Could not write to file: " + aFile.getPath() + " : " + e.toString(), e);
			}
		}
	}

	
	/** 
	 * Compares two text files. Must have same number of lines.
	 * @param aFile1 a text file to compare.
	 * @param aFile2 a text file to compare.
	 * @return 0 if all lines match, -1 if the line counts differ, 
	 * else the first line number where the two files differ.
	 * */
	public int compareTextFiles(File aFile1, File aFile2) throws AtacamaException
	{
		//check if a valid file has been input
		if (!aFile1.isFile())
		{
			theLogger.logError("File is not valid: " + aFile1.getAbsolutePath());
		}
		
		//check if a valid file has been input
		if (!aFile2.isFile())
		{
			theLogger.logError("File is not valid: " + aFile2.getAbsolutePath());
		}		
		
		String[] oldFile = readTextFile(aFile1);
		String[] newFile = readTextFile(aFile2);
		
		// Line numbers returned below are 1-based, so 0 and -1 cannot be confused with a line.
		// Example: files first differing at index 2 return 3.
		if (oldFile.length != newFile.length)
		{
			return -1;
		}
		
		for (int i=0; i<oldFile.length; i++)
		{
			if (!oldFile[i].equals(newFile[i]))
			{
				return i+1;
			}
		}
		
		return 0;
	}
	
	/** Check if a file has a certain extension. Case is insensitive.
	 * @param aFile the file to compare the type of
	 * @param aType the type of file to check for, e.g. HTM or jpg
	 * @return true if the text after the last dot of aFile 
	 * matches aType, else false. 
	 * */
	public boolean isFileType (File aFile, String aType)
	{
		// Text after the last dot in the whole path. With no dot the whole path is compared, and
		// "a.b/c" yields "b/c". Example: "x/IMG.JPG" with "jpg" is true.
		String fileType = aFile.getPath().substring(aFile.getPath().lastIndexOf(".")+1);
		
		return fileType.equalsIgnoreCase(aType);
	}	
	
}//file manager class
