/*
 * Lets the user browse to a directory in a modal AWT dialog and returns it as a File. The static
 * show builds the dialog, whose constructor fills the drive choice and the folder list, then
 * blocks in showDialog until a handler disposes it and returns the shared file field. While
 * browsing that field is the current directory: picking a drive, double-clicking a listed folder
 * or pressing UP replace it and call updateList to refill the list. OK appends any selected entry
 * to it; cancel or closing the window set it to null.
 */
package com.caldatro.ramon.atacama.gui;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;

/**
 * A modal dialog for selecting a directory.
 */
public class SelectDirectoryDialog {
  // The button labels are also the command keys,
  protected final static String ST_OK = " OK ";
  /**
   * The spaces belong to the keys, since actionPerformed compares the command with these exact
   * strings; editing a label here changes what it matches.
   */
  protected final static String ST_CANCEL = " CANCEL";
  protected final static String ST_UP = " UP ";

  /**
   * file is the directory being shown while browsing and becomes the return value of show; it is
   * null after a cancel.
   */
  Dialog dialog = null;
  File file = null;

  Choice drive = null;
  List list = null;
  TextField text = null;

  //---------------------------------------------------------------------------------*
  protected SelectDirectoryDialog(Frame parent, String title, String subtitle, File dir) {            

    // Modal, so dialog.show in showDialog blocks until onOK or onCancel disposes it.
    dialog = new Dialog(parent, true);
    dialog.setLayout(new BorderLayout());
    dialog.setTitle(subtitle);
    dialog.setLocation(200,200);
    dialog.resize(500, 250);

    file = dir; // A variable for holding the return value.
    if (dir == null) {
      // The working directory: with working directory /work, new File(".") made absolute is
      // /work/. and its parent is /work.
      file = new File( ".").getAbsoluteFile().getParentFile();
    }

    OnEvent e = new OnEvent();
    dialog.addWindowListener(e);

    // North Panel
    Panel north = new Panel();
    Panel south = new Panel();
    north.setLayout(new BorderLayout());
    dialog.add(north, BorderLayout.NORTH);
    dialog.add(south, BorderLayout.SOUTH);
    north.add(new Label(title,Label.CENTER), BorderLayout.NORTH);

    drive = new Choice();
    drive.addItemListener(e);
    File[] drives = File.listRoots();

    for (int i = 0; i < drives.length; i++)
      drive.add(drives[i].getPath());
    // On a drive-letter path the first three characters are the root, matching an entry from
    // listRoots. For example, "C:\photos" gives "C:\". A shorter path, such as "/", is taken whole.
    drive.select(file.getAbsolutePath().substring(0, Math.min(3, file.getAbsolutePath().length())));
    north.add(drive, BorderLayout.WEST);

    text = new TextField(file.getAbsolutePath(), 32);
    text.setEnabled(false);
    north.add(text, BorderLayout.CENTER);

    Button up = new Button(ST_UP);
    up.addActionListener(e);
    north.add(up, BorderLayout.EAST);

    // Center
    list = new List();
    dialog.add(list, BorderLayout.CENTER);
    // Double clicks on the list descend into a folder; a single click only selects the entry that
    // OK will use.
    list.addMouseListener(new OnMouse());

    // South Panel
    Button btn;
    btn = new Button(ST_OK);
    btn.addActionListener(e);
    south.add(btn);
    btn = new Button(ST_CANCEL);
    btn.addActionListener(e);
    south.add(btn);

    updateList();
  };

  //---------------------------------------------------------------------------------*
  protected void onDrive() {
    String item = drive.getSelectedItem();
    if (item == null)
      return;
    // A root from listRoots, such as C:\, becomes the current directory.
    file = new File(item);
    updateList();
  }

  //---------------------------------------------------------------------------------*
  protected void onList() {
    String item = list.getSelectedItem();
    if (item == null)
      return;
    String path = file.getAbsolutePath();

    // Only a bare root like C:\ (three characters) already ends in a separator; longer paths need
    // one, so choosing photos in C:\data gives C:\data\photos.
    if (path.length() > 3)
      path = path + File.separator;

    file = new File(path + item);
    updateList();
  }

  //---------------------------------------------------------------------------------*
  protected void onCancel() {
    // Cleared before the dialog goes, so show never returns the directory on a cancel.
    file = null;
    dialog.dispose();
  }

  //---------------------------------------------------------------------------------*
  protected void onOK() {
    String item = list.getSelectedItem();

    // Without a selection the current directory itself is returned; with one, the selected child
    // is returned without being entered: in C:\ choosing photos yields C:\photos, in C:\data it
    // yields C:\data\photos.
    if (item != null) {
      if (file.toString().length() == 3)
        file = new File(file.toString() + item);

      else
        file = new File(file.toString() + File.separator + item);
    }

    dialog.dispose();
  }

  //---------------------------------------------------------------------------------*
  protected void onUp() {
    // getParentFile is null at a root, so UP there changes nothing.
    File parent = file.getAbsoluteFile().getParentFile();
    if (parent != null) {
      file = parent;
      updateList();
    }
  }

  //---------------------------------------------------------------------------------*
  protected void updateList() {
    list.removeAll();

    // listFiles gives null when the path is not a readable directory; the list is then left empty
    // and the text field keeps the previous path.
    File[] fs = file.listFiles();
    if (fs == null)
      return;

    // Sorted by File ordering, then filtered so only directories appear, by name.
    Arrays.sort(fs);
    text.setText(file.getAbsolutePath());

    for (int i = 0; i < fs.length; i++) {
      if (fs[i].isDirectory())
        list.add(fs[i].getName());
    }
  }

  //---------------------------------------------------------------------------------*
  public static File show(Frame parent, String title, String subtitle, File dir) {
    // The call returns only after the modal dialog has closed.
    return new SelectDirectoryDialog(parent, title, subtitle, dir).showDialog();
  }

  //---------------------------------------------------------------------------------*
  private File showDialog() {
    dialog.show(); // Blocks until the user confirms or cancels.
    return file;
  }

  //---------------------------------------------------------------------------------*
  class OnMouse extends MouseAdapter { // double click selects a dir.
    public void mouseClicked(MouseEvent e) {
      if (e.getClickCount() == 2 && e.getSource() == list)
        onList();
    }
  }

  //---------------------------------------------------------------------------------*    
  class OnEvent extends WindowAdapter implements ActionListener, ItemListener {
    public void windowClosing(WindowEvent e) {
      // Closing the window counts as a cancel, so show returns null.
      onCancel();
    }

    public void actionPerformed(ActionEvent e) {
      String cmd = e.getActionCommand();
      if (cmd.equals(ST_OK))
        onOK();
      else if (cmd.equals(ST_CANCEL))
        onCancel();
      else if (cmd.equals(ST_UP))
        onUp();
    }

    public void itemStateChanged(ItemEvent e) {
      if (e.getSource() == drive)
        onDrive();
    }
  }
}
