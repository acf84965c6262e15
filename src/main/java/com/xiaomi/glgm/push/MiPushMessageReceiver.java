/*
 * Handles the push SDK's callbacks for messages and commands. Notifications that arrive and
 * pass-through messages only report arrival. A clicked notification also starts a screen through
 * startTargetActivity, which is chosen from the message extras. A successful register result
 * stores regId and marks the app registered. It then replays the alias, topic and accept-time
 * settings saved in AppSettings through PushTopicManager, clears them and uploads the id.
 */
package com.xiaomi.glgm.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.xiaomi.glgm.base.activity.JoinActivity;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppSettings;
import com.fenririx.Logger;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import unnamed.PushTopicManager;

public class MiPushMessageReceiver extends PushMessageReceiver {
    /**
     * Holds the id from the last register result with code 0; it stays null until one arrives.
     */
    public String regId;

    /**
     * Only reports arrival. Unlike onNotificationMessageClicked, this opens no activity.
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage pMessage) {
        pMessage.reportArrival();
        if (!TextUtils.isEmpty(pMessage.getUrl())) {
            pMessage.getUrl();
        } else if (!TextUtils.isEmpty(pMessage.getIntentUri())) {
            pMessage.getIntentUri();
        } else if (!TextUtils.isEmpty(pMessage.getWebUrl())) {
            pMessage.getWebUrl();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage pMessage) {
        // A click both reports arrival and opens a screen; the extras read in startTargetActivity,
        // not getUrl, decide which screen.
        pMessage.reportArrival();
        startTargetActivity(context, pMessage);

        if (!TextUtils.isEmpty(pMessage.getUrl())) {
            pMessage.getUrl();
        } else if (!TextUtils.isEmpty(pMessage.getIntentUri())) {
            pMessage.getIntentUri();
        } else if (!TextUtils.isEmpty(pMessage.getWebUrl())) {
            pMessage.getWebUrl();
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage pMessage) {
        // Pass-through messages only report arrival; no activity is started for them.
        pMessage.reportArrival();

        if (!TextUtils.isEmpty(pMessage.getUrl())) {
            pMessage.getUrl();
        } else if (!TextUtils.isEmpty(pMessage.getIntentUri())) {
            pMessage.getIntentUri();
        } else if (!TextUtils.isEmpty(pMessage.getWebUrl())) {
            pMessage.getWebUrl();
        }
    }

    /**
     * Checks the extras in a fixed order. A non-empty url opens an implicit intent on that Uri;
     * otherwise a page extra sends JoinActivity the page and its ids. With neither, nothing starts
     * and a warning is logged. fromPush is set on both launch paths.
     */
    public final void startTargetActivity(Context pContext, MiPushMessage pMessage) {
        Intent intent = new Intent();
        intent.putExtra("fromPush", true);
        // Extras are read as String, so a value of another type throws ClassCastException.
        String url = pMessage.getExtras().get("url");
        if (!TextUtils.isEmpty(url)) {
            // Only data is set, no class, so Android picks the handler from the Uri.
            intent.setData(Uri.parse(url));
            // pContext is not necessarily an Activity, and Android requires FLAG_ACTIVITY_NEW_TASK
            // to start an activity from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pContext.startActivity(intent);
            return;
        }

        String page = pMessage.getExtras().get("page");
        // Only null stops here; an empty page string still launches JoinActivity, unlike an empty
        // url, which isEmpty skips.
        if (page == null) {
            Logger.warn("push target page is null");
            return;
        }

        intent.setClass(pContext, JoinActivity.class);
        String pageRef = pMessage.getExtras().get("pageRef");
        // 使用pageRef传渠道，没有传的推送使用默认的push渠道
        intent.putExtra("pageRef", TextUtils.isEmpty(pageRef) ? "push" : pageRef);
        // back is passed on as-is and is null when the extra is absent.
        intent.putExtra("back", pMessage.getExtras().get("back"));

        intent.putExtra("page", page);

        // Each page adds only its own id extras, and any of them that is missing goes in as null.
        // An unrecognised page still launches with just page, pageRef, back and fromPush.
        switch (page) {
            case "GameDetail":
                intent.putExtra("gameId", pMessage.getExtras().get("gameId"));
                intent.putExtra("GameDetailTabIndex", pMessage.getExtras().get("GameDetailTabIndex"));
                break;
            case "Article":
                intent.putExtra("docId", pMessage.getExtras().get("docId"));
                break;
            case "PostDetail":
                intent.putExtra("postId", pMessage.getExtras().get("postId"));
                intent.putExtra("docId", pMessage.getExtras().get("docId"));
                break;
            case "Category":
            case "CategoryDetail":
                intent.putExtra("categoryId", pMessage.getExtras().get("categoryId"));
                intent.putExtra("categoryName", pMessage.getExtras().get("categoryName"));
                break;
            case "Message":
                intent.putExtra("tab", pMessage.getExtras().get("tab"));
                break;
            case "ZoneDetail":
                intent.putExtra("zoneId", pMessage.getExtras().get("zoneId"));
                intent.putExtra("name", pMessage.getExtras().get("name"));
                intent.putExtra("color", pMessage.getExtras().get("color"));
                intent.putExtra("textColorType", pMessage.getExtras().get("textColorType"));
                break;
            default:
                break;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pContext.startActivity(intent);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage commandResult) {
        String command = commandResult.getCommand();
        List<String> arguments = commandResult.getCommandArguments();
        // cmdArg1 is null when the argument list is null or empty; for register it carries the new
        // registration id.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if (arguments != null && arguments.size() > 1) {
            String cmdArg2 = arguments.get(1);
        }
        if ("register".equals(command)) {
            // Code 0 means success; only then is regId replaced, so a failed attempt keeps the
            // previous id.
            if (commandResult.getResultCode() == 0L) {
                regId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            long resultCode = commandResult.getResultCode();
            if (resultCode > 0) {
            } else if (resultCode == 0) {
            } else {
            }
        } else if ("unset-alias".equals(command)) {
            long resultCode = commandResult.getResultCode();
            if (resultCode > 0) {
            } else if (resultCode == 0) {
            } else {
            }
        } else if ("subscribe-topic".equals(command)) {
            long resultCode = commandResult.getResultCode();
            if (resultCode > 0) {
            } else if (resultCode == 0) {
            } else {
            }
        } else if ("unsubscibe-topic".equals(command)) {
            long resultCode = commandResult.getResultCode();
            if (resultCode > 0) {
            } else if (resultCode == 0) {
            } else {
            }
        } else if ("accept-time".equals(command)) {
            long resultCode = commandResult.getResultCode();
            if (resultCode > 0) {
            } else if (resultCode == 0) {
            } else {
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage commandResult) {
        String command = commandResult.getCommand();
        List<String> arguments = commandResult.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if (arguments != null && arguments.size() > 1) {
            String cmdArg2 = arguments.get(1);
        }
        if ("register".equals(command)) {
            if (commandResult.getResultCode() == 0L) {
                regId = cmdArg1;
                AppSettings.setRegistered(true);
                subscribeConfigured(context);
                PushTopicManager.uploadRegId(regId);
            }
        }
        // The log runs on every result, so a failed registration logs the previous id or null.
        Logger.info("onReceiveRegisterResult", "mRegId: " + regId);
    }

    /**
     * Aliases and unset aliases go to PushTopicManager as one whole string each. Topics,
     * unsubscribed topics and accept times are split on commas and sent with one call per entry.
     * An empty setting is skipped. AppSettings.clear() runs only after all five settings have been
     * replayed.
     */
    public void subscribeConfigured(Context pContext) {
        String aliases = AppSettings.getAliases();
        if (!TextUtils.isEmpty(aliases)) {
            PushTopicManager.setAlias(pContext, aliases);
        }

        String unsetAliases = AppSettings.getUnsetAliases();
        if (!TextUtils.isEmpty(unsetAliases)) {
            PushTopicManager.unsetAlias(pContext, unsetAliases);
        }

        String subscribedTopics = AppSettings.getSubscribedTopics();
        if (!TextUtils.isEmpty(subscribedTopics)) {
            List<String> subscribedTopicList = splitList(subscribedTopics);
            for (int i = 0; i < subscribedTopicList.size(); i++) {
                PushTopicManager.subscribeTopic(pContext, (long) 0, subscribedTopicList.get(i));
            }
        }

        String unsubscribedTopics = AppSettings.getUnsubscribedTopics();
        if (!TextUtils.isEmpty(unsubscribedTopics)) {
            List<String> unsubscribedTopicList = splitList(unsubscribedTopics);
            for (int i = 0; i < unsubscribedTopicList.size(); i++) {
                PushTopicManager.unsubscribeTopic(pContext, unsubscribedTopicList.get(i));
            }
        }

        String acceptTimes = AppSettings.getAcceptTimes();
        if (!TextUtils.isEmpty(acceptTimes)) {
            List<String> acceptTimeList = splitList(acceptTimes);
            for (int i = 0; i < acceptTimeList.size(); i++) {
                PushTopicManager.setAcceptTime(pContext, acceptTimeList.get(i));
            }
        }

        AppSettings.clear();
    }

    /**
     * Splits on commas and drops empty pieces, without trimming. "a,,b," gives [a, b]: split drops
     * the trailing empty string and isEmpty drops the middle one. "a, b" gives [a, " b"], keeping
     * the space.
     */
    public final List<String> splitList(String string) {
        String[] splitArray = string.split(",");
        List<String> list = new ArrayList<>();
        for (int i = 0; i < splitArray.length; i++) {
            String str = splitArray[i];
            str = str.replace(",", "");
            if (!TextUtils.isEmpty(str)) {
                list.add(str);
            }
        }
        return list;
    }
}
