package com.caldatro.ramon.atacama.gui;

import com.caldatro.ramon.atacama.Workspace;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** One main frame on the sample collection for each window test class, which has a JVM of its own. */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
abstract class GuiTest
{
   @TempDir
   static Path temp;

   static Workspace ws;

   @BeforeAll
   static void start() throws Exception
   {
      ws = Gui.start(temp);
   }
}
