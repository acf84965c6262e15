/*
 * Carries one response of comment replies: a "hot" list and a "recent" list of Comment, the
 * Comment they belong to, a count and a flag for further pages. Gson-style public fields are
 * reached through plain getters and setters.
 */
package com.xiaomi.glgm.comment.model;

import java.util.List;

import androidx.annotation.Keep;

@Keep
public class CommentReplyData {
    public int count;

    /**
     * Tells the caller whether another page can be requested after the lists held here.
     */
    public boolean hasMore;

    public List<Comment> hot;

    public List<Comment> recent;

    public Comment review;

    public int getCount() {
        return this.count;
    }

    public List<Comment> getHot() {
        return this.hot;
    }

    public List<Comment> getRecent() {
        return this.recent;
    }

    public Comment getReview() {
        return this.review;
    }

    public boolean isHasMore() {
        return this.hasMore;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setHot(List<Comment> hot) {
        this.hot = hot;
    }

    public void setRecent(List<Comment> recent) {
        this.recent = recent;
    }

    public void setReview(Comment review) {
        this.review = review;
    }
}
