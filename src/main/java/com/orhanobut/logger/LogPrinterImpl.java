/*
 * Printer that writes debug lines with log and error lines with the throwable version, both under
 * one mutable tag.
 */
package com.orhanobut.logger;

import android.util.Log;

/**
 * Writes to android.util.Log under the current tag.
 */
final class LogPrinterImpl implements Printer {
  private String tag = "Logger";

  @Override
  public Printer tag(String tag) {
    // A null tag keeps the current one.
    if (tag != null) {
      this.tag = tag;
    }
    return this;
  }

  @Override
  public void log(String message, Object... args) {
    Log.d(tag, format(message, args));
  }

  @Override
  public void log(Throwable t, String message, Object... args) {
    String text = format(message, args);
    if (t != null) {
      text = text + " : " + Log.getStackTraceString(t);
    }
    Log.e(tag, text);
  }

  private static String format(String message, Object... args) {
    if (message == null) {
      return "";
    }
    // Without arguments the message is used as is, so a lone % is not read as a format.
    return args == null || args.length == 0 ? message : String.format(message, args);
  }
}
