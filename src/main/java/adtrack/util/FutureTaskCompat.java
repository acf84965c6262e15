/*
 * FutureTask used only as a settable result holder: its callable throws if ever run, so values
 * arrive through set. The get methods turn any failure or timeout into a default or null instead
 * of an exception.
 */
package adtrack.util;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import com.fenririx.Logger;

public class FutureTaskCompat extends FutureTask {

  public FutureTaskCompat() {
    super(new Callable() {
      public Object call() {
        throw new IllegalStateException("this should never be called");
      }
    });
  }

  public Object getWithTimeout(long timeout, Object defaultValue) {
    try {
      return super.get(timeout, TimeUnit.MILLISECONDS);
    } catch (Exception e) {
      return defaultValue;
    } 
  }

  public Object get() {
    try {
      return super.get();
    } catch (Exception e) {
      Logger.getInstance().error("FutureTaskCompat", e.getMessage(), e);
      return null;
    } 
  }

  public void set(Object value) {
    super.set(value);
  }
}
