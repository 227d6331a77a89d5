/*
 * Runs one of three midlet operations, chosen by an action code, on its own thread, and passes any
 * exception to the midlet's error display.
 */
package com.telrezo.midlet;

final class MidletActionThread extends Thread
{
  private TelrezoSXMidlet midlet;
  private final int action;

  MidletActionThread(TelrezoSXMidlet midlet, int action)
  {
    this.midlet = midlet;
    this.action = action;
  }
  public final void run() {
    try {
      // Codes other than 0, 1 and 2 do nothing.
      switch (action) {
      case 0:
        midlet.login(null);
        break;
      case 1:
        TelrezoSXMidlet.logout(midlet);
        break;
      case 2:
        TelrezoSXMidlet.checkStatus(midlet);
      }
    } catch (Exception e) {
      midlet.showError(e.toString());
    }
  }
}
