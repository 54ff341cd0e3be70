package com.caldatro.ramon.atacama.gui;

import com.caldatro.ramon.atacama.config.Config;

/** Opens the main frame and picks Actions > Exit, in a JVM of its own; status 3 if it lives on. */
public class ExitDriver
{
   public static void main(String[] args) throws Exception
   {
      Config.getInstance(args[0]);
      Gui.frame = new MainFrame();
      Gui.menu("Exit");
      System.exit(3);
   }
}
