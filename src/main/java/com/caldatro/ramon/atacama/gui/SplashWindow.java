/*
 * Shows the splash image in a window owned by the main frame, with the program name drawn over it
 * and two buttons for going on. The constructor waits for the image to load, centres the window on
 * the image's size, places the buttons at absolute coordinates and shows itself; actionPerformed
 * then disposes the window, re-enables the main frame and, for the manual button, also opens the
 * manual dialog.
 */
package com.caldatro.ramon.atacama.gui;

import com.caldatro.ramon.atacama.config.Config;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SplashWindow extends Window implements ActionListener {
  Image image = null;
  Config theConfig = null; 
  Controller theController = null;
    
  //==========================================================================================================
  public SplashWindow() {   
    super(Controller.getInstance().getMainFrame() );  
    theConfig = Config.getInstance();
    theController = Controller.getInstance();
    image = getToolkit().getImage( theConfig.getApplicationDir() + theConfig.getString("gui.file.image.splash") );

    MediaTracker tracker = new MediaTracker(this);
    tracker.addImage(image, 0);
    // The size used for centring is only known once loading has finished; an interrupt ends the
    // whole program with status 1.
    try { tracker.waitForID(0); } catch (InterruptedException ie) {System.err.println(ie); System.exit(1);}
   
    theController.locateCentered( this, new Dimension( image.getWidth( null ), image.getHeight( null ) ) );
    
    // No layout manager, so setBounds gives pixel positions: both buttons sit at y 320, 140 by 25,
    // at x 180 and 340, leaving 20 pixels between them.
    setLayout(null);
    Button reading = new Button(Actions.SPLASH_READ_MANUAL);
    reading.setBounds(180,320,140,25);
    reading.setFont(new Font("Arial", Font.BOLD, 12));
    reading.addActionListener(this);

    Button starting = new Button(Actions.SPLASH_START);
    starting.setFont(new Font("Arial", Font.BOLD, 12));
    starting.setBounds(340,320,140,25);
    starting.addActionListener(this);
        
    add(reading);
    add(starting);

    show();
  }
  //==========================================================================================================
  public void paint(Graphics g) {
    if(image != null) g.drawImage(image, 0, 0, this);
        
    String s="The Atacama Gallery Generator"; //display name of this program
    String t="designed and written by Alex Sample."; //display credit
    
    g.setFont(new Font("Arial", Font.BOLD, 13));
    // The text is painted after the image, so it lies on top of it, at baselines 90 and 120.
    g.drawString(s, 20, 90); 
    g.drawString(t, 20,120); 
  }
  //==========================================================================================================
  public void actionPerformed(ActionEvent event) {
    String eventText = event.getActionCommand();
    // The action command is the button label. Both paths re-enable the main frame before the
    // splash goes away.
    if (eventText.equals(Actions.SPLASH_READ_MANUAL)) {
      dispose();
      theController.getMainFrame().setEnabled(true);
      theController.getMainFrame().initManualDialog();
    }
    else if (eventText.equals(Actions.SPLASH_START)) {
      dispose();
      theController.getMainFrame().setEnabled(true);
    }  
  }
}
