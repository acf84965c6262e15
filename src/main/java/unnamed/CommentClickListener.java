package unnamed;

import android.view.View;
import android.widget.TextView;

import com.xiaomi.glgm.videostream.adapter.VideoStreamAdapter;

/** A video row's text and view count give way while its video plays, and come back with its cover. */
public class CommentClickListener implements PlaybackCallback {
    public final VideoStreamAdapter adapter;
    public final TextView content;
    public final TextView viewCount;

    public CommentClickListener(VideoStreamAdapter adapter, TextView content, TextView viewCount) {
        this.adapter = adapter;
        this.content = content;
        this.viewCount = viewCount;
    }

    @Override
    public void onPlay() {
        content.setVisibility(View.GONE);
        viewCount.setVisibility(View.GONE);
    }

    @Override
    public void onReset() {
        content.setVisibility(View.VISIBLE);
        viewCount.setVisibility(View.VISIBLE);
    }
}
