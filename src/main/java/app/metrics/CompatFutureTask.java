/*
 * Extends FutureTask so a result can be handed in from another thread through set, with get and
 * getWithTimeout returning a value instead of throwing.
 */
package app.metrics;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import com.fenririx.Logger;

public class CompatFutureTask<T> extends FutureTask<T> {

	/** Creates a {@link FutureTask} whose result is only supplied through {@link #set}. */
	public CompatFutureTask() {
		// Running this task throws IllegalStateException, so set is how a result gets supplied.
		super(new Callable<T>() {
			@Override
			public T call() {
				throw new IllegalStateException("this should never be called");
			}
		});
	}

	@Override
	public void set(T v) {
		super.set(v);
	}

	@Override
	public T get() {
		try {
			return super.get();
		} catch (Exception t) {
			Logger.getInstance().error("FutureTaskCompat", t.getMessage(), t);
			return null;
		}
	}

	public T getWithTimeout(long timeoutMillis, T fallback) {
		try {
			return super.get(timeoutMillis, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			// Timeout, interruption and failure all return the fallback, which fetchAdInfo passes
			// as null.
			return fallback;
		}
	}
}
