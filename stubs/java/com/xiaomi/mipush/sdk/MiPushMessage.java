// Stand-in for the vendor push SDK (MiPush), which no registry serves:
// one push message (notification or pass-through) with its extras and link.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {
    private String title;
    private String content;
    private String url;
    private String intentUri;
    private String webUrl;
    private final HashMap<String, String> extras = new HashMap<>();
    private boolean arrivalReported;

    public MiPushMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIntentUri() {
        return intentUri;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    /** Marks the message as arrived (the SDK reports it to the push server). */
    public void reportArrival() {
        arrivalReported = true;
    }

    public boolean isArrivalReported() {
        return arrivalReported;
    }
}
