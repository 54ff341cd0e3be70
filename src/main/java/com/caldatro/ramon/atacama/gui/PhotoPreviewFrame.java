/*
 * Opens a window showing the image at the given path, scaled to the configured photo height. It
 * waits for the scaled image to finish loading so the frame can be sized to it. paint draws the
 * image at the frame's origin, and closing the window disposes only this frame.
 */
package com.caldatro.ramon.atacama.gui;

import com.caldatro.ramon.atacama.config.Config;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Frame to hold a large image thumbnail for preview purposes only.
 */
public class PhotoPreviewFrame
    extends Frame
    implements WindowListener {

    private Image resizedImage;

    public PhotoPreviewFrame(String fullFileName) {
        super();
		this.setTitle(fullFileName);

        Image inputImage = this.getToolkit().getImage(fullFileName);
        // A width of -1 tells getScaledInstance to keep the aspect ratio, e.g. a 3000x2000 image
        // with photo.height 600 becomes 900x600.
        resizedImage =
                inputImage.getScaledInstance(-1, Config.getInstance().getInt("photo.height"), Image.SCALE_SMOOTH);

        // use MediaTracker to find out if the image has been loaded
        MediaTracker tracker = new MediaTracker(this);
        // Blocks until the scaled image is loaded, because getWidth and getHeight return -1 until
        // the size is known.
        tracker.addImage(resizedImage, 0);
        try {
            tracker.waitForID(0);
        } catch(InterruptedException ie) {
            // Failed
            System.err.println(ie);
            System.exit(1);
        }

        this.setSize (resizedImage.getWidth(null), resizedImage.getHeight(null));
        this.setLocation(100,100);
        this.addWindowListener(this);
        this.show();
    }

    @Override
    public void paint(Graphics g) {
        // Display the image.
        if (resizedImage != null) {
            g.drawImage(resizedImage, 0, 0, this);
        }
    }
    /**
     * dispose releases only this preview frame; the rest of the application keeps running.
     */
    public void windowClosing (WindowEvent e)    { this.dispose (); }
    public void windowClosed (WindowEvent e)     { }
    public void windowDeiconified (WindowEvent e) { }
    public void windowIconified (WindowEvent e)   { }
    public void windowActivated (WindowEvent e)   { }
    public void windowDeactivated (WindowEvent e) { }
    public void windowOpened (WindowEvent e)      { }

}
