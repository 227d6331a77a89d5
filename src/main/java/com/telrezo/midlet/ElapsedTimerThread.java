/*
 * A background thread that rewrites the midlet's status item with the time elapsed since the
 * midlet's start time, refreshing every ten seconds until its sleep is interrupted.
 */
package com.telrezo.midlet;

final class ElapsedTimerThread extends Thread
{
  private TelrezoSXMidlet midlet;
  private long interval;

  ElapsedTimerThread(TelrezoSXMidlet midlet)
  {
    this.midlet = midlet;
    // This is in seconds, and run multiplies it by 1000 for sleep.
    this.interval = 10L;
  }
  // Appends the elapsed session time as HH:MM:SS to the item's text, refreshing every interval seconds.
  public final void run() {
    // The prefix is read once before the loop, so each refresh replaces the previous time instead
    // of stacking onto it.
    String prefix = TelrezoSXMidlet.getStatusItem(this.midlet).getText() + " - ";
    do {
      StringBuffer text = new StringBuffer(prefix);
      long elapsedMillis = System.currentTimeMillis() - TelrezoSXMidlet.getStartTime(this.midlet);
      long remaining = elapsedMillis / 1000L;
      // For example, 3725000 ms gives 3725 s, so hours 1, remaining 125, minutes 2 and seconds 5,
      // which shows as 01:02:05.
      long hours = remaining / 3600L;
      text.append(hours < 10L ? "0" + hours : 
        String.valueOf(hours)).append(':');
      remaining -= hours * 3600L;
      long minutes = remaining / 60L;
      text.append(minutes < 10L ? "0" + minutes : 
        String.valueOf(minutes)).append(':');
      remaining -= minutes * 60L;
      long seconds = remaining;
      text.append(seconds < 10L ? "0" + seconds : 
        String.valueOf(seconds));
      TelrezoSXMidlet.getStatusItem(this.midlet).setText(text.toString());
      try {
        Thread.sleep(this.interval * 1000L);
      } catch (Exception e) {
        // An interrupt during the sleep is the only way out of the loop.
        return;
      }
    }while (true);
  }
}
