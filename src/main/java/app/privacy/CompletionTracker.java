/*
 * Counts the results of a batch of tasks and reports when all have finished. Callers set the
 * expected count and then post events. Each success or failure increments the done count, and when
 * it equals the expected count an event 2 is posted, which calls onFinished with whether every
 * task succeeded.
 */
package app.privacy;

import com.fenririx.play.helper.ThreadHelper;

public abstract class CompletionTracker {
    private int doneCount;
    private int expectedCount;
    private int successCount;

    // Event codes: 0 start, 1 task succeeded, 2 all done, 3 task failed.
    private void handleEvent(int event) {
        if (event == 0) {
            onStart();
        } else if (event != 1) {
            if (event != 2) {
                if (event == 3) {
                    onTaskFinished();
                    return;
                }
                return;
            }
            onFinished(isAllSucceeded());
        } else {
            this.successCount++;
            onTaskFinished();
        }
    }

    private void onTaskFinished() {
        int done = this.doneCount + 1;
        this.doneCount = done;
        // Example: expected 3, with two successes and one failure, gives done 3, so
        // onFinished(false) runs because successCount is 2.
        if (done == this.expectedCount) {
            sendEvent(2);
        }
    }

    private void dispatchEvent(int event) {
        handleEvent(event);
    }

    public abstract void onFinished(boolean allSucceeded);

    public abstract void onStart();

    public boolean isAllSucceeded() {
        return this.successCount == this.expectedCount;
    }

    /**
     * Handling is deferred through ThreadHelper.post rather than done on the caller's stack.
     */
    void sendEvent(final int event) {
        ThreadHelper.post(new Runnable() {
            @Override
            public final void run() {
                CompletionTracker.this.dispatchEvent(event);
            }
        });
    }

    void setExpectedCount(int count) {
        this.expectedCount = count;
    }
}
