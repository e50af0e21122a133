package com.orhanobut.logger;

/**
 * General log functions
 */
public final class Logger {

  /**
   * All static calls share this single printer; the private constructor stops instances.
   */
  private static final LogPrinter printer = new LogPrinterImpl();

  private Logger() {
    // no instance
  }

  /**
   * Sets the tag for the log message
   *
   * @param tag associated tag for the log message
   */
  public static Printer tag(String tag) {
    return printer.tag(tag);
  }

  public static void log(String message, Object... args) {
    printer.log(message, args);
  }

  public static void error(String message, Object... args) {
    // Passes a null Throwable, so only the message and args reach the printer.
    printer.log( null, message, args);
  }
}
