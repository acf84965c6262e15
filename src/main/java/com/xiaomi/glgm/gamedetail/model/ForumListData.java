/*
 * Holds the recent forum posts and whether more exist, with plain accessors; @Keep preserves it
 * for reflective parsing.
 */
package com.xiaomi.glgm.gamedetail.model;

import com.xiaomi.glgm.forum.module.post.Post;

import java.util.List;

import androidx.annotation.Keep;

@Keep
public class ForumListData {
    public List<Post> recent;
    public boolean hasMore;

    public List<Post> getRecent() {
        return recent;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setRecent(List<Post> recent) {
        this.recent = recent;
    }
}
