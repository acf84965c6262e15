/*
 * Runs as a scheduled job: when the application object exposes a ComponentManager, it builds an
 * UpdatePresenter from it and runs it. onStopJob later disposes that same presenter through the
 * shared field.
 */
package com.xiaomi.glgm.setting.update;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import com.xiaomi.glgm.BaseApplication;

import unnamed.ActivityUtils;
import unnamed.CancellableTask;
import unnamed.ComponentManager;
import com.fenririx.Logger;
import unnamed.UpdatePresenter;

public class UpdateService extends JobService {
  public UpdatePresenter updatePresenter;

  @Override public boolean onStartJob(final JobParameters jobParameters) {
    Logger.log("UpdateService", "onStartJob: ");
    final Context context = getApplicationContext();

    if (context != null) {

      BaseApplication application = (BaseApplication) context.getApplicationContext();
      ComponentManager componentManager = application.getComponentManager();
      if (componentManager != null) {
        Logger.log("UpdateService", "StandaloneUpdatePresenter: executed");
        updatePresenter = new UpdatePresenter(componentManager);
        updatePresenter.run();
      }
    }
    // Returning false tells JobScheduler the work is finished once this method returns, so no
    // jobFinished call is expected.
    return false;
  }

  @Override public boolean onStopJob(JobParameters jobParameters) {
    Logger.log("UpdateService", "onStopJob: ");
    ActivityUtils.dispose((CancellableTask) updatePresenter);
    return false;// do not reschedule
  }
}
