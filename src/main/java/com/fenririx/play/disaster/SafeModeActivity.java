/*
 * Safe-mode screen shown after a disaster, offering a fix button and an exit button. At creation
 * it reads whether the user experience program (the upload_log_pref secure setting) is on. When
 * the program is off, it shows a consent checkbox that starts checked. Each time it gets an intent
 * it sets the description text and, if reporting is allowed, sends a crash report. Fix clears the
 * app's data after confirmation when the app is system-installed; otherwise it opens the uninstall
 * screen. Exit kills the process. Firebase events are sent only when the program is on.
 */
package com.fenririx.play.disaster;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.FirebaseApp;
import com.miui.miapm.disaster.DisasterInfo;
import com.xiaomi.glgm.R;

public class SafeModeActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "SafeModeActivity";

    /**
     * Keys shared with DefaultDisasterCatchComponent, which writes these extras.
     */
    protected static final String EXTRA_KEY_DISASTER_INFO = "extra_disaster_info";
    protected static final String EXTRA_KEY_DEV_FLAG = "extra_dev_flag";

    private Button mFixBtn;
    private Button mExitBtn;
    private AlertDialog mAlertDialog;
    private CheckBox mPrivacyCheckBox;

    private com.miui.miapm.disaster.DisasterReporter mDisasterReporter;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Read once in onCreate. It decides checkbox visibility, Firebase logging and event reporting.
     */
    private boolean mUserExperienceProgramState;
    /**
     * Starts false, is set true when the checkbox is shown, and follows the checkbox after that.
     */
    private boolean mAllowUploadCrashInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safe_mode);

        FirebaseApp.initializeApp(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mUserExperienceProgramState = SafeModeUtil.isUploadLogEnabled(this);
        // The dev flag is read only from the first intent; onNewIntent keeps the reporter built
        // here.
        boolean devFlag = getIntent() != null && getIntent().getBooleanExtra(EXTRA_KEY_DEV_FLAG, false);
        mDisasterReporter = new com.miui.miapm.disaster.DisasterReporter(this, devFlag);
        // Order matters: initView needs the program state read above and sets
        // mAllowUploadCrashInfo. executedDisasterInfo then needs both that flag and the reporter.
        initView();
        initListener();
        setNavigationBar();
        executedDisasterInfo();
        report("safeModeShow");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the first intent and the new disaster
        // info would be missed.
        setIntent(intent);
        executedDisasterInfo();
    }

    /**
     * Back is ignored, so the screen can only be left through the fix or exit buttons.
     */
    @Override
    public void onBackPressed() {
        /* Do nothing */
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Dismissing on pause means the confirm dialog does not survive leaving the foreground;
        // the user must tap fix again.
        if (null != mAlertDialog && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // p5 is the fix button and o5 the exit button, as bound in initView.
        if (id == R.id.p5) {
            repair(this);
        } else if (id == R.id.o5) {
            exit();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        int action = event.getAction();
        // On press-down, marks the touched button as selected and clears the other. Returning
        // false lets the click still be delivered.
        if (action == MotionEvent.ACTION_DOWN) {
            mFixBtn.setSelected(id == R.id.p5);
            mExitBtn.setSelected(id == R.id.o5);
        }
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // s5 is the consent checkbox; no other view registers this listener.
        if (buttonView.getId() == R.id.s5) {
            mAllowUploadCrashInfo = isChecked;
            Log.i(TAG, "Change CRASH_INFO_UPLOAD_STATE to " + mAllowUploadCrashInfo);
        }
    }

    private void initView() {
        mFixBtn = findViewById(R.id.p5);
        mExitBtn = findViewById(R.id.o5);
        mPrivacyCheckBox = findViewById(R.id.s5);
        TextView privacyTextView = findViewById(R.id.t5);

        // The fix button starts highlighted until a touch moves the selection.
        mFixBtn.setSelected(true);
        // 用户体验计划关闭时，显示用户体验计划Checkbox，并默认为选中状态
        if (mUserExperienceProgramState) {
            mPrivacyCheckBox.setVisibility(View.GONE);
            privacyTextView.setVisibility(View.GONE);
        } else {
            Log.d(TAG, "User experience program is not enabled");
            mPrivacyCheckBox.setVisibility(View.VISIBLE);
            privacyTextView.setVisibility(View.VISIBLE);
            // The listener is attached later in initListener, so setChecked does not fire it. The
            // flag is therefore set by hand on the next line.
            mPrivacyCheckBox.setChecked(true);
            mAllowUploadCrashInfo = true;
        }
    }

    private void initListener() {
        mFixBtn.setOnClickListener(this);
        mExitBtn.setOnClickListener(this);

        mFixBtn.setOnTouchListener(this);
        mExitBtn.setOnTouchListener(this);

        mPrivacyCheckBox.setOnCheckedChangeListener(this);
    }

    private void setNavigationBar() {
        // The insets controller exists only from API 30; on older versions the system bars stay
        // visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = getWindow().getInsetsController();

            if (controller != null) {
                int types = WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars();
                controller.hide(types);
                // Hidden bars show briefly on a swipe and then hide again.
                controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        }
    }

    private DisasterInfo getDisasterInfoFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }

        DisasterInfo info = intent.getParcelableExtra(EXTRA_KEY_DISASTER_INFO);

        return info;
    }

    private void executedDisasterInfo() {
        DisasterInfo disasterInfo = getDisasterInfoFromIntent(getIntent());
        // Without disaster info, the description is not updated and no report is sent.
        if (null == disasterInfo) return;

        Log.i(TAG, "executedDisasterInfo: " + disasterInfo.toString());

        // Reasons 1, 2 and 3 all set the same string resource; any other reason keeps the layout's
        // own text.
        switch (disasterInfo.reason) {
            case 1:
            case 2:
                String errorDesc = getString(R.string.N1);
                updateDescText(errorDesc);
                break;

            case 3:
                String diskFullDesc = getString(R.string.N1);
                updateDescText(diskFullDesc);
                break;

            default:
                break;
        }

        // Sent for every reason, including ones that left the text unchanged.
        sendDisasterReport(disasterInfo);
    }

    private void updateDescText(String desc) {
        TextView textView = findViewById(R.id.q5);
        if (textView != null) {
            textView.setText(desc);
        }
    }

    private void repair(Context context) {
        // 系统应用清除数据
        if (SafeModeUtil.isInstalledInSystem(context)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            String appName;
            try {
                // Falls back to the package name if the label lookup throws.
                appName = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
            } catch (Exception e) {
                appName = context.getPackageName();
                Log.w(TAG, "Get app name failed: ", e);
            }
            builder.setTitle(appName).setMessage(R.string.M1);
            builder.setPositiveButton(android.R.string.ok, (dialogInterface, which) -> {
                report("safeModeRomClearClick");
                // Clearing runs as the event send's callback, or right away when events are not
                // allowed. clearAppData can end the process.
                sendEventReport("clear_data", () -> SafeModeUtil.clearAppData(context));
            });

            builder.setNegativeButton(android.R.string.cancel, (dialogInterface, which) -> {
                report("safeModeClearDismiss");
                dialogInterface.dismiss();
            });
            mAlertDialog = builder.create();
            mAlertDialog.show();
        }
        // 非系统安装：卸载更新，恢复出厂版本
        else {
            report("safeModeClearClick");
            // No callback here: the uninstall screen opens right after the event request, without
            // waiting for it.
            sendEventReport("reset_factory_version");
            SafeModeUtil.resetToFactoryVersion(context);
        }
    }

    private void exit() {
        Log.i(TAG, "Kill self process");
        // Ends the app's own process outright rather than only closing the activity.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
        finish();
    }

    private void sendDisasterReport(DisasterInfo info) {
        // Re-reads the setting at send time instead of using the cached state. Either the setting
        // or the checkbox is enough to send.
        if(SafeModeUtil.isUploadLogEnabled(this) || mAllowUploadCrashInfo) {
            Log.i(TAG, "Send crash report");
            mDisasterReporter.sendReport(this, info);
        } else {
            Log.w(TAG, "Crash report is not allowed");
        }
    }

    private void sendEventReport(String event) {
        sendEventReport(event, null);
    }

    private void sendEventReport(String event, Runnable callback) {
        // Uses the state cached at creation, unlike sendDisasterReport.
        if(mUserExperienceProgramState || mAllowUploadCrashInfo) {
            mDisasterReporter.sendEvent(this, event, callback);
        } else {
            Log.w(TAG, "Event report is not allowed");
            // Running the callback locally means data clearing still happens without reporting
            // consent.
            if (callback != null) callback.run();
        }
    }

    private void report(String event) {
        // The checkbox has no effect here; only the program setting allows Firebase events.
        if(mUserExperienceProgramState) {
            mFirebaseAnalytics.logEvent(event, new Bundle());
        }
    }
}
