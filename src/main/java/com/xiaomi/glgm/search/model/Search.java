/*
 * Plain @Keep record of one search entry: its text, a timestamp and a boxed id. It is exposed to a
 * multi-item adapter through MultiItemEntity.
 */
package com.xiaomi.glgm.search.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import androidx.annotation.Keep;

@Keep
public class Search implements MultiItemEntity {

    public String content;
    public long timeStamp;
    /**
     * The id is a boxed Long and can be null, unlike the primitive timeStamp, which defaults to 0.
     */
    public Long id;

    public Search() {
    }

    public Search(String content, long timeStamp, Long id) {
        this.content = content;
        this.timeStamp = timeStamp;
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
