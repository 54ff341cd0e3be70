package com.caldatro.ramon.atacama.descriptor;

import com.caldatro.ramon.atacama.entity.Album;
import com.caldatro.ramon.atacama.entity.Photo;
import com.caldatro.ramon.atacama.system.AtacamaException;
import com.caldatro.ramon.atacama.system.Tester;

import java.io.File;
import java.util.Vector;

/**
 * Tests that build a result buffer write it with writeResultFile and then call validateTest. The
 * first three tests record nothing, so they end early only if the call throws.
 */
public class DescriptorTester extends Tester {

  public void testDescriptorParser() {

    DescriptorParser theParser = new DescriptorParser();
    // No result is recorded and no validation runs. The test only shows that parsing completes
    // without an exception.
    theParser.parseGalleryToXml();
  }

  public void testPhotoDescriptorsReader() throws AtacamaException {

    DescriptorReader theDescRead = new DescriptorReader();

    theDescRead.readPhotoDescriptors(testPhotosPath);
  }

  /**
   * Simple Descriptor test.
   * 
   * @throws AtacamaException
   */
  public void testAlbumDescriptorReader() throws AtacamaException {

    StringBuffer testResult = new StringBuffer();
    DescriptorReader theReader = new DescriptorReader();

    // Name of the album descriptor file.
    String filename = theConfig.getString("descriptor.file.text.album");

    // Test reading this descriptor from this path
    Vector albums = theReader.readAlbumDescriptor(filename);

    // Do the tests.
    for (int i = 0; i < albums.size(); i++) {
      // Append the test result
      appendResult(testResult, ((Album) albums.elementAt(i)).toString());
    }

    writeResultFile(testResult, false);
    validateTest();
  }

  /**
   * Tests the generation of a new PhotoDescriptor file based on a PhotoDirectory.
   * 
   * @throws AtacamaException
   */
  public void testDescriptorGenerator() throws AtacamaException {

    DescriptorGenerator theDescGen = new DescriptorGenerator();

    theDescGen.generate(true);
  }

  /**
   * Tests the behaviour when the photo descriptor has content and passes this information to the new
   * descriptor. Assumes the page parameters are the same.
   * 
   * @throws AtacamaException
   */
  public void testPassInfoToNewDescriptor() throws AtacamaException {

    StringBuffer testResult = new StringBuffer();
    DescriptorReader theDescRead = new DescriptorReader();
    Vector descVector = null;
    String oldDescName = null;
    String oldDescText[] = null;

    // Name of the photo descriptor file.
    oldDescName = theConfig.getString("descriptor.file.text.photo");

    // Read the test descriptor text.
    File inputFile = new File(testPhotoDirectory2, "photos_test.txt");

    // The configured descriptor is overwritten with photos_test.txt before it is read, so the read
    // below sees the same content on every run.
    oldDescText = theFileManager.readTextFile(inputFile);

    // Write the text to the descriptor file in the test directory.
    File descFile = new File(testPhotoDirectory2, oldDescName);

    theFileManager.writeTextFile(descFile, oldDescText, true);

    // Read the photo descriptor of the test directory.
    descVector = theDescRead.readPhotoDescriptor(testPhotoDirectory2, true);

    DescriptorGenerator theDescGen = new DescriptorGenerator();

    // Read the photos found in the test directory.
    Vector newVector = theDescGen.readPhotoDirectory(testPhotoDirectory2);

    // The call's boolean result is recorded before newVector is printed. That way the printed
    // photos show their state after the call.
    appendResult(testResult, new Boolean(theDescGen.passInfoToNewDesc(descVector, newVector)).toString());

    for (int i = 0; i < newVector.size(); i++) {
      // Photo.toString leaves out photoFilePath, so the result shows only the six descriptor
      // fields of each photo.
      appendResult(testResult, ((Photo) newVector.elementAt(i)).toString());
    }

    writeResultFile(testResult, false);
    validateTest();
  }

  /**
   * Tests the comparison of the photo descriptor with the photos found in the PhotoDirectory.
   * 
   * @throws AtacamaException
   */
  public void testDescriptorCompare() throws AtacamaException {

    StringBuffer testResult = new StringBuffer();
    DescriptorReader theDescRead = new DescriptorReader();
    Vector oldVector = null;

    // Read the photo descriptor and the photo directory of the test path.
    oldVector = theDescRead.readPhotoDescriptor(testPhotoDirectory, true);
    DescriptorGenerator theDescGen = new DescriptorGenerator();
    Vector newVector = theDescGen.readPhotoDirectory(testPhotoDirectory);

    // Test correct
    appendResult(testResult, new Boolean(theDescRead.validatePhotoVector(newVector, oldVector, true)).toString());
    ((Photo) oldVector.elementAt(5)).setPhotoName("anything");
    // The previous line renames the sixth entry of oldVector, so this check runs against a vector
    // that no longer matches. The descriptor must hold at least six photos, or elementAt throws
    // ArrayIndexOutOfBoundsException.
    appendResult(testResult, new Boolean(theDescRead.validatePhotoVector(newVector, oldVector, false)).toString());

    writeResultFile(testResult, false);
    validateTest();
  }

  /**
   * Tests the reading of photos descriptors.
   * 
   * @throws AtacamaException
   */
  public void testPhotoDescriptorReader() throws AtacamaException {

    StringBuffer testResult = new StringBuffer();
    DescriptorReader theReader = new DescriptorReader();

    // Test reading this descriptor from this path
    Vector photos = theReader.readPhotoDescriptor(testPhotoDirectory, true);

    // Do the tests.
    for (int i = 0; i < photos.size(); i++) {
      // Each line is a descriptor line rebuilt from the parsed fields. Any ';' in a field is shown
      // as ':'.
      appendResult(testResult, ((Photo) photos.elementAt(i)).toString());
    }

    writeResultFile(testResult, false);
    validateTest();
  }

  /**
   * Tests the reading of the directory, generating a vector of photos.
   * 
   * @throws AtacamaException
   */
  public void testPhotoDirectoryReader() throws AtacamaException {

    StringBuffer testResult = new StringBuffer();
    DescriptorGenerator theGenerator = new DescriptorGenerator();

    // Test reading this directory
    Vector photos = theGenerator.readPhotoDirectory(testPhotoDirectory);

    // Do the tests.
    for (int i = 0; i < photos.size(); i++) {
      appendResult(testResult, ((Photo) photos.elementAt(i)).toString());
    }

    writeResultFile(testResult, false);
    validateTest();
  }

}
