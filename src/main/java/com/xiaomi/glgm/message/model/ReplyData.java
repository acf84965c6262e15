/*
 * Holds one page of reply items together with paging state: the item list, whether more exist, and
 * the string marks named endMark and readMark. It is a plain bean with a getter and setter for
 * each field, and @Keep keeps these members through code shrinking.
 */
package com.xiaomi.glgm.message.model;

import java.util.List;

import androidx.annotation.Keep;

@Keep
public class ReplyData {
    public String endMark;
    public boolean hasMore;
    public List<ReplyItem> list;
    public String readMark;

    public String getEndMark() {
        return this.endMark;
    }

    public List<ReplyItem> getList() {
        return this.list;
    }

    public String getReadMark() {
        return this.readMark;
    }

    /**
     * The getter is named isHasMore, following bean naming for the boolean hasMore field.
     */
    public boolean isHasMore() {
        return this.hasMore;
    }

    public void setEndMark(String endMark) {
        this.endMark = endMark;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setList(List<ReplyItem> list) {
        this.list = list;
    }

    public void setReadMark(String readMark) {
        this.readMark = readMark;
    }
}
