package com.caldatro.ramon.atacama.entity;

import com.caldatro.ramon.atacama.system.AtacamaException;

/**
 * A photo as one descriptor line of six ';'-separated fields. photoFilePath is held alongside but
 * is not part of the line.
 */
public class Photo {

  /**
   * Fields start as "" because getters and setters pass them through validateField, which
   * dereferences its argument.
   */
  private String photoName = "";
  private String publish = "";
  private String albumName = "";
  private String fileSize = "";
  private String primary = "";
  private String comment = "";
  private String photoFilePath = "";
  private final static int NUM_OF_FIELDS = 6;

  /**
   * @param descLine
   */
  public Photo(String descLine) throws AtacamaException {
    parseDescriptorLine(descLine);
  }

  public Photo() {
  }

  /**
   * Equals for photo.
   * 
   * @param thePhoto
   * @return true if all fields are equal
   */
  public boolean equals(Photo thePhoto) {

    // This overloads equals(Object) and does not override it. All seven fields are compared,
    // including photoFilePath, which toString omits. A null argument throws NullPointerException.
    Boolean equals = false;

    if ((photoName != null) && (publish != null) && (albumName != null) && (fileSize != null) && (primary != null)
        && (comment != null) && (photoFilePath != null)) {

      if (photoName.equals(thePhoto.getPhotoName()) && publish.equals(thePhoto.getPublish())
          && albumName.equals(thePhoto.getAlbumName()) && fileSize.equals(thePhoto.getFileSize())
          && primary.equals(thePhoto.getPrimary()) && comment.equals(thePhoto.getComment())
          && photoFilePath.equals(thePhoto.getPhotoFilePath())) {

        equals = true;

      }

    }

    return equals;
  }

  /**
   * Parse the descriptor line into the photo elements.
   * 
   * @param descLine
   */
  private void parseDescriptorLine(String descLine) throws AtacamaException {

    if (("".equals(descLine)) || (descLine == null)) {
      throw new AtacamaException("Log descriptor line is empty, cannot create Photo");
    }

    // Limit -1 keeps trailing empty fields. For example, "n;p;a;s;f;" gives 6 fields with an empty
    // comment rather than 5.
    String[] lineElements = descLine.split(";", -1);

    if (lineElements.length != NUM_OF_FIELDS) {
      throw new AtacamaException("Log descriptor line has " + lineElements.length + " fields instead of "
          + NUM_OF_FIELDS + " fields: '" + descLine + "'");
    }

    this.setPhotoName(lineElements[0]);
    this.setPublish(lineElements[1]);
    this.setAlbumName(lineElements[2]);
    this.setFileSize(lineElements[3]);
    // The field is kept as text. Album.getPrimaryPhoto treats only "true" as primary.
    this.setPrimary(lineElements[4]);
    this.setComment(lineElements[5]);

    // This field is not read from the descriptor line
    this.setPhotoFilePath("");

  }

  /**
   * Write the descriptor line to string.
   */
  public String toString() {

    // This is the inverse of parseDescriptorLine. Two photos can print the same line yet differ
    // under equals through photoFilePath.
    String descLine = this.getPhotoName() + ";" + this.getPublish() + ";" + this.getAlbumName() + ";"
        + this.getFileSize() + ";" + this.getPrimary() + ";" + this.getComment();

    return descLine;
  }

  /**
   * @return Returns the fileSize.
   */
  public String getFileSize() {
    return this.validateField(fileSize);
  }

  /**
   * @return Returns the albumName.
   */
  public String getAlbumName() {
    return this.validateField(albumName);
  }

  /**
   * @return Returns the name.
   */
  public String getPhotoName() {
    return this.validateField(photoName);
  }

  /**
   * @return Returns the publish.
   */
  public String getPublish() {
    return this.validateField(publish);
  }

  /**
   * @param fileSize The fileSize to set.
   */
  public void setFileSize(String fileSize) {

    this.fileSize = this.validateField(fileSize);
  }

  /**
   * @param albumName The albumName to set.
   */
  public void setAlbumName(String albumName) {

    this.albumName = this.validateField(albumName);
  }

  /**
   * @param photoName The name to set.
   */
  public void setPhotoName(String photoName) {

    this.photoName = this.validateField(photoName);
  }

  /**
   * @param publish The publish to set.
   */
  public void setPublish(String publish) {

    this.publish = this.validateField(publish);
  }

  /**
   * @return the primary
   */
  public String getPrimary() {

    return this.validateField(primary);
  }

  /**
   * @return the comment
   */
  public String getComment() {

    return this.validateField(comment);
  }

  /**
   * @param primary the primary to set
   */
  public void setPrimary(String primary) {

    this.primary = this.validateField(primary);
  }

  /**
   * @param comment the comment to set
   */
  public void setComment(String comment) {

    this.comment = this.validateField(comment);
  }

  /**
   * @return the photoFilePath
   */
  public String getPhotoFilePath() {

    return this.validateField(photoFilePath);
  }

  /**
   * @param photoFilePath the photoFilePath to set
   */
  public void setPhotoFilePath(String photoFilePath) {

    this.photoFilePath = this.validateField(photoFilePath);
  }

  /**
   * Validate field: if having illegal semicoma, change to ':'.
   */
  private String validateField(String value) {

    if (value.indexOf(";") != -1) {
      // The pattern ";" has no regex meaning, so this matches Album's replace(';', ':'). A null
      // value throws NullPointerException.
      value = value.replaceAll(";", ":");
    }
    return value.trim();

  }

}
