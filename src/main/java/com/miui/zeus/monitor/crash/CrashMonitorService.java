/*
 * Handles crash reports in a background service. startMonitor checks its arguments and packs the
 * exception text, the debug flag and the module name into an Intent. onHandleIntent unpacks them
 * on the worker thread. In debug mode the message is also posted as a toast; the report is then
 * logged and passed to CrashRecorder, with the debug flag set first.
 */
package com.miui.zeus.monitor.crash;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import app.miui.AppContextHolder;
import com.fenririx.Logger;

public class CrashMonitorService extends IntentService {
    private Handler handler;

    public CrashMonitorService() {
        super("CrashMonitorService");
        handler = AppContextHolder.getHandler();
    }

    public static void startMonitor(Context context, boolean debug, String exception, String moduleName) {
        // An empty exception or module name aborts, so intents sent from here always carry both
        // extras.
        if (context == null || TextUtils.isEmpty(exception) || TextUtils.isEmpty(moduleName)) {
            Logger.error("CrashMonitorService", "start error, param is null");
            return;
        }
        Intent intent = new Intent(context, CrashMonitorService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("exception", exception);
        intent.putExtra("debug", debug);
        intent.putExtra("moduleName", moduleName);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.init(this);
        Logger.info("CrashMonitorService", "onCreate");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String exception = intent.getStringExtra("exception");
        boolean debug = intent.getBooleanExtra("debug", false);
        if (debug) {
            // only show toast in debug mode
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(CrashMonitorService.this, exception, Toast.LENGTH_LONG).show();
                }
            });
        }
        Logger.error("CrashMonitorService", exception);
        // setDebug must come before reportCrash, because the recorder writes its local file only
        // when debug is true.
        CrashRecorder.getInstance().setDebug(debug);
        CrashRecorder.getInstance().reportCrash(exception, intent.getStringExtra("moduleName"));
    }
}
