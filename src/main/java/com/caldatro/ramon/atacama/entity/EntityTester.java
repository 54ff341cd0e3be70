/*
 * Builds photos and albums from semicolon-separated descriptor lines. It records each parsed
 * entity's descriptor string and whether each neighbouring pair is equal in one result buffer. It
 * then writes and validates that buffer through the inherited Tester methods.
 */
package com.caldatro.ramon.atacama.entity;

import com.caldatro.ramon.atacama.system.AtacamaException;
import com.caldatro.ramon.atacama.system.Tester;

import java.util.Vector;

public class EntityTester extends Tester {

  public void testEntities() throws AtacamaException {

    StringBuffer testResult = new StringBuffer();

    // Build up a vector of photos.
    String[] descriptorLines = { "navn1;ja;galleri;størrelse;false;ja det var det ja .... huff og huff",
        "navn2;ja;galleri;størrelse;false;ja det var det ja .... huff og huff",
        "navn2;ja;galleri;størrelse;false;ja det var det ja .... huff og huff" };

    // Holds the parsed photos in line order. The pair loop below and each album's photo list both
    // read from it.
    Vector photoVector = new Vector();

    try {
      for (int i = 0; i < descriptorLines.length; i++) {

        // Each line has six semicolon-separated fields, which is the count the Photo parser
        // requires.
        Photo thePhoto = new Photo(descriptorLines[i]);
        photoVector.add(thePhoto);
        appendResult(testResult, "Photo " + i + ": '" + thePhoto.toString() + "'");
      }
    } catch (Exception ex) {
      theLogger.logError("Could not parse descriptor line: " + ex.toString());
    }

    // Compares neighbours only: with these lines, photo 1 against 2 gives false (navn1 against
    // navn2), and photo 2 against 3 gives true.
    for (int i = 0; i < descriptorLines.length - 1; i++) {

      Photo thePhoto1 = (Photo) photoVector.elementAt(i);
      Photo thePhoto2 = (Photo) photoVector.elementAt(i + 1);

      appendResult(testResult, "Photo " + (i + 1) + " equals " + (i + 2) + ": " + thePhoto1.equals(thePhoto2));
    }

    // Build up an array of albums.
    String[] descriptorLinesAlbum = { "album2;ja;nei;2004;Chile;November;Det var her og der",
        "album2;ja;nei;2004;Chile;November;Det var her og der", "album2;ja;nei;2004;Chile;November;Det var her og der" };

    // Instantiate the array of entities.
    Album[] theAlbumArray = new Album[descriptorLinesAlbum.length];

    try {
      for (int i = 0; i < descriptorLinesAlbum.length; i++) {

        theAlbumArray[i] = new Album(descriptorLinesAlbum[i]);
        // Each album gets its own Vector holding the same Photo objects, so the photo-by-photo
        // check in Album.equals finds equal elements.
        theAlbumArray[i].setPhotos(new Vector(photoVector));
        appendResult(testResult, "Album " + i + ": '" + theAlbumArray[i].toString() + "'");
      }
    } catch (Exception ex) {
      theLogger.logError("Could not parse descriptor line: " + ex.toString());
    }

    // All three album lines are identical and share the same photos, so both comparisons yield
    // true.
    for (int i = 0; i < descriptorLinesAlbum.length - 1; i++) {

      appendResult(testResult, "Album " + (i + 1) + " equals " + (i + 2) + ": "
          + theAlbumArray[i].equals(theAlbumArray[i + 1]));
    }

    writeResultFile(testResult, false);
    validateTest();
  }

}
