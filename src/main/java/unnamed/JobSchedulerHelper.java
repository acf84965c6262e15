package unnamed;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

/** Schedules a job with the system's JobScheduler; a pending job with the same id is replaced. */
public final class JobSchedulerHelper {
    private JobSchedulerHelper() {
    }

    public static boolean schedule(JobInfo job) {
        JobScheduler scheduler = (JobScheduler) AppContext.get().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        return scheduler != null && scheduler.schedule(job) == JobScheduler.RESULT_SUCCESS;
    }
}
