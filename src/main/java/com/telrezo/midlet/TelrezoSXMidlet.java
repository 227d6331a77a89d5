/*
 * Shows a form whose server, user and password fields are prefilled from a SettingsStore named
 * TelrezoSX, and hands each command's priority to a new MidletActionThread. login, logout and
 * checkStatus each send one HTTP GET through request, then set the status item or show an alert.
 * login saves the fields only after the gateway accepts, and replaces the ElapsedTimerThread.
 * startApp must run first, since it creates every field the other methods use.
 */
package com.telrezo.midlet;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.*;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStoreException;

public final class TelrezoSXMidlet extends MIDlet implements CommandListener
{
  private SettingsStore settings;
  private Form form;
  private TextField server;
  private TextField user;
  private TextField password;
  private StringItem statusItem;
  private long startTime;
  private ElapsedTimerThread timer;

  protected final void startApp() throws MIDletStateChangeException
  {
    // startApp runs again after a pause, and returning here keeps the existing form, its typed
    // text and the open settings.
    if (this.form != null) return;
    try {
      this.settings = new SettingsStore("TelrezoSX");
    } catch (RecordStoreException e) {
      throw new MIDletStateChangeException(e.toString());
    }
    this.server = new TextField("Server", this.settings.get("server"), 256, TextField.URL);
    this.user = new TextField("User", this.settings.get("user"), 64, TextField.ANY);
    this.password = new TextField("Password", this.settings.get("password"), 64, TextField.PASSWORD);
    this.statusItem = new StringItem("Status", "Logged out");
    this.form = new Form("TelrezoSX", new Item[] {this.server, this.user, this.password, this.statusItem});
    // A command's priority is its action code for MidletActionThread.
    this.form.addCommand(new Command("Login", Command.SCREEN, 0));
    this.form.addCommand(new Command("Logout", Command.SCREEN, 1));
    this.form.addCommand(new Command("Status", Command.SCREEN, 2));
    this.form.setCommandListener(this);
    Display.getDisplay(this).setCurrent(this.form);
  }
  protected final void pauseApp() {
  }
  protected final void destroyApp(boolean unconditional) {
  }
  public final void commandAction(Command c, Displayable d) {
    // Each command starts its own thread, so the blocking network call never runs inside this
    // callback, and two quick presses run side by side.
    new MidletActionThread(this, c.getPriority()).start();
  }
  final void login(String password) throws Exception {
    // A null argument means the password field's current text.
    if (password == null) password = this.password.getString();
    // The request comes first, so a refusal throws before saved settings, status text or the
    // running timer change.
    String reply = request("login", password);
    this.settings.put("server", this.server.getString());
    this.settings.put("user", this.user.getString());
    this.settings.put("password", password);
    this.settings.save();
    if (this.timer != null) {
      this.timer.interrupt();
      // Joining waits for the old timer to end, so at most one timer thread runs when the new one
      // starts.
      this.timer.join();
    }
    this.statusItem.setText(reply);
    // This is set before start(), so the new thread sees the fresh start time.
    this.startTime = System.currentTimeMillis();
    this.timer = new ElapsedTimerThread(this);
    this.timer.start();
  }
  static void logout(TelrezoSXMidlet midlet) throws Exception {
    String reply = midlet.request("logout", midlet.password.getString());
    // The ended timer stays referenced, and interrupting and joining it again later returns at
    // once.
    if (midlet.timer != null) {
      midlet.timer.interrupt();
      midlet.timer.join();
    }
    midlet.statusItem.setText(reply);
  }
  static void checkStatus(TelrezoSXMidlet midlet) throws Exception {
    String reply = midlet.request("status", midlet.password.getString());
    // The alert shows over the form, which comes back once the alert is dismissed.
    Display.getDisplay(midlet).setCurrent(new Alert("Status", reply, null, AlertType.INFO), midlet.form);
  }
  final void showError(String message) {
    Display.getDisplay(this).setCurrent(new Alert("Error", message, null, AlertType.ERROR), this.form);
  }
  static StringItem getStatusItem(TelrezoSXMidlet midlet) {
    return midlet.statusItem;
  }
  static long getStartTime(TelrezoSXMidlet midlet) {
    return midlet.startTime;
  }
  // Asks the gateway and returns its reply; any answer but 200 is thrown as its response message.
  private String request(String action, String password) throws IOException {
    // With server S, action login, user alice and password secret, the URL is
    // S/login?user=alice&password=secret.
    HttpConnection c = (HttpConnection)Connector.open(this.server.getString() + "/" + action
        + "?user=" + this.user.getString() + "&password=" + password);
    try {
      if (c.getResponseCode() != HttpConnection.HTTP_OK) throw new IOException(c.getResponseMessage());
      InputStream in = c.openInputStream();
      StringBuffer reply = new StringBuffer();
      int b;
      while ((b = in.read()) != -1) reply.append((char)b);
      in.close();
      return reply.toString().trim();
    } finally {
      c.close();
    }
  }
}
