package com.callemex.wumartmms;

/**
 * Empty holder; the permission constant is in Manifest$permission.
 */
public final class Manifest {
}
