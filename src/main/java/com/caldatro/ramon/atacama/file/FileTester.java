package com.caldatro.ramon.atacama.file;

import com.caldatro.ramon.atacama.system.AtacamaException;
import com.caldatro.ramon.atacama.system.Tester;

import java.io.File;

/** Testing for file management utilities.*/
public class FileTester extends Tester
{	
	/** Print all directories underneath a given path. */
	public void testDirSearch() throws AtacamaException
	{				
		StringBuffer results = new StringBuffer();
	
		// Results include the start directory itself, and all are absolute paths.
		String[] strResults = theFileManager.listSubdirs(new File (testPhotosPath));
		
		for (int i = 0; i < strResults.length; i++)
		{
			appendResult(results, strResults[i]);
		}
		writeResultFile(results, false);
		
		validateTest();
	}
	

	/** Print all the lines in a single text file to a results file. */
	public void testFileReader() throws AtacamaException
	{				
		StringBuffer results = new StringBuffer();
		
		String descriptorFile = theConfig.getString("descriptor.file.text.photo");
		// A missing file is logged and gives an empty array.
		String[] data = theFileManager.readTextFile(new File (testPhotoDirectory, descriptorFile));
		
		for (int i = 0; i < data.length; i++)
		{
			appendResult(results, data[i]);
		}
		writeResultFile(results, false);
		
		validateTest();
	}
	
	
	/** Find all files under a given directory. But don't search in subdirectories. */
	public void testFileSearch() throws AtacamaException
	{				
		StringBuffer results = new StringBuffer();
	
		String dir = testPhotoDirectory;
		String fileTypes = theConfig.getString("descriptor.filetypes");
		
		// false means subdirectories are skipped, even when their names match.
		String[] strResults = theFileManager.findFiles(new File (dir), fileTypes, false);
		
		for (int i = 0; i < strResults.length; i++)
		{
			appendResult(results, strResults[i]);
		}
		writeResultFile(results, false);
		
		validateTest();
	}
	
	
	/** Find all files under a given path, including subdirectories. */
	public void testFileSubdirSearch() throws AtacamaException
	{				
		StringBuffer results = new StringBuffer();
	
		String dir = testPhotosPath;
		// The descriptor file name is the search string here, so any file whose name contains it,
		// at any depth, is listed.
		String fileTypes =  theConfig.getString("descriptor.file.text.photo");
		
		String[] strResults = theFileManager.findFiles(new File (dir), fileTypes, true);
		
		for (int i = 0; i < strResults.length; i++)
		{
			appendResult(results, strResults[i]);
		}
		writeResultFile(results, false);
		
		validateTest();
	}


}
