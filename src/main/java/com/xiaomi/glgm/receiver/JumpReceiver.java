/*
 * Only a broadcast whose action, read through IntentUtils, is "market_update" gets through; it
 * then logs a push event and opens the market update page. That page is given a page ref and a
 * back URL into this app's main page. After that, the code stores the current time plus 300000 ms
 * (1000 × 60 × 5, five minutes) under the next-push preference key.
 */
package com.xiaomi.glgm.receiver;

import unnamed.PrefUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import unnamed.RefEventTracker;
import unnamed.IntentUtils;

public class JumpReceiver extends BroadcastReceiver {

    public JumpReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String act = IntentUtils.action.get(intent);
        if (!"market_update".equals(act)) {
            return;
        }
        launchUpdatePage(context);
    }

    public final void launchUpdatePage(Context context) {
        RefEventTracker.trackEvent("game_update_push");
        Intent intent = new Intent();
        intent.setData(Uri.parse("mimarket://update"));
        intent.putExtra("pageRef", "from_global_game_center_push");
        intent.putExtra("back", true);
        intent.putExtra("backUrl", "games://com.xiaomi.glgm/main?pageRef=FromUpdatePush");
        // A broadcast receiver's context is not an Activity, so the new-task flag is needed for
        // startActivity to open the page.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        // earliest time at which the next update push may be shown
        PrefUtils.putLong("key_next_update_push_can_show_time", System.currentTimeMillis() + 1000 * 60 * 5);
    }
}
