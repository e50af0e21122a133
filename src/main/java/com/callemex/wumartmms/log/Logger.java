package com.callemex.wumartmms.log;

/**
 * Empty class with no logging behaviour.
 */
public class Logger {
}
