package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xiaomi.glgm.base.http.beans.RefBase;
import com.xiaomi.glgm.base.http.beans.Rotation;

import java.util.List;

/** A feed card's rotating post pictures in a horizontal album: entry cards whose tap opens the post's link. */
public class PostAlbumAdapter extends CardEntryAdapter {
    public PostAlbumAdapter(List<Rotation> rotations, BaseQuickAdapter<?, ?> parent, RecyclerView album, RefBase refBase, String posPrefix, String urlPrefix) {
        super(rotations, parent, refBase, posPrefix, urlPrefix);
    }
}
