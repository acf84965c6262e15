package unnamed;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/** A row of an article's document: a block of text, or an image. */
public class BannerInfo implements MultiItemEntity {
    public static final int TEXT = 0, IMAGE = 1;
    public final int itemType;
    public final String text;
    public final String imageUrl;

    public BannerInfo(int itemType, String text, String imageUrl) {
        this.itemType = itemType;
        this.text = text;
        this.imageUrl = imageUrl;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getText() {
        return text;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
