/*
 * JobService that hands scheduled notification work to NotificationHelper. Below Android N it also
 * accepts a plain service start and processes the intent's extras.
 */
package com.miui.global.module_push.jobservice;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;

import util.NotificationHelper;

public class NotificationJobService extends JobService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On N and later, starts through this path are passed on without notification handling.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && intent != null) {
            Bundle extras = intent.getExtras();
            NotificationHelper.handleNotification(getApplicationContext(), extras);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        PersistableBundle extras = params.getExtras();
        NotificationHelper.handleJobNotification(getApplicationContext(), extras);
        // Returning false tells the system the job is already finished, so the helper's work must
        // complete within this call.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks the system not to reschedule a stopped job.
        return false;
    }
}
