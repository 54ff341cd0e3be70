/*
 * Checks the window program's start and its Options, Help and Actions menus on the main frame that
 * GuiTest builds once for the class, so later tests see the panels and log state that earlier ones
 * left behind. A dialog is answered by starting Gui.answer before the menu item or button that
 * opens it, and the test then waits on the returned future. Exit is checked in a child JVM so that
 * ending the program does not end the tests.
 */
package com.caldatro.ramon.atacama.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldatro.ramon.atacama.Workspace;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

/** The start of the window program, and the Options, Help and Actions menus. */
class StartTest extends GuiTest
{

   @Test
   void splashHoldsTheDisabledFrameUntilTheUserChooses() throws Exception
   {
      // main builds a further frame with its splash; Controller gives that frame, not Gui.frame,
      // and it must stay disabled while the splash shows.
      MainFrame.main(new String[0]);
      Frame frame = Controller.getInstance().getMainFrame();
      SplashWindow splash = (SplashWindow)Gui.window(SplashWindow.class);
      assertNotNull(splash);
      assertFalse(frame.isEnabled());
      Gui.press(Gui.button(splash, "Start using Atacama"));
      assertTrue(frame.isEnabled());
      assertFalse(splash.isDisplayable());

      // A second start shows a new splash, whose manual button opens a modal dialog, so the answer
      // is set up before the press.
      MainFrame.main(new String[0]);
      splash = (SplashWindow)Gui.window(SplashWindow.class);
      CompletableFuture<List<String>> dialog = Gui.answer("OK", 1);
      Gui.press(Gui.button(splash, "Read the manual"));
      // The recorded text is the dialog title, a newline, then its text area, hence the "User
      // manual\n" prefix.
      assertTrue(dialog.get().get(0).startsWith("User manual\nATACAMA USER'S GUIDE"), dialog.get().toString());
      assertTrue(Controller.getInstance().getMainFrame().isEnabled());
   }

   @Test
   void helpMenuShowsGuideAboutAndApiDocs() throws Exception
   {
      CompletableFuture<List<String>> dialog = Gui.answer("OK", 1);
      Gui.menu("User's guide");
      assertTrue(dialog.get().get(0).contains("ATACAMA USER'S GUIDE"), dialog.get().toString());

      dialog = Gui.answer("OK", 1);
      Gui.menu("About Atacama");
      assertTrue(dialog.get().get(0).startsWith("About Atacama\nAtacama Web Gallery Generator"), dialog.get().toString());

      Gui.menu("JavaDOC");
      assertTrue(Workspace.opened(new File(Workspace.PROJECT, "target/site/apidocs/index.html").getCanonicalPath()));
   }

   @Test
   void saveCurrentOptionsWritesTheSettingsSorted() throws Exception
   {
      Gui.menu("Generate gallery...");
      // Finds the options field by its current text "4"; the last check shows it is the
      // photos-per-row setting.
      Gui.field(Gui.frame, "4").setText("6");
      Gui.menu("Save current options");
      String[] lines = Workspace.read(ws.properties).split("\n");
      String[] sorted = lines.clone();
      // Sorting a copy case-insensitively and comparing shows the saved file was already in that
      // order.
      Arrays.sort(sorted, String.CASE_INSENSITIVE_ORDER);
      assertEquals(Arrays.asList(sorted), Arrays.asList(lines));
      assertTrue(Arrays.asList(lines).contains("html.design.noframes.photos.per.row=6"));
   }

   @Test
   void logDetachesIntoItsOwnFrameAndComesBack() throws Exception
   {
      Gui.menu("Generate gallery...");
      Container log = LogView.getInstance().getPanel();
      assertTrue(Gui.frame.isAncestorOf(log));
      Gui.menu("View/detach log");
      assertTrue(LogView.logFrameIsOpen());
      // Once detached, the log panel's parent is the new log frame.
      Frame logFrame = (Frame)log.getParent();
      assertEquals("Atacama Log", logFrame.getTitle());
      assertTrue(logFrame.isShowing());

      // Switching to another panel and back must not pull the log back while its frame is open.
      Gui.menu("Edit album descriptor...");
      Gui.menu("Generate gallery...");
      assertFalse(Gui.frame.isAncestorOf(log), "stays detached while its frame is open");
      // Sends the same event as the close button of the window.
      logFrame.dispatchEvent(new WindowEvent(logFrame, WindowEvent.WINDOW_CLOSING));
      assertFalse(LogView.logFrameIsOpen());
      Gui.menu("Generate gallery...");
      assertTrue(Gui.frame.isAncestorOf(log));
   }

   @Test
   void exitEndsTheProgram() throws Exception
   {
      // Runs in a child JVM, so its exit ends that process and only its status is checked.
      Workspace.Run run = Workspace.java(Workspace.PROJECT, "target/classes:target/test-classes", ExitDriver.class.getName(),
            ws.properties.getPath());
      assertEquals(0, run.status, run.output);
   }
}
