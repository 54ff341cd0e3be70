package com.caldatro.ramon.atacama.gui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Since this object implements the singleton pattern, only one instance can be used. Use getInstance() to retrieve the
 * unique instance.
 */
public class LogView 
    implements WindowListener, TextListener {

    private TextArea logArea = null;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static LogView theLogView = null;

    private Frame logFrame = null;
    private Panel logPanel = null;

    Controller theController = null;


    private LogView() {
        theController = Controller.getInstance();
        logPanel = new Panel();
        initLogPanel();
    }


    /**
     * To use the singleton pattern, this method should typically be called to get the instance of this class.
     * @return instance of the log view
     */
    public static LogView getInstance() {
        if (theLogView == null) {
            theLogView = new LogView();
        }
        return theLogView;
    }


    public void openInFrame() {

        // A non-null logFrame is what logFrameIsOpen reports. windowClosing resets it to null, so
        // the next call builds a fresh frame.
        if (logFrame == null) {
            logFrame = new Frame();
            logFrame.setTitle("Atacama Log");
            logFrame.addWindowListener(theLogView);
            theController.locateCentered(theLogView.logFrame, Constants.LOG_FRAME_DIMENSION);
            // Adding the panel to the frame moves it out of whatever container held it in the main
            // frame.
            logFrame.add(this.getPanel());
        }

        theLogView.logFrame.show();

    }


    public Panel getPanel() {
        return logPanel;
    }


    /**
     * Will return true if log view is already in a frame.
     *
     * @return true as stated above
     */
    public static boolean logFrameIsOpen() {
        return (getInstance().logFrame != null);
    }

    private void initLogPanel() {

        // LOG options

        Label logAreaLabel1 = new Label(
                "  Log:");
        logAreaLabel1.setFont(new Font("Arial", Font.BOLD, 12));

        logArea = Controller.getInstance().getLogArea();
        logArea.setEditable(false);
        logArea.setFont(new Font("Courier", Font.PLAIN, 11));
        logArea.addTextListener(this);

        logPanel = new Panel();
        logPanel.setLayout(new BorderLayout());
        logPanel.add(logAreaLabel1, BorderLayout.NORTH);
        logPanel.add(logArea, BorderLayout.CENTER);

    }


    /**
     * Ensures that "auto scrolling" is maintained.
     * @param event generated event
     */
    public void textValueChanged(TextEvent event) {
        if (event.getSource() == logArea) {
            // TextComponent.select clamps positions beyond the text length to the end. This puts
            // the caret after the last character, so the area scrolls to the newest output.
            logArea.select(1000000, 1000000);
        }
    }


    public void windowClosing(WindowEvent event) {
        // Clearing the field makes logFrameIsOpen false again, so the next
        // GenerateGalleryPanel.init embeds the log panel back into the main frame.
        logFrame.dispose();
        logFrame = null;
    }


    public void windowClosed(WindowEvent event) {
    }

    public void windowDeiconified(WindowEvent event) {
    }

    public void windowIconified(WindowEvent event) {
    }

    public void windowActivated(WindowEvent event) {
    }

    public void windowDeactivated(WindowEvent event) {
    }

    public void windowOpened(WindowEvent event) {
    }

}
