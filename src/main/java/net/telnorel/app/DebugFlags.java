/*
 * Holds one Boolean flag, fixed to false and never reassigned.
 */
package net.telnorel.app;

public final class DebugFlags {
  public static final java.lang.Boolean enabled = false;
}
