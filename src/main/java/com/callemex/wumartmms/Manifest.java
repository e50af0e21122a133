/*
 * Holds the custom permission name used with the push messaging library.
 */
package com.callemex.wumartmms;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.callemex.wumartmms.permission.JPUSH_MESSAGE";
  }
}
