package com.caldatro.ramon.atacama.entity;

import com.caldatro.ramon.atacama.system.AtacamaException;

import java.util.Vector;

/**
 * This class describes a Album in logical terms.
 */
public class Album {

  /**
   * Text fields start as "" rather than null because every getter passes its field to
   * validateField, which dereferences it. photos stays null until it is set.
   */
  private String albumName = "";
  private String publish = "";
  private String privateOnly = "";
  private String year = "";
  private String country = "";
  private String month = "";
  private String comment = "";
  private Vector photos = null;
  /**
   * Must match the seven fields joined by toString, so a written line parses back.
   */
  final static private int NUM_OF_FIELDS = 7;

  public Album() {
  }

  /**
   * Constructor. Takes a descriptor line and parses it.
   * 
   * @param descLine
   */
  public Album(String descLine) throws AtacamaException {
    parseDescriptorLine(descLine);
  }

  /**
   * Equals of album. The publish and private flags are excluded from the comparison.
   * 
   * @param theAlbum
   * @return true if the albums and their photos are equal
   */
  public boolean equals(Album theAlbum) {

    // This overloads equals(Object) and does not override it, so it runs only when the argument's
    // static type is Album. A null argument throws NullPointerException.
    Boolean equals = false;

    // Any null field gives false. This includes photos on an Album built with the no-argument
    // constructor and never given photos.
    if ((albumName != null) && (publish != null) && (privateOnly != null) && (year != null) && (country != null)
        && (month != null) && (comment != null) && (photos != null)) {

      // publish and privateOnly are not compared. The values compared are the trimmed,
      // ':'-substituted getter results.
      if (albumName.equals(theAlbum.getAlbumName()) && year.equals(theAlbum.getYear())
          && country.equals(theAlbum.getCountry()) && month.equals(theAlbum.getMonth())
          && comment.equals(theAlbum.getComment())) {
        
        // Test photos
        if(photos != null && (photos.size() == theAlbum.getPhotos().size())){
        
        // Photos are compared by position, so the same photos in a different order are not equal.
        for (int i = 0; i < photos.size(); i++) {
          if (!((Photo) photos.elementAt(i)).equals((Photo) theAlbum.getPhotos().elementAt(i))) {
            return false;
          }
        }

        equals = true;
        }
        else{
          return false;
        }

      }
    }

    return equals;
  }

  /**
   * Parse the descriptor line into the album elements.
   * 
   * @param descLine
   */
  private void parseDescriptorLine(String descLine) throws AtacamaException {

    // "".equals(null) is false, so a null line reaches the second test and is rejected there.
    if (("".equals(descLine)) || (descLine == null)) {
      throw new AtacamaException("Log descriptor line is empty, cannot create Photo");
    }

    // Limit -1 keeps trailing empty fields. For example, "a;b;c;d;e;f;" gives 7 fields with an
    // empty comment. Without the limit it gives 6 and is rejected.
    String[] lineElements = descLine.split(";", -1);

    if (lineElements.length != NUM_OF_FIELDS) {
      throw new AtacamaException("Log descriptor line has " + lineElements.length + " fields instead of "
          + NUM_OF_FIELDS + " fields: '" + descLine + "'");
    }

    this.setAlbumName(lineElements[0]);
    this.setPublish(lineElements[1]);
    this.setPrivateOnly(lineElements[2]);
    this.setYear(lineElements[3]);
    this.setCountry(lineElements[4]);
    this.setMonth(lineElements[5]);
    this.setComment(lineElements[6]);

    // Set up a new vector.
    this.setPhotos(new Vector());

  }

  /**
   * Write the descriptor line to string.
   */
  public String toString() {

    // This is the inverse of parseDescriptorLine. Photos are not written.
    String descLine = this.getAlbumName() + ";" + this.getPublish() + ";" + this.getPrivateOnly() + ";"
        + this.getYear() + ";" + this.getCountry() + ";" + this.getMonth() + ";" + this.getComment();

    return descLine;
  }

  /**
   * @return the comment
   */
  public String getComment() {

    return this.validateField(comment);
  }

  /**
   * @return the country
   */
  public String getCountry() {

    return this.validateField(country);
  }

  /**
   * @return Returns the albumName.
   */
  public String getAlbumName() {

    return this.validateField(albumName);
  }

  /**
   * @return Returns the month.
   */
  public String getMonth() {

    return this.validateField(month);
  }

  /**
   * @return the publish
   */
  public String getPublish() {

    return this.validateField(publish);
  }

  /**
   * @return Returns the privateOnly.
   */
  public String getPrivateOnly() {

    return this.validateField(privateOnly);
  }

  /**
   * @return Returns the year.
   */
  public String getYear() {

    return this.validateField(year);
  }

  /**
   * @param comment the comment to set
   */
  public void setComment(String comment) {

    this.comment = this.validateField(comment);
  }

  /**
   * @param country the country to set
   */
  public void setCountry(String country) {

    this.country = this.validateField(country);
  }

  /**
   * @param albumName The albumName to set.
   */
  public void setAlbumName(String albumName) {

    this.albumName = this.validateField(albumName);
  }

  /**
   * @param month The month to set.
   */
  public void setMonth(String month) {

    this.month = this.validateField(month);
  }

  /**
   * @param publish the publish to set
   */
  public void setPublish(String publish) {

    this.publish = this.validateField(publish);
  }

  /**
   * @param privateOnly The privateOnly to set.
   */
  public void setPrivateOnly(String privateOnly) {

    this.privateOnly = this.validateField(privateOnly);
  }

  /**
   * @param year The year to set.
   */
  public void setYear(String year) {

    this.year = this.validateField(year);
  }

  /**
   * @return the photos
   */
  public Vector getPhotos() {

    return photos;
  }

  /**
   * @param photos the photos to set
   */
  public void setPhotos(Vector photos) {

    this.photos = photos;
  }

  /**
   * Validate field: if having illegal semicoma, change to ':'.
   */
  private String validateField(String value) {

    // Changing ';' to ':' stops a value from adding fields to a descriptor line; for example, "
    // x;y " becomes "x:y". A null value throws NullPointerException.
    if (value.indexOf(";") != -1) {
      value = value.replace(';', ':');
    }
    return value.trim();
  }

  /**
   * Obtain the primary photo of the album. If none specified, the first one is used. If none at all, returns null.
   * 
   * @return the primary photo or null
   */
  public Photo getPrimaryPhoto() {

    // Only an exact "true" in getPrimary counts as primary. Otherwise the first photo is used. The
    // result is null when photos is null or empty.
    Photo primaryPhoto = null;

    if (photos != null) {
      for (int i = 0; i < photos.size(); i++) {
        Photo checkPhoto = (Photo) photos.elementAt(i);

        if ("true".equals(checkPhoto.getPrimary())) {
          primaryPhoto = checkPhoto;
          break;
        }
      }
      // Did not find a primary, this is the first one.
      if (primaryPhoto == null && !photos.isEmpty()) {
        primaryPhoto = (Photo) photos.elementAt(0);
      }
    }

    return primaryPhoto;
  }

}
