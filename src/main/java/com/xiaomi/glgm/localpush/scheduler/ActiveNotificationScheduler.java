/*
 * Runs as a job service that sets up the local notification schedule once and then steps through
 * notification groups. scheduleJob enqueues job 200, which loads the notification config, marks
 * the schedule as set in preferences and starts group 0. If that load fails, retryRunnable
 * re-enqueues job 200 five minutes later, up to six times, with the count kept in preferences. Any
 * other job id loads the config and uses the group id in its extras to reschedule either that
 * group or, once it is finished, the next one.
 */
package com.xiaomi.glgm.localpush.scheduler;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.os.Build;
import android.os.Handler;
import android.os.PersistableBundle;

import java.util.Calendar;

import unnamed.AppContext;
import unnamed.EventTracker;
import unnamed.JobSchedulerHelper;
import com.fenririx.Logger;
import unnamed.NotificationConfig;
import unnamed.NotificationGroup;
import unnamed.PrefUtils;
import unnamed.ResultCallback;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ActiveNotificationScheduler extends JobService {
    public Handler handler = new Handler();
    /**
     * The value is reloaded from preferences at each run, so the limit counts attempts across
     * service instances.
     */
    public int retryCount = 0;
    // Reschedules the job while the schedule is not set up, at most 6 times.
    public final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            retryCount = PrefUtils.getInt("get_notification_config_retry_times", 0);
            // With a stored count of 0 through 5, one more attempt is made and the count goes up.
            // At 6 the retries stop, as they do once a load has set the schedule flag.
            if (isScheduled() || retryCount >= 6) {
                return;
            }
            retryCount++;
            PrefUtils.putInt("get_notification_config_retry_times", retryCount);
            scheduleJob();
        }
    };

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {

        Logger.debug("ActiveNotificationScheduler", "start job: " + jobParameters.getJobId());
        // Job 200 sets up the schedule; other jobs run a single notification group.
        if (jobParameters.getJobId() == 200) {
            Logger.debug("ActiveNotificationScheduler", "start job: " + isActiveScheduled());
            if (isActiveScheduled()) {
                // Returning false tells the system that no work is pending, because the schedule
                // is already set.
                return false;
            }
            scheduleActiveNotification(jobParameters);
        } else {
            scheduleNextGroup(jobParameters);
        }

        // True keeps the job running until a load callback calls jobFinished.
        return true;
    }

    public final void scheduleActiveNotification(final JobParameters jobParameters) {
        NotificationConfig.load(new ResultCallback<NotificationConfig>() {
            @Override
            public void onResult(NotificationConfig config) {
                String event;
                Logger.debug("ActiveNotificationScheduler", "start active notification schedule");
                if (config == null || !config.isLoadSuccessful()) {
                    // 300000 ms is five minutes. The retry is posted on this service's handler.
                    ActiveNotificationScheduler.this.handler.postDelayed(ActiveNotificationScheduler.this.retryRunnable, 300000L);
                    Logger.debug("ActiveNotificationScheduler", "config is null");
                    event = "event_active_schedule_failed";
                } else {
                    Logger.debug("ActiveNotificationScheduler", "config loadSuccessful");
                    // The flag is written before group 0 is scheduled, so later runs of job 200
                    // and of scheduleJob stop early.
                    PrefUtils.putBoolean("is_active_notification_scheduled", true, PrefUtils.Store.SELF_UPDATE);
                    NotificationGroup group = config.getGroup(0);
                    if (group != null) {
                        Logger.debug("ActiveNotificationScheduler", "group schedule");
                        group.schedule(0L);
                    }
                    // Cancels any retry still pending from an earlier failed load.
                    ActiveNotificationScheduler.this.handler.removeCallbacks(ActiveNotificationScheduler.this.retryRunnable);
                    event = "event_active_schedule_success";
                }
                // HOUR_OF_DAY gives a value from 0 to 23.
                EventTracker.track(event, "hour", String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));
                // False asks for no system reschedule, even after a failed load, because
                // retryRunnable handles that case.
                ActiveNotificationScheduler.this.jobFinished(jobParameters, false);
            }
        });
    }

    public final void scheduleNextGroup(final JobParameters jobParameters) {
        NotificationConfig.load(new ResultCallback<NotificationConfig>() {
            @Override
            public void onResult(NotificationConfig config) {
                if (config == null) {
                    // The config could not be loaded; ask the system to run this group job again.
                    Logger.debug("ActiveNotificationScheduler", "config is null");
                    ActiveNotificationScheduler.this.jobFinished(jobParameters, true);
                    return;
                }
                PersistableBundle extras = jobParameters.getExtras();
                // getInt returns 0 when the key is absent, which selects group 0.
                int groupId = extras.getInt("active_notification_group_id");
                NotificationGroup group = config.getGroup(groupId);
                Logger.debug("ActiveNotificationScheduler", "onSchedule: gid= " + groupId);
                boolean scheduled = false;
                if (group != null) {
                    group.applyExtras(extras);
                    // A finished group hands off to the next id. For example, when group 2 is
                    // finished, group 3 is scheduled; if there is no group 3, nothing is
                    // scheduled.
                    if (group.isFinished()) {
                        NotificationGroup nextGroup = config.getGroup(groupId + 1);
                        if (nextGroup != null) {
                            nextGroup.schedule(0L);
                            scheduled = true;
                        }
                    } else {
                        group.schedule(0L);
                        scheduled = true;
                    }
                }
                // Reached when the group is missing or was the last one. The event records which
                // group id ended the chain.
                if (!scheduled) {
                    EventTracker.track("event_active_schedule_finish", "groupId", String.valueOf(groupId));
                }
                ActiveNotificationScheduler.this.jobFinished(jobParameters, false);
            }
        });
    }

    public static boolean isActiveScheduled() {
        return PrefUtils.getBoolean("is_active_notification_scheduled", false, PrefUtils.Store.SELF_UPDATE);
    }

    public static boolean isScheduled() {
        return isActiveScheduled();
    }

    /**
     * Static entry point that enqueues job 200 unless the schedule flag is already set. Any
     * exception is logged rather than thrown.
     */
    public static void scheduleJob() {
        try {
            boolean isActiveScheduled = isActiveScheduled();
            Logger.debug("ActiveNotificationScheduler", "start scheduled: " + isActiveScheduled);
            if (isActiveScheduled) {
                return;
            }

            ComponentName componentName = new ComponentName(AppContext.get(), ActiveNotificationScheduler.class);
            JobInfo.Builder builder = new JobInfo.Builder(200, componentName);
            // Network type 1 is JobInfo.NETWORK_TYPE_ANY, so the job waits for any connection.
            builder.setRequiredNetworkType(1);
            builder.setRequiresCharging(false);
            builder.setRequiresDeviceIdle(false);
            JobSchedulerHelper.schedule(builder.build());
        } catch (Exception e) {
            Logger.error("ActiveNotificationScheduler", e.getMessage(), e, new Object[0]);
        }
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // False means a job that the system stops is not rescheduled.
        return false;
    }
}
