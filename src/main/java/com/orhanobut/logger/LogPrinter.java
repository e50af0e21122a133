package com.orhanobut.logger;

public interface LogPrinter {

  /**
   * Sets the tag for the log message
   *
   * @param tag associated tag for the log message
   */
  Printer tag(String tag);

  void log(String message, Object... args);

  /**
   * Logger.error calls this overload with a null Throwable.
   */
  void log(Throwable t, String message, Object... args);

}
