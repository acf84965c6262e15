/*
 * Holds a notice response as plain fields: a count, a list of notice items and a long time, with a
 * getter and setter for each. @Keep keeps these members through code shrinking, so they stay
 * available to reflection.
 */
package com.xiaomi.glgm.message.model;

import java.util.List;

import androidx.annotation.Keep;

@Keep
public class Notice {
    public int count;
    public List<NoticeItem> notices;
    public long time;

    public int getCount() {
        return this.count;
    }

    public List<NoticeItem> getNotices() {
        return this.notices;
    }

    public long getTime() {
        return this.time;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setNotices(List<NoticeItem> notices) {
        this.notices = notices;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
