/*
 * Builds Crashlytics process-detail records, either from values passed in or by asking the
 * ActivityManager for running processes that share the app's uid. getCurrentProcess looks up the
 * calling process by pid among those records. If it is not found there, it builds a record from
 * the pid and a name resolved by SDK level. The constructor is private, so callers use the single
 * instance held by the companion object.
 */
package app.crashlytics

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Process
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport

    class ProcessInfoProvider private constructor() {
        /**
         * Delegates to buildProcessDetails, so the default-process flag is always false here.
         */
        fun createProcessDetails(
            processName: String,
            pid: Int,
            importance: Int
        ): CrashlyticsReport.Session.Event.Application.ProcessDetails {
            return buildProcessDetails(processName, pid, importance)
        }

        /**
         * Omitted pid and importance become 0 and the process is not marked default, which is what
         * the fallback in getCurrentProcess relies on.
         */
        fun buildProcessDetails(
            processName: String,
            pid: Int = 0,
            importance: Int = 0,
            isDefaultProcess: Boolean = false
        ): CrashlyticsReport.Session.Event.Application.ProcessDetails {
            return CrashlyticsReport.Session.Event.Application.ProcessDetails.builder()
                .setProcessName(processName)
                .setPid(pid)
                .setImportance(importance)
                .setDefaultProcess(isDefaultProcess)
                .build()
        }

        fun getRunningProcesses(context: Context): List<CrashlyticsReport.Session.Event.Application.ProcessDetails> {
            val applicationInfo: ApplicationInfo = context.applicationInfo
            // Yields an empty list when the service is not an ActivityManager or
            // runningAppProcesses is null. A process counts as default when its name equals the
            // application's declared processName.
            return (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)
                ?.runningAppProcesses?.filterNotNull()?.filter { runningAppProcess: RunningAppProcessInfo ->
                    runningAppProcess.uid == applicationInfo.uid
                }?.map { runningAppProcess: RunningAppProcessInfo ->
                    CrashlyticsReport.Session.Event.Application.ProcessDetails.builder().setProcessName(runningAppProcess.processName)
                        .setPid(runningAppProcess.pid)
                        .setImportance(runningAppProcess.importance)
                        .setDefaultProcess(runningAppProcess.processName == applicationInfo.processName)
                        .build()
                } ?: emptyList()
        }

        fun getCurrentProcess(context: Context): CrashlyticsReport.Session.Event.Application.ProcessDetails {
            return getRunningProcesses(context).find { details: CrashlyticsReport.Session.Event.Application.ProcessDetails ->
                details.pid == Process.myPid()
            } ?: buildProcessDetails(
                processName = currentProcessName(),
                pid = Process.myPid()
            )
        }

        private fun currentProcessName(): String {
            return when {
                // On SDK levels above TIRAMISU, Process.myProcessName is used. From P through
                // TIRAMISU, Application.getProcessName is used, with null mapped to an empty
                // string. Older devices get an empty name.
                Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU -> Process.myProcessName()
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> Application.getProcessName() ?: ""
                else -> {
                    return ""
                }
            }
        }

        companion object {
            val instance = ProcessInfoProvider()
        }
    }
