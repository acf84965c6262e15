// Stand-in for the vendor push SDK (MiPush), which no registry serves:
// the app's receiver of push messages and command results, which the SDK delivers as
// broadcasts (action RECEIVE_MESSAGE with the message and its kind, or COMMAND_RESULT).
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_COMMAND = "com.xiaomi.mipush.COMMAND_RESULT";
    public static final String EXTRA_MESSAGE = "message";
    /** 0 notification arrived, 1 notification clicked, 2 pass-through. */
    public static final String EXTRA_KIND = "kind";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_MESSAGE.equals(intent.getAction())) {
            MiPushMessage message = (MiPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE);
            int kind = intent.getIntExtra(EXTRA_KIND, 0);
            if (kind == 1) onNotificationMessageClicked(context, message);
            else if (kind == 2) onReceivePassThroughMessage(context, message);
            else onNotificationMessageArrived(context, message);
        } else if (ACTION_COMMAND.equals(intent.getAction())) {
            MiPushCommandMessage result = (MiPushCommandMessage) intent.getSerializableExtra(EXTRA_MESSAGE);
            if ("register".equals(result.getCommand())) onReceiveRegisterResult(context, result);
            onCommandResult(context, result);
        }
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage result) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage result) {
    }
}
