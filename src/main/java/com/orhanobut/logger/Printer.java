package com.orhanobut.logger;

/**
 * What Logger.tag hands back: a printer already set to that tag.
 */
public interface Printer extends LogPrinter {
}
