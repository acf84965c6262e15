package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.xiaomi.glgm.R;
import com.xiaomi.glgm.forum.module.post.Post;

/** A post row's like count view: its colour and number follow the support state. */
public class LikeHelper {
    /** Flips the post's support locally (count one up or down), shows it and returns the new state. */
    public static boolean toggleLike(Context context, Post item, TextView likeCount) {
        boolean on = !Boolean.TRUE.equals(item.getSupport());
        item.setSupport(on);
        item.setSupportNum(item.getSupportNum() + (on ? 1 : -1));
        updateLikeState(context, likeCount, on, item.getSupportNum());
        return on;
    }

    public static void updateLikeState(Context context, TextView likeCount, boolean liked, int supportNum) {
        if (likeCount == null) return;
        likeCount.setSelected(liked);
        likeCount.setTextColor(context.getColor(liked ? R.color.support_on : R.color.support_off));
        ViewUtils.setText(likeCount, CountFormatter.format(context, supportNum));
    }
}
