/*
 * Drives the album descriptor editor in the shared main frame through its buttons. Before each
 * test the albums file is reset to Madrid, Rome and Draft and loaded into the panel through the
 * file dialog. The tests then read the row order from the pane's name fields and check what saving
 * writes back to disk.
 */
package com.caldatro.ramon.atacama.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldatro.ramon.atacama.Workspace;
import com.caldatro.ramon.atacama.config.Config;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.TextField;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Edit album descriptor panel, driven through its buttons' listeners. */
class EditAlbumPanelTest extends GuiTest
{

   @BeforeEach
   void show() throws Exception
   {
      ws.write(ws.albums, "Madrid;true;false;2010;Spain;May;Capital", "Rome;true;true;2011;Italy;June;Eternal",
            "Draft;false;false;2011;Italy;June;Not yet");
      Gui.menu("Edit album descriptor...");
      // The dialog answer is set up before the press that opens the dialog; waiting on it ensures
      // the file is loaded before the test starts.
      CompletableFuture<List<String>> chosen = Gui.chooseFile(ws.albums);
      Gui.press(Gui.button(Gui.frame, "Change album descriptor"));
      chosen.get();
   }

   static AlbumScrollPane pane()
   {
      return Gui.all(Gui.frame, AlbumScrollPane.class).get(0);
   }

   static List<String> rows()
   {
      List<String> names = new ArrayList<String>();
      for (Object field : pane().albumNameFields)
      {
         names.add(((TextField)field).getText());
      }
      return names;
   }

   static void row(Vector buttons, int row)
   {
      Gui.press((Button)buttons.elementAt(row));
   }

   @Test
   void rowButtonsMoveInsertAndRemoveAlbums()
   {
      // Starting from Madrid, Rome, Draft, each press changes the row order. Up on row 1 swaps it
      // with row 0, and down on row 0 swaps it back. To-top and to-bottom move a row to either
      // end. Insert adds a blank row before the pressed one, and remove drops the pressed row.
      row(pane().upButtons, 1);
      assertEquals(Arrays.asList("Rome", "Madrid", "Draft"), rows());
      row(pane().downButtons, 0);
      assertEquals(Arrays.asList("Madrid", "Rome", "Draft"), rows());
      row(pane().toTopButtons, 2);
      assertEquals(Arrays.asList("Draft", "Madrid", "Rome"), rows());
      row(pane().toBottomButtons, 0);
      assertEquals(Arrays.asList("Madrid", "Rome", "Draft"), rows());
      row(pane().insertNewButtons, 1);
      assertEquals(Arrays.asList("Madrid", "", "Rome", "Draft"), rows());
      row(pane().removeButtons, 2);
      assertEquals(Arrays.asList("Madrid", "", "Draft"), rows());
      row(pane().toBottomButtons, 0);
      assertEquals(Arrays.asList("", "Draft", "Madrid"), rows());
      row(pane().upButtons, 0);
      row(pane().downButtons, 2);
      assertEquals(Arrays.asList("", "Draft", "Madrid"), rows(), "the first row can't go up, nor the last down");
   }

   @Test
   void addRowsThenSaveTheDescriptor() throws Exception
   {
      // D.jpg now names Venice, an album the file lacks, so Add from photos puts Venice on top;
      // the saved line shows that such an album starts unpublished with every other field empty.
      ws.write(new File(ws.photos, "2011-Italy/photos.txt"), ws.line("2011-Italy", "D.jpg", "true", "Venice", "false", ""));
      Gui.press(Gui.button(Gui.frame, "Add from photos"));
      assertEquals(Arrays.asList("Venice", "Madrid", "Rome", "Draft"), rows());
      Gui.press(Gui.button(Gui.frame, "Add empty album"));
      assertEquals(Arrays.asList("", "Venice", "Madrid", "Rome", "Draft"), rows());
      ((TextField)pane().albumNameFields.elementAt(0)).setText("Lisbon");
      ((Checkbox)pane().publishBoxes.elementAt(0)).setState(true);
      ((TextField)pane().yearFields.elementAt(0)).setText("2012");

      // Each row is saved as seven semicolon-separated fields, so Lisbon, with only name, publish
      // and year set, becomes Lisbon;true;false;2012;;;.
      Gui.press(Gui.button(Gui.frame, "Save descriptor"));
      assertEquals("Lisbon;true;false;2012;;;\nVenice;false;false;;;;\nMadrid;true;false;2010;Spain;May;Capital\n"
            + "Rome;true;true;2011;Italy;June;Eternal\nDraft;false;false;2011;Italy;June;Not yet\n", Workspace.read(ws.albums));
      assertEquals(5, rows().size());
   }

   @Test
   void albumsThatCannotBeSavedStayInThePane() throws Exception
   {
      row(pane().removeButtons, 0);
      // A directory in place of the albums file makes the save fail. The test expects one message,
      // and the removed Madrid row must still be missing from the pane, so the unsaved edit
      // survives.
      ws.albums.delete();
      ws.albums.mkdir();
      try
      {
         CompletableFuture<List<String>> told = Gui.answer("OK", 1);
         Gui.press(Gui.button(Gui.frame, "Save descriptor"));
         assertTrue(told.get().get(0).contains("Failed to write the album descriptor"), told.get().toString());
         assertEquals(Arrays.asList("Rome", "Draft"), rows());
      }
      finally
      {
         // Deleting the empty directory lets the next setup write the albums file again.
         ws.albums.delete();
      }
   }

   @Test
   void saveAsThenChangeDescriptorFromTheFileDialog() throws Exception
   {
      row(pane().removeButtons, 0);
      File copy = new File(ws.dir, "copy.txt");
      CompletableFuture<List<String>> chosen = Gui.chooseFile(copy);
      // Save as writes the pane's two remaining rows to the chosen file and makes it the
      // configured album descriptor.
      Gui.press(Gui.button(Gui.frame, "Save descriptor as..."));
      assertEquals(1, chosen.get().size());
      assertEquals("Rome;true;true;2011;Italy;June;Eternal\nDraft;false;false;2011;Italy;June;Not yet\n", Workspace.read(copy));
      assertEquals(copy.getPath(), Config.getInstance().getString("descriptor.file.text.album"));

      chosen = Gui.chooseFile(ws.albums);
      // Changing back reloads the original file, which never saw the removal, so Madrid returns.
      Gui.press(Gui.button(Gui.frame, "Change album descriptor"));
      assertEquals(1, chosen.get().size());
      assertEquals(ws.albums.getPath(), Config.getInstance().getString("descriptor.file.text.album"));
      assertEquals(Arrays.asList("Madrid", "Rome", "Draft"), rows());
   }
}
