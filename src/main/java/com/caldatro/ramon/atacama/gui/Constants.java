package com.caldatro.ramon.atacama.gui;

import java.awt.Dimension;

/**
 * Constants holding the sizes for the different <code>java.awt.Dialog</code>
 * and <code>java.awt.Frame</code> classes.
 * <p>
 */

public class Constants {
    
    // frame and dialog sizes
    public static final Dimension MAIN_FRAME_DIMENSION = new Dimension(850, 650);
    /**
     * Dimension has public, writable width and height, so changing one of these shared instances
     * resizes every frame or dialog that uses it.
     */
    public static final Dimension LOG_FRAME_DIMENSION = new Dimension(750, 250);
    public static final Dimension ABOUT_DIALOG_DIMENSION = new Dimension(250, 250);
    public static final Dimension MANUAL_DIALOG_DIMENSION = new Dimension(400, 400);
    public static final Dimension WARNING_DIALOG_DIMENSION = new Dimension(200, 200);
    public static final Dimension CONFIRM_DIALOG_DIMENSION = new Dimension(300, 200);
    
}
