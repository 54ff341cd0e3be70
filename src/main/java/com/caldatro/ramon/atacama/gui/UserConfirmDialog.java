/*
 * Asks the user to confirm a message in a modal dialog owned by the main frame and records the
 * answer in result. initUserDialog builds a read-only text area above OK and Cancel buttons,
 * centres the dialog and shows it; since the dialog is modal, show blocks, so the constructor
 * returns only after a button or the close box has disposed it, and the caller can then read
 * result.
 */
package com.caldatro.ramon.atacama.gui;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class UserConfirmDialog extends Dialog implements WindowListener, ActionListener {
  Controller theController = null;
  /**
   * Read by the caller after the constructor returns; only the OK button sets it true.
   */
  public boolean result = false; //false corresponds to 'cancel', true to 'OK'

  //==========================================================================================================
  public UserConfirmDialog(String text) {  
    super(Controller.getInstance().getMainFrame(), true);
    // Defaults: title Confirm, the shared confirm size and no scroll bars.
    initUserDialog("Confirm", text, Constants.CONFIRM_DIALOG_DIMENSION, false);
  }
  //==========================================================================================================
  public UserConfirmDialog(String title, String text, Dimension size, boolean verticalScrollbarOnly) {
    super(Controller.getInstance().getMainFrame(), true);
    initUserDialog(title, text, size, verticalScrollbarOnly);
  }
  //==========================================================================================================
  //=========================================================================================================== 
  private void initUserDialog(String title, String text, Dimension size, boolean verticalScrollbarOnly) {
    theController = Controller.getInstance();
    setTitle(title);
    setLayout( new BorderLayout() );
    
    // verticalScrollbarOnly picks a vertical bar instead of none, for text taller than the dialog.
    int options = ( verticalScrollbarOnly) ? TextArea.SCROLLBARS_VERTICAL_ONLY : TextArea.SCROLLBARS_NONE;
    TextArea area = new TextArea(text, 3, 3, options );
    area.setEditable(false);
    
    Button okButton = new Button(Actions.UD_BUTTON_OK);
    okButton.addActionListener(this);
    Button cancelButton = new Button(Actions.UD_BUTTON_CANCEL);
    cancelButton.addActionListener(this);
    
    Panel buttonsPanel = new Panel( new BorderLayout() );
    buttonsPanel.add(okButton, BorderLayout.WEST);
    buttonsPanel.add(cancelButton , BorderLayout.EAST);
    
    Panel panel = new Panel( new BorderLayout() );
    panel.add(area, BorderLayout.CENTER);
    panel.add(buttonsPanel, BorderLayout.SOUTH);
    
    // Position and size are set before show, which blocks.
    theController.locateCentered(this,size);
    add(panel);
    addWindowListener(this);
    show();
  }
  //===========================================================================================================
  public void actionPerformed(ActionEvent event) {
    String eventText = event.getActionCommand();
    // The command is the button label, so Cancel falls through with result still false; either
    // button disposes the dialog.
    if (eventText.equals(Actions.UD_BUTTON_OK)) result = true; //leave false default for cancel
    dispose();
  }
  //===========================================================================================================
  //kill dialog only, not whole application!!
  public void windowClosing(WindowEvent event) {
    //leave result false as default (user has pressed the x button so should not consider he pushed OK button)
    dispose();  
  }  
  //==========================================================================================================  
  public void windowClosed(WindowEvent event) {}
  /**
   * Empty handlers that only complete WindowListener; closing is the one window event acted on.
   */
  public void windowDeiconified(WindowEvent event) {}
  public void windowIconified(WindowEvent event) {}
  public void windowActivated(WindowEvent event) {} 
  public void windowDeactivated(WindowEvent event) {}  
  public void windowOpened(WindowEvent event) {}  
  //==========================================================================================================
}
