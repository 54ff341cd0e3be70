/*
 * Drives the AWT main frame in tests without a user: start builds a workspace holding the sample
 * collection, points Config at its properties file and the jickr.store system property at its
 * store folder, then builds the MainFrame that menu and the other helpers share through the static
 * frame, so start must run before menu. A modal dialog blocks the thread that opened it, so
 * answerWith watches Window.getWindows from a daemon thread, records each newly shown dialog's
 * title and text, hands the dialog to an action, and completes a future once enough dialogs are
 * seen. Callers therefore start the answer before the command that opens the dialog. The lookup
 * helpers walk component trees recursively and fail with AssertionError when a button or field is
 * missing.
 */
package com.caldatro.ramon.atacama.gui;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import com.caldatro.ramon.atacama.Workspace;
import com.caldatro.ramon.atacama.config.Config;

/** Drives the AWT windows the way a click does, and answers modal dialogs from another thread. */
public class Gui
{
   public static MainFrame frame;

   /** The main frame as its constructor builds it, on a workspace that holds the sample collection. */
   public static Workspace start(Path temp) throws Exception
   {
      Workspace ws = new Workspace(temp).collection();
      Config.getInstance(ws.properties.getPath());
      System.setProperty("jickr.store", ws.store.getPath());
      frame = new MainFrame();
      return ws;
   }

   /** Picks a menu item. */
   public static void menu(String item)
   {
      // The item label becomes the action command, and actionPerformed runs on the calling thread,
      // so its work is done when menu returns, or it waits there while a modal dialog it opened is
      // showing.
      frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, item));
   }

   /** Answers the next SelectDirectoryDialog by picking the named folder of its list. */
   public static CompletableFuture<List<String>> chooseDirectory(String name)
   {
      return answerWith(dialog -> {
         // Takes the first java.awt.List in the dialog; indexOf compares whole item strings, so
         // the name must match an item exactly.
         java.awt.List list = all(dialog, java.awt.List.class).get(0);
         list.select(java.util.Arrays.asList(list.getItems()).indexOf(name));
         // The label is matched with equals, so the spaces around OK must be present.
         press(button(dialog, " OK "));
      }, 1);
   }

   /** Answers the next file dialog with the given file. */
   public static CompletableFuture<List<String>> chooseFile(File file)
   {
      return answerWith(dialog -> {
         ((FileDialog)dialog).setDirectory(file.getParent());
         ((FileDialog)dialog).setFile(file.getName());
         // Hiding the dialog ends its modal show, with the directory and file already set on it.
         dialog.setVisible(false);
      }, 1);
   }

   /** Answers the next dialogs that show, one after the other, each by pressing the given button. */
   public static CompletableFuture<List<String>> answer(String label, int count)
   {
      return answerWith(dialog -> press(button(dialog, label)), count);
   }

   /** Hands each of the next dialogs to the action; the future holds their texts. */
   public static CompletableFuture<List<String>> answerWith(Consumer<Dialog> action, int count)
   {
      CompletableFuture<List<String>> texts = new CompletableFuture<List<String>>();
      Thread thread = new Thread(() -> {
         List<String> seen = new ArrayList<String>();
         Set<Window> handled = new HashSet<Window>();
         // After 30 seconds the future completes with only the dialogs seen so far instead of
         // waiting forever, so callers should check the list's size.
         long end = System.currentTimeMillis() + 30000;
         while (seen.size() < count && System.currentTimeMillis() < end)
         {
            for (Window window : Window.getWindows())
            {
               // handled.add is false for a dialog met before, so a dialog still showing after its
               // action is neither counted nor acted on twice.
               if (window instanceof Dialog && window.isShowing() && handled.add(window))
               {
                  // Each entry is the title, a newline, then the joined text of the dialog's text
                  // areas, for example "User manual\nATACAMA USER'S GUIDE...".
                  seen.add(((Dialog)window).getTitle() + "\n" + text(window));
                  action.accept((Dialog)window);
                  // At most one dialog is handled per pass; the next pass scans the window list
                  // afresh after the 50 ms pause.
                  break;
               }
            }
            sleep(50);
         }
         texts.complete(seen);
      });
      // As a daemon, a thread still polling cannot keep the JVM alive after the tests end.
      thread.setDaemon(true);
      thread.start();
      return texts;
   }

   public static void sleep(long millis)
   {
      try
      {
         Thread.sleep(millis);
      }
      catch (InterruptedException e)
      {
         // Restores the interrupt flag instead of throwing, so callers simply go on.
         Thread.currentThread().interrupt();
      }
   }

   public static String text(Container container)
   {
      StringBuilder text = new StringBuilder();
      // Text areas are joined in tree order with no separator between them.
      for (TextArea area : all(container, TextArea.class))
      {
         text.append(area.getText());
      }
      return text.toString();
   }

   public static <T extends Component> List<T> all(Container container, Class<T> type)
   {
      List<T> found = new ArrayList<T>();
      for (Component child : container.getComponents())
      {
         if (type.isInstance(child))
         {
            found.add(type.cast(child));
         }
         // A matching container is both added and searched, so matches come depth-first, each
         // parent ahead of its children.
         if (child instanceof Container)
         {
            found.addAll(all((Container)child, type));
         }
      }
      return found;
   }

   public static Button button(Container container, String label)
   {
      for (Button button : all(container, Button.class))
      {
         if (button.getLabel().equals(label))
         {
            return button;
         }
      }
      throw new AssertionError("No button " + label);
   }

   public static TextField field(Container container, String text)
   {
      for (TextField field : all(container, TextField.class))
      {
         if (field.getText().equals(text))
         {
            return field;
         }
      }
      throw new AssertionError("No field holds " + text);
   }

   /** Sends the button's action, as a click does. */
   public static void press(Button button)
   {
      // dispatchEvent delivers the event on the calling thread, not on the event dispatch thread,
      // so the button's listeners have run when press returns.
      button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getActionCommand()));
   }

   public static Window window(Class<? extends Window> type)
   {
      for (Window window : Window.getWindows())
      {
         // Gives the first showing window of the type in getWindows order, or null when none
         // shows.
         if (type.isInstance(window) && window.isShowing())
         {
            return window;
         }
      }
      return null;
   }
}
