/*
 * Holds a one-way alive flag. markAlive runs the overridable onAlive hook only on its first call,
 * and isAlive reads the volatile flag without locking.
 */
package app.disaster;

import android.util.Log;

abstract class AliveHandler {
  private volatile boolean alive = false;

  public boolean isAlive() {
    return alive;
  }

  protected void onAlive() {
    Log.i("MiAPM.Disaster.Handler", "[onAlive] " + getClass().getName());
  }

  public final synchronized void markAlive() {
    if (!alive) {
      alive = true;
      onAlive();
    }
  }
}
