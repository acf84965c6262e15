/*
 * Process-wide lifecycle flags live in volatile static fields, so a flag set on one thread is seen
 * by readers on other threads. The setters only raise a flag, and reset is the only way to lower
 * them, clearing all three at once. Because the constructor is private, INSTANCE (built in the
 * static block) is the only object through which the flags are read or set.
 */
package app.continueplay;

public final class StateFlags {
   private static volatile boolean destroyed = false;
   private static volatile boolean paused = false;
   private static volatile boolean stopped = false;
   public static final StateFlags INSTANCE;
   public static final int MAX_COUNT = 8;

   private StateFlags() {
   }

   public final boolean getIsPaused() {
      return paused;
   }

   public final boolean getIsDestroyed() {
      return destroyed;
   }

   public final boolean getIsStopped() {
      return stopped;
   }

   public final void setPaused() {
      paused = true;
   }

   public final void setDestroyed() {
      destroyed = true;
   }

   public final void setStopped() {
      stopped = true;
   }

   public final void reset() {
      stopped = false;
      paused = false;
      destroyed = false;
   }

   static {
      StateFlags instance = new StateFlags();
      INSTANCE = instance;
   }
}
