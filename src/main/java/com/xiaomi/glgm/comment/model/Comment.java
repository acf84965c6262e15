/*
 * Holds one comment record as read from JSON by Gson, with getters and setters over public fields
 * that list adapters and the ReviewItem interface read and change. getItemType picks the list row
 * kind from the same fields that compareTo sorts on: a load-more placeholder id, then whether
 * sourceCommentTime is set. compareTo puts larger times first, using sourceCommentTime when an
 * entry has one and time otherwise. equals matches on userId, docId, time and reviewId, while
 * hashCode uses only userId, reviewId and docId.
 */
package com.xiaomi.glgm.comment.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import unnamed.ReviewItem;
import unnamed.SourceUser;
import androidx.annotation.Keep;
import unnamed.NetworkUtils;

@Keep
public class Comment implements MultiItemEntity, ReviewItem, Comparable<Comment> {
    /**
     * A reviewId equal to this marks a placeholder row rather than a real comment, and getItemType
     * maps it to type 2.
     */
    public static final String FAKE_ID_FOR_LOAD_MORE = "IDForLoadMore";

    @Expose
    @SerializedName("count")
    public int count;

    @Expose
    @SerializedName("docId")
    public String docId;

    @Expose
    @SerializedName("documents")
    public String documents;

    @Expose
    @SerializedName("featured")
    public boolean featured;

    @Expose
    @SerializedName("icon")
    public String icon;

    @Expose
    @SerializedName("name")
    public String name;

    /**
     * Boxed, so it can also be absent (null) as well as true or false.
     */
    @Expose
    @SerializedName("ownComment")
    public Boolean ownComment;

    @Expose
    @SerializedName("reviewId")
    public String reviewId;

    @Expose
    @SerializedName("score")
    public int score;

    @Expose
    @SerializedName("source")
    public String source;

    @Expose
    @SerializedName("sourceClass1CommentId")
    public String sourceClass1CommentId;

    /**
     * Zero means no source time. A non-zero value makes getItemType return 1 and makes compareTo
     * order the entry by this value instead of time.
     */
    @Expose
    @SerializedName("sourceCommentTime")
    public long sourceCommentTime;

    @Expose
    @SerializedName("sourceId")
    public String sourceId;

    @Expose
    @SerializedName("sourceUser")
    public SourceUser sourceUser;

    @Expose
    @SerializedName("support")
    public Boolean support;

    @Expose
    @SerializedName("supportNum")
    public int supportNum;

    @Expose
    @SerializedName("time")
    public long time;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("top")
    public boolean top;

    @Expose
    @SerializedName("urlPrefix")
    public String urlPrefix;

    /**
     * Boxed so it can be absent. equals treats null and 0 as the same missing id.
     */
    @Expose
    @SerializedName("userId")
    public Long userId;

    /**
     * Orders the larger time first. Equal times fall back to ascending string order of the ids,
     * which then needs id1 to be non-null. For example, times 200 and 100 give -1.
     */
    private int compareTimeAndId(long time, long anotherTime, String id1, String id2) {
        if (time > anotherTime) {
            return -1;
        } else if (time == anotherTime) {
            return id1.compareTo(id2);
        } else {
            return 1;
        }
    }

    private int generalTimeIdCompareTo(Comment userComment) {
        return compareTimeAndId(time, userComment.time, reviewId, userComment.reviewId);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Comment)) {
            return false;
        }
        Comment other = (Comment) obj;
        // Both sides count as "no user" when the id is null or 0, so a null id equals an id of 0.
        // Otherwise the boxed values must be equal.
        if ((this.userId == null || this.userId == 0) ? other.userId != null && other.userId != 0 : !this.userId.equals(other.userId)) {
            return false;
        }
        if (this.docId != null ? !this.docId.equals(other.docId) : other.docId != null) {
            return false;
        }
        // A zero time on this side only matches a zero time on the other side.
        if (this.time != 0 ? this.time != other.time : other.time != 0) {
            return false;
        }
        return this.reviewId != null ? this.reviewId.equals(other.reviewId) : other.reviewId == null;
    }

    public int getCount() {
        return this.count;
    }

    @Override
    public String getDocId() {
        return this.docId;
    }

    public String getDocuments() {
        return this.documents;
    }

    public boolean getFeatured() {
        return this.featured;
    }

    /**
     * isFullUrl decides whether the icon can be used as is. Otherwise urlPrefix is prepended by
     * plain concatenation, so a null prefix becomes the text "null".
     */
    public String getFullIconUrl() {
        if (NetworkUtils.isFullUrl(this.icon)) {
            return this.icon;
        }
        return this.urlPrefix + this.icon;
    }

    public String getIcon() {
        return this.icon;
    }

    /**
     * The placeholder check comes first, so a load-more row is type 2 even if it has a source
     * time. Other entries are 1 with a source time and 0 without.
     */
    @Override
    public int getItemType() {
        if (Objects.equals(this.reviewId, FAKE_ID_FOR_LOAD_MORE)) {
            return 2;
        }
        if (this.sourceCommentTime != 0) {
            return 1;
        }
        return 0;
    }

    public String getName() {
        return this.name;
    }

    public Boolean getOwnComment() {
        return this.ownComment;
    }

    @Override
    public String getReviewId() {
        return this.reviewId;
    }

    public int getScore() {
        return this.score;
    }

    public String getSource() {
        return this.source;
    }

    public String getSourceClass1CommentId() {
        return this.sourceClass1CommentId;
    }

    public long getSourceCommentTime() {
        return this.sourceCommentTime;
    }

    public String getSourceId() {
        return this.sourceId;
    }

    public SourceUser getSourceUserNoRefresh() {
        return this.sourceUser;
    }

    @Override
    public Boolean getSupport() {
        return this.support;
    }

    @Override
    public int getSupportNum() {
        return this.supportNum;
    }

    public long getTime() {
        return this.time;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean getTop() {
        return this.top;
    }

    public String getUrlPrefix() {
        return this.urlPrefix;
    }

    public Long getUserId() {
        return this.userId;
    }

    /**
     * Leaves out time, which equals does compare. Objects that are equal still hash alike, because
     * a null userId and a userId of 0 both contribute 0.
     */
    @Override
    public int hashCode() {
        return ((((this.userId != null ? this.userId.hashCode() : 0) * 31) + (this.reviewId != null ? this.reviewId.hashCode() : 0)) * 31) + (this.docId != null ? this.docId.hashCode() : 0);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setDocuments(String documents) {
        this.documents = documents;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwnComment(Boolean ownComment) {
        this.ownComment = ownComment;
    }

    public void setReviewId(String reviewId) {
        this.reviewId = reviewId;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceClass1CommentId(String sourceClass1CommentId) {
        this.sourceClass1CommentId = sourceClass1CommentId;
    }

    public void setSourceCommentTime(long sourceCommentTime) {
        this.sourceCommentTime = sourceCommentTime;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setSourceUser(SourceUser sourceUser) {
        this.sourceUser = sourceUser;
    }

    @Override
    public void setSupport(Boolean support) {
        this.support = support;
    }

    @Override
    public void setSupportNum(int supportNum) {
        this.supportNum = supportNum;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public void setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    /**
     * Boxes the primitive. The Long overload further down is the only way to store null.
     */
    public void setUserId(long userId) {
        this.userId = Long.valueOf(userId);
    }

    /**
     * Sorts newest first by whichever timestamp each side carries. If only one side has a source
     * time, that side's sourceCommentTime is compared with the other side's time.
     */
    @Override
    public int compareTo(Comment userComment) {
        if (this.sourceCommentTime == 0 || userComment.sourceCommentTime == 0) {
            if (this.sourceCommentTime == 0 && userComment.sourceCommentTime == 0) {
                return generalTimeIdCompareTo(userComment);
            } else if (this.sourceCommentTime == 0) {
                // On a tie between this time and the other's source time, the entry without a
                // source time goes first. For example, time 50 against sourceCommentTime 50 gives
                // -1.
                if (Objects.equals(Long.valueOf(this.time), Long.valueOf(userComment.sourceCommentTime))) {
                    return -1;
                }
                // The times differ at this point, so only the time order decides and the ids are
                // not compared.
                return compareTimeAndId(this.time, userComment.sourceCommentTime, this.reviewId, userComment.sourceId);
            } else if (Objects.equals(Long.valueOf(this.sourceCommentTime), Long.valueOf(userComment.time))) {
                return 1;
            } else {
                return compareTimeAndId(this.sourceCommentTime, userComment.time, this.sourceId, userComment.reviewId);
            }
        } else if (this.sourceCommentTime > userComment.sourceCommentTime) {
            return -1;
        } else {
            if (this.sourceCommentTime == userComment.sourceCommentTime) {
                // With equal source times, the general order is negated. Smaller time then comes
                // first, and on equal time the larger reviewId comes first.
                return -generalTimeIdCompareTo(userComment);
            }
            return 1;
        }
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
