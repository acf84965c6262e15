/*
 * Implemented by DisasterCatchPlugin, whose onDisaster returns true when it handled the failure.
 */
package app.disaster;

interface DisasterListener {
  boolean onDisaster(
      Thread thread,
      Throwable throwable,
      Throwable cause);
}
