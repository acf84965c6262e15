/*
 * Holds a video row's position, item and like views from the time it is made, and passes them,
 * together with the tapped view, to the adapter's onLikeClicked.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.glgm.videostream.adapter.VideoStreamAdapter;

/** A tap on a video row's like icon or count: the adapter toggles the like. */
public class LikeClickListener implements View.OnClickListener {
    public final VideoStreamAdapter adapter;
    public final int pos;
    public final VideoStreamItem item;
    public final ImageView ivLike;
    public final TextView tvLikeCount;

    public LikeClickListener(VideoStreamAdapter adapter, int pos, VideoStreamItem item, ImageView ivLike, TextView tvLikeCount) {
        this.adapter = adapter;
        this.pos = pos;
        this.item = item;
        this.ivLike = ivLike;
        this.tvLikeCount = tvLikeCount;
    }

    @Override
    public void onClick(View v) {
        // pos is the position captured when the listener was created; it is not looked up again at
        // tap time.
        adapter.onLikeClicked(pos, item, ivLike, tvLikeCount, v);
    }
}
