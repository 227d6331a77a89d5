/*
 * Starts a gateway process, runs the MIDlet headless in MicroEmulator, then drives login, status,
 * logout and a refused login through MidletActionThread and checks the status text, the stored
 * password and the alerts.
 */
package com.telrezo.midlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Scanner;

import javax.microedition.lcdui.*;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class TelrezoSXMidletTest
{
  private TelrezoSXMidlet midlet;

  private Object run(int action) throws Exception
  {
    Thread thread = new MidletActionThread(this.midlet, action);
    thread.start();
    thread.join();
    // The 300 ms pause gives any setCurrent call time to take effect before the current screen is
    // read.
    Thread.sleep(300);
    return Display.getDisplay(this.midlet).getCurrent();
  }

  @Test
  public void logsInChecksStatusLogsOutAndShowsErrors() throws Exception
  {
    Process gateway = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
        "stubs/Gateway.java", "0", "alice:secret").start();
    try {
      // Port 0 lets the gateway pick a free port, and its first output line carries the URL that
      // goes into the server field.
      String line = new Scanner(gateway.getInputStream()).nextLine();
      Headless.main(new String[] {"--appclassloader", "system", TelrezoSXMidlet.class.getName()});
      this.midlet = (TelrezoSXMidlet)MIDletBridge.getCurrentMIDlet();
      Form form = (Form)run(-1); // an unknown code runs nothing
      ((TextField)form.get(0)).setString(line.substring(line.indexOf("http")));
      ((TextField)form.get(1)).setString("alice");
      ((TextField)form.get(2)).setString("secret");
      run(0);
      String status = TelrezoSXMidlet.getStatusItem(this.midlet).getText();
      // The elapsed part must stay under ten seconds, as the check runs just after login.
      assertTrue(status, status.matches("Logged in as alice - 00:00:0\\d"));
      assertEquals("secret", new SettingsStore("TelrezoSX").get("password"));
      assertEquals("alice is logged in", ((Alert)run(2)).getString());
      run(1);
      assertEquals("Logged out", TelrezoSXMidlet.getStatusItem(this.midlet).getText());
      ((TextField)form.get(2)).setString("wrong");
      // The wrong password gets a 403, whose message becomes the IOException shown in the alert.
      assertEquals("java.io.IOException: Forbidden", ((Alert)run(0)).getString());
    } finally {
      gateway.destroy();
    }
  }
}
