/*
 * Shows a message in a modal dialog owned by the main frame, with a single OK button to dismiss
 * it. initUserDialog builds a read-only text area above the button, centres the dialog and calls
 * show, which blocks for a modal dialog, so the constructor returns only once the user has closed
 * it. Unlike the confirm dialog, no answer is reported back to the caller.
 */
package com.caldatro.ramon.atacama.gui;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class UserDialog extends Dialog implements WindowListener {
  Controller theController = null;

  //==========================================================================================================
  public UserDialog (String text) {
    super(Controller.getInstance().getMainFrame(), true);
    // Defaults: title Warning, the shared warning size and no scroll bars.
    initUserDialog("Warning", text, Constants.WARNING_DIALOG_DIMENSION, false);
  }
  //==========================================================================================================
  public UserDialog(String title, String text, Dimension size, boolean verticalScrollbarOnly) {
    super(Controller.getInstance().getMainFrame(), true);
    initUserDialog(title, text, size, verticalScrollbarOnly);
  }
  //==========================================================================================================
  //=========================================================================================================== 
  private void initUserDialog(String title, String text, Dimension size, boolean verticalScrollbarOnly) {
    theController = Controller.getInstance();
    setTitle(title);
    setLayout( new BorderLayout() );
    
    int options = ( verticalScrollbarOnly) ? TextArea.SCROLLBARS_VERTICAL_ONLY : TextArea.SCROLLBARS_NONE;
    TextArea area = new TextArea(text, 3, 3, options );
    area.setEditable(false);
    
    // No ActionListener is added, so the press is delivered through the older Event model and
    // reaches action below through the parent chain.
    Button okButton = new Button(Actions.UD_BUTTON_OK);
    
    Panel panel = new Panel( new BorderLayout() );
    panel.add(area, BorderLayout.CENTER);
    panel.add(okButton, BorderLayout.SOUTH);
    
    theController.locateCentered(this,size);
    add(panel);
    addWindowListener(this);
    show();
  }
  //===========================================================================================================
  public boolean action(Event event, Object arg) {
    // Any action event reaching the dialog closes it; returning true stops it going further up.
    dispose();
    return true; //signal handled
  }
  //===========================================================================================================
  //kill dialog only, not whole application!!
  public void windowClosing(WindowEvent event) {
    dispose();  
  }  
  //==========================================================================================================  
  public void windowClosed(WindowEvent event) {}
  /**
   * Empty handlers that only complete WindowListener.
   */
  public void windowDeiconified(WindowEvent event) {}
  public void windowIconified(WindowEvent event) {}
  public void windowActivated(WindowEvent event) {} 
  public void windowDeactivated(WindowEvent event) {}  
  public void windowOpened(WindowEvent event) {}  
  //===========================================================================================================  
}
