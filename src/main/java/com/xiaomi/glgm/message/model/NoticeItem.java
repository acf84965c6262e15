package com.xiaomi.glgm.message.model;

import androidx.annotation.Keep;

/** One system notice: title, text, when, and where a tap on it leads (a deep link, may be empty). */
@Keep
public class NoticeItem {
    public String id;
    public String title;
    public String content;
    public long time;
    public String link;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public String getLink() {
        return link;
    }
}
