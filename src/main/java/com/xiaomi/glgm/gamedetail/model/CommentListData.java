/*
 * Holds one page of comment data: a total count, the most recent comments, and a flag saying more
 * exist. @Keep preserves the class for reflective parsing, and only count carries Gson's expose
 * and serialized-name markers.
 */
package com.xiaomi.glgm.gamedetail.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.xiaomi.glgm.comment.model.Comment;

import java.util.List;

import androidx.annotation.Keep;

@Keep
public class CommentListData {
    @Expose
    @SerializedName("count")
    public int count;

    public List<Comment> recent;
    public boolean hasMore;

    public int getCount() {
        return count;
    }

    public List<Comment> getRecent() {
        return recent;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setRecent(List<Comment> recent) {
        this.recent = recent;
    }
}
