/*
 * Component that paints one image from a file path, at its natural size or, for album thumbs,
 * scaled to the configured album height. The image is loaded fully in the constructor so the
 * component can size itself to it; the no-argument constructor leaves no image, and paint then
 * draws nothing.
 */
package com.caldatro.ramon.atacama.gui;

import com.caldatro.ramon.atacama.config.Config;
import com.caldatro.ramon.atacama.log.Logger;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.File;

class ThumbnailCanvas extends Component {  
  private Image thumbnailImage;
  //==========================================================================================================
  public ThumbnailCanvas() {
  }
  //==========================================================================================================
  public ThumbnailCanvas(String thumbPath, boolean albumThumb) {
    // A missing file is only logged; construction goes on.
    if ( ! (new File(thumbPath).exists() ) ) {
      Logger.getInstance().logWarning("Could not create thumb because file '" + thumbPath + "' does not exist.");
    }
  
    Image thumbnail = getToolkit().getImage(thumbPath);
    if (albumThumb) {
      // Width -1 keeps the aspect ratio: an 800 by 600 photo with height 100 becomes 133 by 100.
      thumbnailImage = thumbnail.getScaledInstance( -1, Config.getInstance().getInt("photo.thumb.album.height") , Image.SCALE_FAST);
    }
    else {
      thumbnailImage = thumbnail;
    }
    
    MediaTracker tracker = new MediaTracker(this);
    tracker.addImage(thumbnailImage, 0);
    try { tracker.waitForID(0); } catch (InterruptedException ie) {System.err.println(ie); System.exit(1);}

    resize( thumbnailImage.getWidth(null), thumbnailImage.getHeight(null) );
  }  
  //==========================================================================================================
  public void paint(Graphics g) {
    if (thumbnailImage != null) {
      g.drawImage(thumbnailImage, 0, 0, this);
    }
  }
  //==========================================================================================================
}
