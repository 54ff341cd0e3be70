/*
 * Drives the photo descriptors editor on the two-folder collection, setting its components
 * directly and pressing its buttons. Before each test the collection's images and descriptors are
 * rewritten, the view is refreshed and the 2010-Spain descriptor is selected, so row 0 holds A.jpg
 * and row 1 holds B.jpg. Saved results are compared with lines from ws.line, which carry each
 * image's current file size.
 */
package com.caldatro.ramon.atacama.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldatro.ramon.atacama.Workspace;
import com.caldatro.ramon.atacama.config.Config;
import com.caldatro.ramon.atacama.entity.Photo;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.ItemSelectable;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Edit photo descriptors panel, driven through its components' listeners. */
class EditPhotoPanelTest extends GuiTest
{
   static File spain;
   static File italy;

   @BeforeAll
   static void folders() throws Exception
   {
      spain = new File(ws.photos, "2010-Spain");
      italy = new File(ws.photos, "2011-Italy");
   }

   @BeforeEach
   void show() throws Exception
   {
      // Rewriting the collection undoes whatever earlier tests saved or broke in the descriptors.
      ws.collection();
      Gui.menu("Edit photo descriptors...");
      Gui.press(Gui.button(Gui.frame, "Refresh view"));
      // Picks only when another folder is selected, so no item event is sent when 2010-Spain
      // already shows.
      if (!spain.getPath().equals(descriptors().getSelectedItem()))
      {
         pick(descriptors(), spain.getPath());
      }
   }

   static PhotoScrollPane pane()
   {
      return Gui.all(Gui.frame, PhotoScrollPane.class).get(0);
   }

   /** The descriptor choice: the one that lists photo folders. */
   static Choice descriptors()
   {
      for (Choice choice : Gui.all(Gui.frame, Choice.class))
      {
         // The album choices in each row list album names, so only the descriptor choice has items
         // that start with the photos path.
         if (choice.getItemCount() > 0 && choice.getItem(0).startsWith(ws.photos.getPath()))
         {
            return choice;
         }
      }
      throw new AssertionError("No descriptor choice");
   }

   /** Selects an item and sends the item event, as picking it does. */
   static void pick(Choice choice, String item)
   {
      // Choice.select alone fires no ItemEvent, so the event the panel listens for is dispatched
      // by hand.
      choice.select(item);
      choice.dispatchEvent(new ItemEvent((ItemSelectable)choice, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
   }

   static String descriptor(File folder) throws Exception
   {
      return Workspace.read(new File(folder, "photos.txt"));
   }

   @Test
   void editAPhotoAndSaveTheDescriptor() throws Exception
   {
      assertEquals(Arrays.asList(spain.getPath(), italy.getPath()),
            Arrays.asList(descriptors().getItem(0), descriptors().getItem(1)));
      PhotoScrollPane pane = pane();
      ((Checkbox)pane.publishBoxes.elementAt(0)).setState(false);
      ((Checkbox)pane.primaryBoxes.elementAt(0)).setState(true);
      ((TextField)pane.commentFields.elementAt(0)).setText("New comment");
      // Picking an album in a row's choice copies its name into that row's album name field.
      pick((Choice)pane.albumChoices.elementAt(0), "Rome");
      assertEquals("Rome", ((TextField)pane.albumNameFields.elementAt(0)).getText());

      Gui.press(Gui.button(Gui.frame, "Save photo descriptor"));
      // The first saved line carries every change: publish false, album Rome, primary true and the
      // new comment.
      assertTrue(descriptor(spain).startsWith(ws.line("2010-Spain", "A.jpg", "false", "Rome", "true", "New comment") + "\n"),
            descriptor(spain));
   }

   @Test
   void switchingWithUnsavedChangesAsksToSave() throws Exception
   {
      ((TextField)pane().commentFields.elementAt(1)).setText("Changed");
      // One dialog is answered OK: the prompt to save the unsaved Spain change before Italy is
      // shown.
      CompletableFuture<List<String>> asked = Gui.answer("OK", 1);
      pick(descriptors(), italy.getPath());
      assertTrue(asked.get().get(0).contains("Do you wish to save it?"), asked.get().toString());
      assertTrue(descriptor(spain).contains(ws.line("2010-Spain", "B.jpg", "true", "Madrid", "true", "Changed")));
      assertEquals("D.jpg", ((Photo)pane().photos.elementAt(0)).getPhotoName());
   }

   @Test
   void editsThatCannotBeSavedStayOnScreen() throws Exception
   {
      ((TextField)pane().commentFields.elementAt(1)).setText("Changed");
      File descriptor = new File(spain, "photos.txt");
      descriptor.delete();
      // A directory where photos.txt was makes the save fail, so two dialogs come up, the save
      // prompt and then the failure message. The selection and the edited comment must stay on
      // 2010-Spain.
      descriptor.mkdir();
      try
      {
         CompletableFuture<List<String>> told = Gui.answer("OK", 2);
         pick(descriptors(), italy.getPath());
         assertEquals(2, told.get().size(), told.get().toString());
         assertTrue(told.get().get(1).contains("Failed to write the photo descriptor"), told.get().toString());
         assertEquals(spain.getPath(), descriptors().getSelectedItem());
         assertEquals("Changed", ((TextField)pane().commentFields.elementAt(1)).getText());
      }
      finally
      {
         // Removing the empty directory lets the next setup write the descriptor again.
         descriptor.delete();
      }
   }

   @Test
   void viewPhotoOpensThePreview() throws Exception
   {
      Button view = (Button)pane().viewButtons.elementAt(0);
      Gui.press(view);
      Frame preview = (Frame)Gui.window(PhotoPreviewFrame.class);
      assertNotNull(preview);
      assertEquals(new File(spain, "A.jpg").getPath(), preview.getTitle());
      // The preview window's height is the configured photo.height, which is 120 in the workspace
      // settings.
      assertEquals(Config.getInstance().getInt("photo.height"), preview.getHeight());
      // Disposed so the window does not stay open into later tests.
      preview.dispose();
   }

   @Test
   void validateCountsAndGenerateWritesDescriptors() throws Exception
   {
      ws.photo("2012-Chile", "F.jpg", 20, 20);
      ws.photo("2010-Spain", "G.jpg", 20, 20);
      // F.jpg starts a folder with no descriptor, and G.jpg is missing from the Spain descriptor,
      // which gives a count of 2; validating writes nothing.
      CompletableFuture<List<String>> count = Gui.answer("OK", 1);
      Gui.press(Gui.button(Gui.frame, "Validate descriptors"));
      assertTrue(count.get().get(0).contains("There are 2 descriptors that need to be created or updated"), count.get().toString());
      assertFalse(new File(ws.photos, "2012-Chile/photos.txt").exists());

      Gui.press(Gui.button(Gui.frame, "Generate/update descriptors"));
      // A generated line is unpublished, has the folder's name as its album, is not primary and
      // has no comment.
      assertEquals(ws.line("2012-Chile", "F.jpg", "false", "2012-Chile", "false", "") + "\n",
            descriptor(new File(ws.photos, "2012-Chile")));
      assertTrue(descriptor(spain).contains(ws.line("2010-Spain", "G.jpg", "false", "2010-Spain", "false", "")));
      assertEquals(3, descriptors().getItemCount());
      // Deleting G.jpg brings the Spain folder back in line with the descriptor that collection()
      // writes.
      new File(ws.photos, "2010-Spain/G.jpg").delete();
   }

   @Test
   void refreshShowsTheDescriptorAsItIsOnDisk() throws Exception
   {
      // The descriptor is cut to one line outside the panel; refreshing must reload it from disk.
      ws.write(new File(spain, "photos.txt"), ws.line("2010-Spain", "A.jpg", "true", "Madrid", "false", "Edited elsewhere"));
      Gui.press(Gui.button(Gui.frame, "Refresh view"));
      assertEquals(1, pane().commentFields.size());
      assertEquals("Edited elsewhere", ((TextField)pane().commentFields.elementAt(0)).getText());
   }

   @Test
   void changePhotoDirectoryListsItsDescriptors() throws Exception
   {
      // The folder is relative to photos/, so the image lands in the workspace's elsewhere/trip
      // folder.
      ws.photo("../elsewhere/trip", "T.jpg", 20, 20);
      ws.write(new File(ws.dir, "elsewhere/trip/photos.txt"), "T.jpg;true;Trip;1;false;");
      String photos = Config.getInstance().getString("common.dir.source.photos");
      CompletableFuture<List<String>> chosen = Gui.chooseDirectory("elsewhere");
      Gui.press(Gui.button(Gui.frame, "   Change photo directory   "));
      assertEquals(1, chosen.get().size());
      // The new photo directory is stored with a trailing separator.
      assertEquals(new File(ws.dir, "elsewhere").getPath() + File.separator,
            Config.getInstance().getString("common.dir.source.photos"));
      Choice choice = null;
      for (Choice c : Gui.all(Gui.frame, Choice.class))
      {
         // Keeps the choice that lists only the trip folder's descriptor, if there is one.
         choice = c.getItemCount() == 1 && c.getItem(0).equals(new File(ws.dir, "elsewhere/trip").getPath()) ? c : choice;
      }
      assertNotNull(choice, "the choice lists the new folder's descriptor");
      // Puts the photo directory back for later tests.
      Config.getInstance().setProperty("common.dir.source.photos", photos);
   }
}
