/*
 * Pairs each job level with an android.os.Process thread priority: NORMAL runs at the default
 * priority and LOW at background priority.
 */
package unnamed;

import android.os.Process;

/** Thread priorities for the background executor. */
public enum JobPriority {
    NORMAL(Process.THREAD_PRIORITY_DEFAULT), LOW(Process.THREAD_PRIORITY_BACKGROUND);

    public final int threadPriority;

    JobPriority(int threadPriority) {
        this.threadPriority = threadPriority;
    }
}
