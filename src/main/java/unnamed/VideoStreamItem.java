/*
 * Holds one row of the video tab: the post's text, its video key and link, the like state and
 * counts, and the game it is about. The list adapter reads it as a MultiItemEntity with a single
 * row type. Through IPostVolatile, updateVolatile copies a fresher support state into it from a
 * loaded post.
 */
package unnamed;

import androidx.annotation.Keep;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xiaomi.glgm.forum.module.post.IPostVolatile;

/** A video of the video tab: the post it belongs to (id), its video, supports, comments, views, and its game. */
@Keep
public class VideoStreamItem implements IPostVolatile, MultiItemEntity {
    public String id;
    public String title;
    public String content;
    public String videoKey;
    public String videoUrl;
    /**
     * Boxed, so it stays null until it is set; after updateVolatile it is always TRUE or FALSE.
     */
    public Boolean support;
    public int supportNum;
    public int count;
    public String view;
    public String gameName;
    public String gamePackage;
    public String gameCategory;
    public String gameUpdateTime;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getVideoKey() {
        return videoKey;
    }

    /**
     * Returns the same value as getVideoKey, so the video key also serves as the video id.
     */
    public String getVideoId() {
        return videoKey;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public Boolean getSupport() {
        return support;
    }

    public void setSupport(Boolean support) {
        this.support = support;
    }

    public int getSupportNum() {
        return supportNum;
    }

    public void setSupportNum(int supportNum) {
        this.supportNum = supportNum;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    /**
     * Reads gamePackage, which is set through setGamePackage; the getter and the setter have
     * different names.
     */
    public String getPackageName() {
        return gamePackage;
    }

    public void setGamePackage(String gamePackage) {
        this.gamePackage = gamePackage;
    }

    public String getGameCate() {
        return gameCategory;
    }

    public void setGameCategory(String gameCategory) {
        this.gameCategory = gameCategory;
    }

    public void setGameUpdateTime(String gameUpdateTime) {
        this.gameUpdateTime = gameUpdateTime;
    }

    /** The video list has one row type. */
    @Override
    public int getItemType() {
        return 0;
    }

    /** Takes the support state the post detail came back with. */
    public void updateVolatile(IPostVolatile post) {
        // A null support from the post counts as not supported, so the row's state is never null
        // after a sync.
        support = Boolean.TRUE.equals(post.getSupport());
        supportNum = post.getSupportNum();
    }
}
