/*
 * Recommendation item for the home feed that extends GameInfo with card data, nested game and
 * forum lists, and local exposure flags. The annotated fields map to JSON keys named exactly like
 * them. As a MultiItemEntity, the class passes recommendType to a multi-type adapter through
 * getItemType, and parseReportStr turns the same number into a reporting label. formatReferId
 * derives docId and reviewId from referId and needs referId set first, since it splits it without
 * a null check. equals and hashCode compare only a fixed subset of the content fields.
 */
package com.xiaomi.glgm.home.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.xiaomi.glgm.base.http.beans.FilterInstalledInfo;
import com.xiaomi.glgm.base.http.beans.NewUserTaskInfo;
import com.xiaomi.glgm.base.http.beans.Rotation;
import com.xiaomi.glgm.base.http.beans.SearchHotKeyword;
import com.xiaomi.glgm.base.http.beans.Zone;

import java.util.List;

import unnamed.GameInfo;
import androidx.annotation.Keep;

@Keep
public class Recommend extends GameInfo implements MultiItemEntity {

    public static final String ACTION_TYPE_DEFAULT = "0";
    public static final String ACTION_TYPE_ARTICLE = "1";
    public static final String ACTION_TYPE_GAME = "2";
    public static final int TYPE_MAX_VALUE = 18;

    @SerializedName("onlineTime")
    @Expose
    public long onlineTime;
    @SerializedName("pageView")
    @Expose
    public long pageView;//访问量

    public long getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }

    public long getPageView() {
        return pageView;
    }

    public void setPageView(long pageView) {
        this.pageView = pageView;
    }

    public String getReferId() {
        return referId;
    }

    public void setReferId(String referId) {
        this.referId = referId;
    }

    public String coverPicUrl;

    public String getCoverPicUrl() {
        return coverPicUrl;
    }

    public void setCoverPicUrl(String coverPicUrl) {
        this.coverPicUrl = coverPicUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String docId;
    public String reviewId;

    /**
     * The adapter's view type is the raw recommendType with no mapping, so it shares its numbering
     * with parseReportStr.
     */
    @Override
    public int getItemType() {
        return recommendType;
    }

    public int getRecommendType() {
        return recommendType;
    }

    public void setRecommendType(int recommendType) {
        this.recommendType = recommendType;
    }

    @SerializedName("referTitle")
    @Expose
    public String referTitle;

    @SerializedName("video")
    @Expose
    public String video;

    public List<Zone> zones;

    @SerializedName("games")
    @Expose
    public List<Recommend> games;

    @SerializedName("forums")
    @Expose
    public List<Recommend> forums;

    @SerializedName("recommendType")
    @Expose
    public int recommendType;

    /**
     * Instances built through the constructor start with ACTION_TYPE_DEFAULT instead of null.
     */
    @SerializedName("actionType")
    @Expose
    public String actionType = ACTION_TYPE_DEFAULT;

    public List<Recommend> getGames() {
        return games;
    }

    public void setGames(List<Recommend> games) {
        this.games = games;
    }

    public List<Recommend> getForums() {
        return forums;
    }

    public void setForums(List<Recommend> forums) {
        this.forums = forums;
    }

    public String getReferTitle() {
        return referTitle;
    }

    public void setReferTitle(String referTitle) {
        this.referTitle = referTitle;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    @SerializedName("subtitle")
    @Expose
    public String subtitle;

    public List<Zone> getZones() {
        return zones;
    }

    public void setZones(List<Zone> zones) {
        this.zones = zones;
    }

    @SerializedName("referId")
    @Expose
    public String referId;

    /**
     * Defaults to -1 and, because it is an Integer, can also hold null.
     */
    public Integer commentCount = -1;
    public FilterInstalledInfo filterInstalledInfo;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getReviewId() {
        return reviewId;
    }

    public void setReviewId(String reviewId) {
        this.reviewId = reviewId;
    }

    /**
     * Example: "12_34" gives docId "12" and reviewId "34"; in "12_34_56" the third part is
     * ignored; "12" and "12_" both clear the two ids to empty strings, because split drops
     * trailing empty strings.
     */
    public void formatReferId() {
        String[] arr = referId.split("_");
        if (arr.length > 1) {
            setDocId(arr[0]);
            setReviewId(arr[1]);
        } else {
            setDocId("");
            setReviewId("");
        }
    }

    //文章封面图
    public String coverImageSuffix;

    public String getCoverImageSuffix() {
        return coverImageSuffix;
    }

    public void setCoverImageSuffix(String coverImageSuffix) {
        this.coverImageSuffix = coverImageSuffix;
    }

    /**
     * The exposure flags are plain local state and are left out of equals and hashCode, so marking
     * an item as reported leaves its place in hashed collections unchanged.
     */
    public boolean exposedBitHasReported;

    public boolean isExposedBitHasReported() {
        return exposedBitHasReported;
    }

    public void setExposedBitHasReported(boolean exposedBitHasReported) {
        this.exposedBitHasReported = exposedBitHasReported;
    }

    public boolean videoExposedBitHasReported;

    public boolean isVideoExposedBitHasReported() {
        return videoExposedBitHasReported;
    }

    public void setVideoExposedBitHasReported(boolean videoExposedBitHasReported) {
        this.videoExposedBitHasReported = videoExposedBitHasReported;
    }

    public String getCardFontColor() {
        return cardFontColor;
    }

    public void setCardFontColor(String cardFontColor) {
        this.cardFontColor = cardFontColor;
    }

    @SerializedName("cardFontColor")
    @Expose
    public String cardFontColor;

    /**
     * 将推荐类型转换为上报用的名称
     */
    public static String parseReportStr(int recommendType) {
        // Values 0 through 12 have labels; every other int, including negative ones, falls through
        // to "missingDefine", so a type without a case here is reported under that label.
        switch (recommendType) {
            case 0:
                return "game_image";
            case 1:
                return "game_video";
            case 2:
                return "post_image";
            case 3:
                return "article_image";
            case 4:
                return "album_horizontal";
            case 5:
                return "album_vertical";
            case 6:
                return "post_video";
            case 7:
                return "article_video";
            case 8:
                return "post_image_no_game";
            case 9:
                return "post_video_no_game";
            case 10:
                return "album_video";
            case 11:
                return "rank_local";
            case 12:
                return "rank_global";
            default:
                return "missingDefine";
        }
    }

    public NewUserTaskInfo activityInfo;

    /**
     * The accessor names differ from the field name, so anything that maps by field name sees
     * activityInfo.
     */
    public NewUserTaskInfo getNewUserTaskInfo() {
        return activityInfo;
    }

    public void setNewUserTaskInfo(NewUserTaskInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    public FilterInstalledInfo getFilterInstalledInfo() {
        return filterInstalledInfo;
    }

    public void setFilterInstalledInfo(FilterInstalledInfo filterInstalledInfo) {
        this.filterInstalledInfo = filterInstalledInfo;
    }

    public Integer getCommentCount() {
        // Only an explicit null reads as 0, which keeps unboxing callers from failing; the -1
        // default is returned unchanged.
        if (commentCount == null) {
            return 0;
        }
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public List<Rotation> rotations;

    public List<Rotation> getRotations() {
        return rotations;
    }

    public void setRotations(List<Rotation> rotations) {
        this.rotations = rotations;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Recommend)) return false;
        // GameInfo's own fields take part through super.equals; games and forums compare element
        // by element, which calls Recommend.equals again for each nested item.
        if (!super.equals(o)) return false;

        Recommend recommend = (Recommend) o;

        if (recommendType != recommend.recommendType) return false;
        if (docId != null ? !docId.equals(recommend.docId) : recommend.docId != null) return false;
        if (reviewId != null ? !reviewId.equals(recommend.reviewId) : recommend.reviewId != null)
            return false;
        if (referId != null ? !referId.equals(recommend.referId) : recommend.referId != null)
            return false;
        if (referTitle != null ? !referTitle.equals(recommend.referTitle) : recommend.referTitle != null)
            return false;
        if (video != null ? !video.equals(recommend.video) : recommend.video != null) return false;
        if (actionType != null ? !actionType.equals(recommend.actionType) : recommend.actionType != null)
            return false;

        // onlineTime and pageView are compared but not hashed; the contract still holds, because
        // equal items still produce equal hashes.
        if (onlineTime != recommend.onlineTime) {
            return false;
        }
        if (pageView != recommend.pageView) {
            return false;
        }

        if (subtitle != null ? !subtitle.equals(recommend.subtitle) : recommend.subtitle != null)
            return false;

        if (cardFontColor != null ? !cardFontColor.equals(recommend.cardFontColor) : recommend.cardFontColor != null)
            return false;

        if (forums != null ? !forums.equals(recommend.forums) : recommend.forums != null)
            return false;

        return games != null ? games.equals(recommend.games) : recommend.games == null;
    }

    @Override
    public int hashCode() {
        // Folds GameInfo's hash with a subset of the fields that equals checks, using the usual
        // multiplier of 31; each null field adds 0.
        int result = super.hashCode();
        result = 31 * result + (docId != null ? docId.hashCode() : 0);
        result = 31 * result + (reviewId != null ? reviewId.hashCode() : 0);
        result = 31 * result + recommendType;
        result = 31 * result + (referId != null ? referId.hashCode() : 0);
        result = 31 * result + (referTitle != null ? referTitle.hashCode() : 0);
        result = 31 * result + (video != null ? video.hashCode() : 0);
        result = 31 * result + (games != null ? games.hashCode() : 0);
        result = 31 * result + (forums != null ? forums.hashCode() : 0);
        result = 31 * result + (actionType != null ? actionType.hashCode() : 0);
        result = 31 * result + (cardFontColor != null ? cardFontColor.hashCode() : 0);
        result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
        return result;
    }

    /**
     * hotQuery, like zones, rotations, activityInfo and filterInstalledInfo, plays no part in
     * equality or hashing.
     */
    public List<SearchHotKeyword> hotQuery;

    public void setHotQuery(List<SearchHotKeyword> hotQueryList) {
        this.hotQuery = hotQueryList;
    }

    public List<SearchHotKeyword> getHotQuery() {
        return this.hotQuery;
    }
}
