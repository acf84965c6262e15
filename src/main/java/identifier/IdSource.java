package identifier;

import android.os.Handler;
import android.os.Looper;

/** Id providers hand their callbacks to the main thread. */
public interface IdSource {
    default void dispatch(Runnable runnable) {
        if (runnable != null) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
