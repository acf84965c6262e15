package com.xiaomi.glgm.base.http.beans;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Search hot-keyword entry for a multi-type adapter. The constructor sets only the query word, and
 * callers fill in icon, position and layout values through the setters. padding, linesNum and
 * lastOne are only stored here; this class reads none of them.
 */
public class SearchHotKeyword implements MultiItemEntity {
    public String queryWords; // 搜索关键词
    public String icon;
    public float padding;
    public int linesNum;
    public boolean lastOne;
    public int index; // 位置

    public SearchHotKeyword(String val) {
        queryWords = val;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public int getItemType() {
        // Always reports type 0, so every hot keyword takes the same item layout in the adapter.
        return 0;
    }

    public int getIndex() {
        return index;
    }

    public int getLinesNum() {
        return linesNum;
    }

    public float getPadding() {
        return padding;
    }

    public String getQueryWords() {
        return queryWords;
    }

    public boolean isLastOne() {
        return lastOne;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLastOne(boolean lastOne) {
        this.lastOne = lastOne;
    }

    public void setLinesNum(int linesNum) {
        this.linesNum = linesNum;
    }

    public void setPadding(float padding) {
        this.padding = padding;
    }

    public void setQueryWords(String queryWords) {
        this.queryWords = queryWords;
    }

    @Override
    public String toString() {
        // Leaves out index, so two entries at different positions can print the same.
        return "SearchHotKeyword{" +
                "queryWords='" + queryWords + '\'' +
                ", icon='" + icon + '\'' +
                ", padding=" + padding +
                ", linesNum=" + linesNum +
                ", lastOne=" + lastOne +
                '}';
    }
}
