/*
 * Creates a ProgressTracker from the handler, context, ProgressRatio and EventSamplingManager it
 * is given, adding nothing of its own.
 */
package app.progress;

import android.content.Context;
import android.os.Handler;

public class ProgressTrackerFactory {

    public ProgressTracker createTracker(Handler mainHandler, Context context, ProgressRatio progressRatio, EventSamplingManager eventSamplingManager) {
        return new ProgressTracker(mainHandler, context, progressRatio, eventSamplingManager);
    }
}
