/*
 * Holds one forum feed post as parsed from JSON by Gson: each exposed field maps to the key named
 * in its @SerializedName, and the remaining fields are local state. Getters and setters give
 * direct access to the fields, while several interface methods return fixed values (item type 0,
 * and an empty package name, update time and game category). applyParamValues copies the four
 * changeable counters (support flag, support count, view text and count) from another
 * IPostVolatile onto this post, so a refreshed copy can update one already shown. Two posts are
 * equal when userId, docId and reviewId all match, and hashCode mixes the same three fields.
 */
package com.xiaomi.glgm.forum.module.post;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import unnamed.FeedItem;
import unnamed.GameItem;
import unnamed.ReviewItem;
import unnamed.SourceUser;

/**
 * 帖子
 */
public class Post implements FeedItem, MultiItemEntity, GameItem, ReviewItem, IPostVolatile {

    @Expose
    @SerializedName("cardFontColor")
    public String cardFontColor;

    @Expose
    @SerializedName("count")
    public int count;

    @Expose
    @SerializedName("docId")
    public String docId;

    @Expose
    @SerializedName("documents")
    public DocumentBlock documents;

    @Expose
    @SerializedName("gameApk")
    public String gameApk;

    @Expose
    @SerializedName("gameCategoryName")
    public String gameCategoryName;

    @Expose
    @SerializedName("gameDescription")
    public String gameDescription;

    @Expose
    @SerializedName("gameIcon")
    public String gameIcon;

    /**
     * Boxed, so it stays null when the JSON has no gameId, unlike the primitive fields, which
     * default to 0 or false.
     */
    @Expose
    @SerializedName("gameId")
    public Long gameId;

    @Expose
    @SerializedName("gameName")
    public String gameName;

    @Expose
    @SerializedName("gamePackageName")
    public String gamePackageName;
    @Expose
    @SerializedName("gameVersionCode")
    public Long gameVersionCode;
    @Expose
    @SerializedName("icon")
    public String icon;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("onlyVideo")
    public boolean onlyVideo;
    /**
     * Boxed Boolean: null means the server sent no value, which is distinct from false.
     */
    @Expose
    @SerializedName("ownComment")
    public Boolean ownComment;
    @Expose
    @SerializedName("reviewId")
    public String reviewId;
    @Expose
    @SerializedName("score")
    public float score;
    @Expose
    @SerializedName("source")
    public String source;
    @Expose
    @SerializedName("sourceId")
    public String sourceId;

    @Expose
    @SerializedName("sourceUser")
    public SourceUser sourceUser;

    @Expose
    @SerializedName("subtitle")
    public String subtitle;

    /**
     * Boxed like ownComment, so callers must allow null; applyParamValues may also overwrite it
     * with another item's null.
     */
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
    @SerializedName("urlPrefix")
    public String urlPrefix;
    @Expose
    @SerializedName("userId")
    public Long userId;
    /**
     * Kept as the raw string from the server; getViewNum turns it into a number.
     */
    @Expose
    @SerializedName("view")
    public String view;

    public String categoryId;

    /**
     * Local flag, not exposed to JSON, recording whether this post's exposure has been reported;
     * it starts false for every new instance.
     */
    public boolean exposedBitHasReported = false;

    /**
     * Copies only the four counters declared by IPostVolatile; all other fields, including the
     * identity fields used by equals, stay as they were. A null argument is ignored, so the post
     * keeps its current values.
     */
    public void applyParamValues(IPostVolatile data) {
        if (data == null) {
            return;
        }
        setSupportNum(data.getSupportNum());
        setSupport(data.getSupport());
        setView(data.getView());
        setCount(data.getCount());
    }

    @Override
    public int getItemType() {
        // Every post reports view type 0, so a multi-type adapter renders all posts with the same
        // layout.
        return 0;
    }

    public String getCardFontColor() {
        return cardFontColor;
    }

    public String getCategoryId() {
        return categoryId;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public String getDocId() {
        return docId;
    }

    public DocumentBlock getDocuments() {
        return documents;
    }

    public String getGameApk() {
        return gameApk;
    }

    public String getGameCategoryName() {
        return gameCategoryName;
    }

    public String getGameDescription() {
        return gameDescription;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public Long getGameId() {
        return gameId;
    }

    @Override
    public String getGameName() {
        return gameName;
    }

    public String getGamePackageName() {
        return gamePackageName;
    }

    public Long getGameVersionCode() {
        return gameVersionCode;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Joins the two strings with no separator, e.g. prefix "img/" and icon "a.png" give
     * "img/a.png", so the prefix must carry any trailing slash.
     */
    public String getIconUrl() {
        return getUrlPrefix() + getGameIcon();
    }

    public String getName() {
        return name;
    }

    public Boolean getOwnComment() {
        return ownComment;
    }

    /**
     * Always empty; the package name parsed from JSON is reachable only through
     * getGamePackageName.
     */
    @Override
    public String getPackageName() {
        return "";
    }

    @Override
    public String getReviewId() {
        return reviewId;
    }

    public float getScore() {
        return score;
    }

    public String getSource() {
        return source;
    }

    public String getSourceId() {
        return sourceId;
    }

    public SourceUser getSourceUser() {
        return sourceUser;
    }

    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public Boolean getSupport() {
        return support;
    }

    @Override
    public int getSupportNum() {
        return supportNum;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Always empty; the post's timestamp lives in the time field instead.
     */
    @Override
    public String getUpdateTime() {
        return "";
    }

    public String getUrlPrefix() {
        return urlPrefix;
    }

    public Long getUserId() {
        return userId;
    }

    @Override
    public String getView() {
        return view;
    }

    /**
     * Yields 0 when view is null or not a whole number, e.g. "1024" gives 1024 while "1.2k" gives
     * 0, so callers never see a parse exception.
     */
    public long getViewNum() {
        if (view == null) {
            return 0;
        }

        try {
            return Long.parseLong(view);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isExposedBitHasReported() {
        return exposedBitHasReported;
    }

    public boolean isOnlyVideo() {
        return onlyVideo;
    }

    public void setCardFontColor(String cardFontColor) {
        this.cardFontColor = cardFontColor;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public void setCount(int count) {
        this.count = count;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setDocuments(DocumentBlock documents) {
        this.documents = documents;
    }

    public void setExposedBitHasReported(boolean exposedBitHasReported) {
        this.exposedBitHasReported = exposedBitHasReported;
    }

    public void setGameApk(String gameApk) {
        this.gameApk = gameApk;
    }

    public void setGameCategoryName(String gameCategoryName) {
        this.gameCategoryName = gameCategoryName;
    }

    public void setGameDescription(String gameDescription) {
        this.gameDescription = gameDescription;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public void setGameId(Long gameId) {
        this.gameId = gameId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGamePackageName(String gamePackageName) {
        this.gamePackageName = gamePackageName;
    }

    public void setGameVersionCode(Long gameVersionCode) {
        this.gameVersionCode = gameVersionCode;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnlyVideo(boolean onlyVideo) {
        this.onlyVideo = onlyVideo;
    }

    public void setOwnComment(Boolean ownComment) {
        this.ownComment = ownComment;
    }

    public void setReviewId(String reviewId) {
        this.reviewId = reviewId;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setSourceUser(SourceUser sourceUser) {
        this.sourceUser = sourceUser;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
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

    public void setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    /**
     * Takes a primitive long that is boxed into userId, so this setter cannot clear userId back to
     * null.
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public void setView(String view) {
        this.view = view;
    }

    /**
     * Always empty; the category text parsed from JSON is read through getGameCategoryName.
     */
    @Override
    public String getGameCate() {
        return "";
    }

    /**
     * 基于 userId, reviewId, docId，判断两个对象是否指向同一条帖子
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also accepts subclasses of Post and rejects null.
        if (!(o instanceof Post)) {
            return false;
        }

        Post post = (Post) o;

        // Objects.equals counts two null userIds as equal, and the docId and reviewId checks below
        // follow the same rule: null matches only null.
        if (!Objects.equals(userId, post.userId)) {
            return false;
        }

        if (docId != null ? !docId.equals(post.docId) : post.docId != null) {
            return false;
        }

        return reviewId != null ? reviewId.equals(post.reviewId) : post.reviewId == null;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal posts share a hash; a null field adds 0
        // and the running value is multiplied by 31 before each next field, e.g. with only
        // reviewId null the result is 961*userHash + docHash.
        int result = userId != null ? userId.hashCode() : 0;
        result = 31 * result + (reviewId != null ? reviewId.hashCode() : 0);
        result = 31 * result + (docId != null ? docId.hashCode() : 0);
        return result;
    }
}
