/*
 * Opens the user's mail app with a prefilled feedback message whose body lists app and device
 * details, or opens a system bug-report screen for this package. Both paths build an intent,
 * launch it only when some activity resolves it, and add NEW_TASK when the caller is not an
 * Activity.
 */
package com.fenririx.play.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;

import com.xiaomi.glgm.R;

public abstract class FeedbackHelper {

    private static void sendFeedbackEmail(Context context) {
        Intent sender = new Intent(Intent.ACTION_SENDTO); 
        // SENDTO with a bare mailto URI limits resolution to mail apps, and the recipient is
        // carried in EXTRA_EMAIL rather than in the URI.
        sender.setData(Uri.parse("mailto:")); 
        sender.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@mail.example" });
        sender.putExtra(Intent.EXTRA_SUBJECT, "Feedback-GameCenter");
        sender.putExtra(Intent.EXTRA_TEXT, buildDeviceInfo(context));

        // When no activity resolves, nothing happens and the caller gets no signal.
        if (sender.resolveActivity(context.getPackageManager()) != null) {
            if (!(context instanceof Activity)) {
                sender.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(sender);
        }
    }

    private static String buildDeviceInfo(Context context) {
        StringBuilder info = new StringBuilder();
        // The body opens with blank lines and a separator so the user's own text goes above the
        // details.
        info.append("\n\n")
                .append("-----------------------------------------------------------\n");

        Resources res = context.getResources();
        // Each detail line pairs a localized label resource with a value. The version text is a
        // fixed literal, not read from the package.
        info.append(res.getText(R.string.u0))
                .append("\n")
                .append("-----------------------------------------------------------\n")
                .append(res.getText(R.string.o0)).append("3.9.6").append("\n")
                .append(res.getText(R.string.n0)).append(context.getPackageName()).append("\n")
                .append(res.getText(R.string.r0)).append(Build.MODEL).append("\n")
                .append(res.getText(R.string.q0)).append(res.getConfiguration().locale.getDisplayCountry()).append("\n")
                .append(res.getText(R.string.p0)).append(res.getConfiguration().locale.getDisplayLanguage()).append("\n")
                .append(res.getText(R.string.s0)).append("Android").append("\n")
                .append(res.getText(R.string.t0)).append(Build.VERSION.SDK_INT).append("\n");
        return info.toString();
    }

    public static void openFeedback(Context context) {
        sendFeedbackEmail(context);
    }

    public static boolean openBugReport(Context context) {
        // Returns true only when an activity resolved and the launch did not throw; any exception,
        // including one from startActivity, yields false.
        try {
            Intent intent = new Intent("miui.intent.action.BUGREPORT");
            intent.putExtra("packageName", context.getPackageName());
            intent.putExtra("appTitle", context.getString(R.string.v));

            if (intent.resolveActivity(context.getPackageManager()) != null) {
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }
        } catch (Exception ignored) {}
        return false;
    }
}
