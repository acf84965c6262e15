/*
 * Tallies per-report outcomes and calls onComplete once every expected report has finished. finish
 * passes the event through ThreadHelper.execute. Event 1 counts a success and event 3 a failure,
 * and both advance the done count. When that count reaches totalCount, event 2 calls onComplete
 * with isAllSuccess. Event 0 calls onFailure.
 */
package app.privacy;

import com.fenririx.play.helper.ThreadHelper;

public abstract class ReportCallback {
    private int successCount;
    private int doneCount = 0;
    private int totalCount = 0;

    private void checkCompleted() {
        int done = this.doneCount + 1;
        this.doneCount = done;
        if (done == this.totalCount) {
            finish(2);
        }
    }

    private void handleEvent(int event) {
        if (event != 0) {
            if (event != 1) {
                if (event == 2) {
                    onComplete(isAllSuccess());
                    return;
                } else if (event != 3) {
                    return;
                } else {
                    checkCompleted();
                    return;
                }
            }
            this.successCount++;
            checkCompleted();
            return;
        }
        onFailure();
    }

    private void postEvent(int event) {
        handleEvent(event);
    }

    public boolean isAllSuccess() {
        return this.successCount == this.totalCount;
    }

    public abstract void onComplete(boolean allSuccess);

    public abstract void onFailure();

    void finish(int event) {
        ThreadHelper.execute(() -> postEvent(event));
    }

    /**
     * Set this before any report finishes, because checkCompleted compares the running done count
     * against it.
     */
    void setTotalCount(int count) {
        this.totalCount = count;
    }
}
