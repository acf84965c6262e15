package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.xiaomi.glgm.base.http.beans.RefBase;
import com.xiaomi.glgm.base.http.beans.Rotation;

/**
 * The pages of a rotation banner: each rotation's cover; a tap opens the rotation's link. Set the
 * image host, the ref and the card's position before the banner starts.
 */
public class BannerImageLoader {
    public ComponentManager provider;
    public String urlPrefix;
    public RefBase refBase;
    public String positionPrefix = "";

    public void setProvider(ComponentManager provider) {
        this.provider = provider;
    }

    public void setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    public void setRefBase(RefBase refBase) {
        this.refBase = refBase;
    }

    public void setPositionPrefix(String positionPrefix) {
        this.positionPrefix = positionPrefix;
    }

    public View createImageView(Context context) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }

    /** i counts the banner's pages, which repeat the last and the first rotation at both ends. */
    public void displayImage(Context context, Object item, View view, int i) {
        if (!(item instanceof Rotation)) return;
        Rotation rotation = (Rotation) item;
        ImageLoader.load((ImageView) view, urlPrefix, rotation.getCoverImage());
        String pos = "item_rotations_inner_" + positionPrefix + i;
        view.setOnClickListener(v -> {
            RefEventTracker.trackClick(refBase, pos, rotation);
            DeepLinkUtils.open(v.getContext(), rotation.getImageURL(), RefEventTracker.createRef(refBase, pos, "games_rotation"));
        });
    }
}
