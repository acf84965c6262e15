/*
 * Receives Firebase Cloud Messaging callbacks and routes each one. Data that has push_id,
 * messageType and isTest is push data: test transparent messages get their JSON payload merged
 * into the data, are rebuilt as a new RemoteMessage and go to handleNormalMessage, while other
 * push data goes to PushMessageHandler. Anything else goes straight to handleNormalMessage, which
 * is empty here and protected so a subclass can fill it in. A new token or a deleted-messages
 * notice makes PushManager attach the application and refresh. Upstream send results are parsed
 * from the message id and reported, and a SendException also moves the upstream log file to the
 * retry path.
 */
package com.miui.global.module_push;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.messaging.SendException;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import config.PushConfig;

import core.PushManager;

import handler.PushMessageHandler;

import upstream.UpstreamLogFiles;

import util.EventReporter;
import util.NotificationHelper;
import util.PushLog;
import util.PushUtils;

/**
 * 继承此service实现具体业务逻辑.
 */
public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    /**
     * Only a SendException carries an error code, and only then does onSendError move the upstream
     * log for retry.
     */
    private boolean isSendException(Exception exception) {

        return exception instanceof SendException;
    }

    /**
     * Tracking events go out in a fixed order: "2" on arrival, "4" if notifications are off, and
     * "7" once the message is rebuilt, right before it is handed to handleNormalMessage.
     */
    private void sendTransparentMessage(
            Map<String, String> data, String transparentKeyValue, String fromFcm) {

        Context applicationContext = getApplicationContext();

        // These ids are read before the merge, so all three tracking events use the original
        // values even if the payload overrides the same keys.
        String pushId = data.get("push_id");
        String clusterId = data.get("cluster_id");
        String reportType = data.get("report_type");
        // Works on a copy, so removing and merging keys leaves the received message's map as it
        // was.
        Map<String, String> mergeData = new ConcurrentHashMap<>(data);
        // One decision gates all three tracking events in this method.
        boolean needReportSmail = PushUtils.needReport(getApplicationContext(), mergeData);
        if (needReportSmail) {
            NotificationHelper.trackEvent(
                    applicationContext,
                    "2",
                    pushId,
                    clusterId,
                    reportType);
        }
        // 4, 应用的通知权限, 用户关闭曝光后需要上报
        boolean areNotificationsEnabled =
                NotificationManagerCompat.from(applicationContext).areNotificationsEnabled();
        PushLog.debug("areNotificationsEnabled: " + areNotificationsEnabled);
        if (!areNotificationsEnabled && needReportSmail) {
            NotificationHelper.trackEvent(
                    applicationContext,
                    "4",
                    pushId,
                    clusterId,
                    reportType);
        }
        // remove transparent payload key
        if (mergeData.containsKey("transparentKeyValue")) {
            // Drops the raw JSON string so only its parsed entries remain in the rebuilt message.
            mergeData.remove("transparentKeyValue");
        }
        // merge data
        Map<String, String> transparentData = parseJsonToMap(transparentKeyValue);
        // Parsed entries overwrite same-named keys. For example, a payload {"push_id":"9"}
        // replaces the data's push_id in the new message.
        if (transparentData != null && transparentData.size() > 0) {
            mergeData.putAll(transparentData);
        }
        // change from
        String preFibberStr =
                TextUtils.isEmpty(fromFcm)
                        ? PushConfig.getInstance(getApplicationContext()).getSenderId()
                        : fromFcm;
        RemoteMessage remoteMessage =
                new RemoteMessage.Builder(preFibberStr + "@fcm.googleapis.com")
                        .setData(mergeData)
                        .build();
        if (needReportSmail) {
            NotificationHelper.trackEvent(
                    applicationContext,
                    "7",
                    pushId,
                    clusterId,
                    reportType);
        }
        handleNormalMessage(remoteMessage);
    }

    /**
     * Turns a flat JSON object into a map, trimming keys and values and storing empty ones as "".
     * Parsing stops on the first exception, and the entries put before it are kept. Empty input
     * gives an empty map.
     */
    private static Map<String, String> parseJsonToMap(String str) {
        Map<String, String> sessionMap = new ArrayMap<>();
        if (!str.isEmpty()) {
            try {
                JSONObject json = new JSONObject(str);
                Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = json.getString(key);
                    String mapKey = TextUtils.isEmpty(key) ? "" : key.trim();
                    String mapValue = TextUtils.isEmpty(value) ? "" : value.trim();
                    sessionMap.put(mapKey, mapValue);
                }
            } catch (Exception e) {
                Log.e("exception", e.getMessage());
            }
        }
        return sessionMap;
    }

    /**
     * Runs only for a SendException. If no upstream log exists for the id, the dismissal is
     * reported and nothing moves. If the retry target is null, nothing moves, but the debug line
     * still prints.
     */
    private void moveUpstreamLog(boolean isSendException, String messageId) {

        if (isSendException) {
            File src = UpstreamLogFiles.getUpstreamLogFile(getApplication(), messageId);
            if (src == null) {
                EventReporter.report(
                        "upstream_log_dismiss",
                        "upstream_message_error",
                        "",
                        "message id: " + messageId + ", log dismiss");
                return;
            }
            File target = UpstreamLogFiles.getRetryLogFile(getApplication(), messageId);
            if (target != null) {
                UpstreamLogFiles.move(src, target);
            }
            if (PushUtils.DEBUG) {
                PushLog.debug("start move upstream-log to retry http-log path, source : " + src +
                        ", target : " + target);
            }
        }
    }

    /**
     * Empty hook that receives both non-push messages and rebuilt transparent test messages.
     */
    protected void handleNormalMessage(RemoteMessage remoteMessage) {

    }

    public boolean isPushMessage(RemoteMessage message) {

        return isPushData(message.getData());
    }

    @Override
    public void onDeletedMessages() {

        super.onDeletedMessages();
        // This is the same attach-then-refresh pair that onNewToken runs after storing the token.
        PushManager.getInstance().attachApplication(getApplication());
        PushManager.getInstance().refresh();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        super.onMessageReceived(remoteMessage);
        // Lifecycle registration and reporter setup run before any routing, so reports made while
        // handling the message have an initialized reporter.
        PushManager.getInstance().registerLifecycle(getApplication());
        EventReporter.init(getApplication());
        // push data
        Map<String, String> data = remoteMessage.getData();
        if (isPushData(data)) {
            String isTest = data.get("isTest");
            String isTransparent = data.get("isTransparent");
            String transparentKeyValue = data.get("transparentKeyValue");
            String from = remoteMessage.getFrom();
            // All three conditions must hold. For example, isTest="true" with
            // isTransparent="false" goes to PushMessageHandler instead.
            if (TextUtils.equals("true", isTest)
                    && TextUtils.equals("true", isTransparent)
                    && !TextUtils.isEmpty(transparentKeyValue)) {
                sendTransparentMessage(data, transparentKeyValue, from);
            } else {
                PushMessageHandler.handle(getApplicationContext(), remoteMessage.getData());
            }
        } else {
            handleNormalMessage(remoteMessage);
        }
    }

    @Override
    public void onMessageSent(String msgId) {

        super.onMessageSent(msgId);
        PushLog.debug("onMessageSent: " + msgId);
        String cluster = "";
        String type = "upstream_message_report_success";
        // A three-part id such as "m:c1:t1" gives cluster "c1" and type "t1". Ids like "m:c1" or
        // "m:c1:t1:x" keep the defaults. Because split drops trailing empty parts, "m:c1:" also
        // has only two parts.
        if (!TextUtils.isEmpty(msgId) && msgId.contains(":")) {
            String[] messageContent = msgId.split(":");
            if (messageContent.length == 3) {
                cluster = messageContent[1];
                type = messageContent[2];
            }
        }
        EventReporter.report(
                type,
                "upstream_message_success",
                cluster,
                msgId);
    }

    @Override
    public void onNewToken(String deviceFcm) {

        super.onNewToken(deviceFcm);
        PushLog.debug("token updated");
        // The token is saved before the refresh below.
        PushConfig.getInstance(getApplicationContext()).setToken(deviceFcm);
        PushManager.getInstance().attachApplication(getApplication());
        PushManager.getInstance().refresh();
    }

    @Override
    public void onSendError(String msgId, Exception exception) {

        super.onSendError(msgId, exception);
        // Without a SendException the text starts directly with the exception-message part and has
        // no error code.
        StringBuilder errorType = new StringBuilder();
        boolean isSendException = isSendException(exception);
        if (isSendException) {
            SendException sendException = (SendException) exception;
            errorType.append("error code: ").append(sendException.getErrorCode());
        }
        errorType.append(" \uff0cexception message: ").append(exception.getMessage());
        String cluster = "";
        String type = "upstream_message_error_type";
        // Parses the id the same way as onMessageSent, with an error-type default.
        if (!TextUtils.isEmpty(msgId) && msgId.contains(":")) {
            String[] messageContent = msgId.split(":");
            if (messageContent.length == 3) {
                cluster = messageContent[1];
                type = messageContent[2];
            }
        }
        EventReporter.report(
                type,
                "upstream_message_error",
                cluster,
                errorType.toString());
        // Runs after the report and uses the full, unsplit message id to find the log files.
        moveUpstreamLog(isSendException, msgId);
    }

    /**
     * Null or empty maps are rejected, and all three keys must be present, though their values may
     * be anything.
     */
    protected boolean isPushData(Map data) {

        return data != null
                && data.size() > 0
                && data.containsKey("push_id")
                && data.containsKey("messageType")
                && data.containsKey("isTest");
    }
}
