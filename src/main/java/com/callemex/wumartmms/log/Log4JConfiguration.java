package com.callemex.wumartmms.log;

/**
 * Empty class with no members.
 */
public class Log4JConfiguration {
}
