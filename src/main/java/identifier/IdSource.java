package identifier;

import com.fenririx.play.helper.ThreadHelper;

/** Id providers hand their callbacks to the main thread. */
public interface IdSource {
    default void dispatch(Runnable runnable) {
        if (runnable != null) {
            ThreadHelper.post(runnable);
        }
    }
}
