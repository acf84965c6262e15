/*
 * Runs the header of the post page. bind stores the post first, since showDocument, showGame and
 * showCounts all read the stored field. toggleSupport changes the stored post at once and then
 * takes the server's count. collapseHeader compares screen positions to decide whether the top bar
 * shows the title. attachTo sets the post only while none is bound.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.glgm.R;
import com.xiaomi.glgm.forum.module.post.Block;
import com.xiaomi.glgm.forum.module.post.EntityMap;
import com.xiaomi.glgm.forum.module.post.EntityRange;
import com.xiaomi.glgm.forum.module.post.Post;
import com.xiaomi.glgm.gamedetail.ui.GalleryActivity;

import java.util.ArrayList;

/**
 * The top of the post page: title, author and time, the text and images of the post, its game
 * (a tap opens the game's page, unless the post was opened from there) and its support button.
 */
public class PostHeaderPresenter extends Presenter {
    public final Activity activity;
    public final View root;
    public final String docId;
    public final String postId;
    public final boolean fromGameDetail;
    /**
     * Null until bind or attachTo sets it.
     */
    public Post post;

    public PostHeaderPresenter(Activity activity, View root, String docId, String postId, boolean fromGameDetail) {
        this.activity = activity;
        this.root = root;
        this.docId = docId;
        this.postId = postId;
        this.fromGameDetail = fromGameDetail;
    }

    public Post getPost() {
        return post;
    }

    public void bind(Post post, Runnable onBound) {
        this.post = post;
        ViewUtils.setText(root.findViewById(R.id.post_title), post.getTitle());
        ViewUtils.setText(activity.findViewById(R.id.post_top_title), post.getTitle());
        ViewUtils.setText(root.findViewById(R.id.post_author), post.getName());
        ViewUtils.setText(root.findViewById(R.id.post_time), TimeFormatter.format(activity, post.getTime()));
        ImageLoader.loadImage(activity, post.getIconUrl(), root.findViewById(R.id.post_avatar), R.drawable.avatar_default);
        showDocument(root.findViewById(R.id.post_content));
        showGame(root.findViewById(R.id.post_game_card));
        showCounts();
        // The support icon and the number both toggle support.
        ViewUtils.setOnClickListener(v -> toggleSupport(), root.findViewById(R.id.post_support_icon), root.findViewById(R.id.post_support_num));
        // onBound runs after every header view has been filled.
        onBound.run();
    }

    /** The post's text and images in order; a tap on an image opens the gallery of the post's images on it. */
    void showDocument(LinearLayout content) {
        // Cleared first, so binding again does not add the blocks twice.
        content.removeAllViews();
        if (post.getDocuments() == null || post.getDocuments().getBlocks() == null) return;
        // One list is shared by every image listener, and each listener keeps the index its image
        // had when added; for three images the second opens the gallery of all three at 1.
        ArrayList<String> images = new ArrayList<>();
        for (Block block : post.getDocuments().getBlocks()) {
            String src = null;
            // If a block has several entity ranges, the last one with a source wins, and a block
            // with a source shows only the image, not its text.
            if (block.getEntityRanges() != null && post.getDocuments().getEntityMap() != null) {
                for (EntityRange range : block.getEntityRanges()) {
                    // Entity map keys are the decimal strings of range keys, so key 3 looks up
                    // "3".
                    EntityMap entity = post.getDocuments().getEntityMap().get(String.valueOf(range.getKey().intValue()));
                    if (entity != null && entity.getData() != null) src = entity.getData().getSrc();
                }
            }
            if (src != null) {
                ImageView image = new ImageView(activity);
                image.setId(R.id.image);
                image.setAdjustViewBounds(true);
                content.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                ImageLoader.loadImage(activity, src, image, R.drawable.default_img);
                int position = images.size();
                images.add(src);
                image.setOnClickListener(v -> GalleryActivity.start(activity, v, position, "", images));
            } else if (CountFormatter.isNotBlank(block.getText())) {
                TextView text = new TextView(activity);
                text.setText(block.getText());
                text.setTextColor(activity.getColor(R.color.text_444_444_444));
                // 6 dp of padding above and below each text block.
                text.setPadding(0, DensityUtil.dp2px(activity, 6), 0, DensityUtil.dp2px(activity, 6));
                content.addView(text);
            }
        }
    }

    void showGame(View card) {
        // The game card stays hidden when the post has no game id or an empty game name.
        if (post.getGameId() == null || CountFormatter.isEmpty(post.getGameName())) {
            ViewUtils.hide(card);
            return;
        }
        ViewUtils.show(card);
        ViewUtils.setText(card.findViewById(R.id.post_game_name), post.getGameName());
        ImageLoader.loadImage(activity, GameInfo.fullUrl(post.getUrlPrefix(), post.getGameIcon()), card.findViewById(R.id.post_game_icon), R.drawable.default_img);
        // Opened from a game page, a tap closes this page and returns to the one below instead of
        // opening a second game page.
        card.setOnClickListener(fromGameDetail ? v -> activity.finish() : v -> activity.startActivity(new Intent()
                .setClassName(activity, "com.xiaomi.glgm.gamedetail.ui.GameDetailActivity")
                .putExtra("gameId", String.valueOf(post.getGameId()))
                .putExtra("refBase", RefEventTracker.createRef(null, "post_game_card", "games_details"))));
    }

    void showCounts() {
        ViewUtils.setText(root.findViewById(R.id.post_view_count), activity.getString(R.string.views_count, CountFormatter.format(activity, post.getView())));
        // A null support flag shows as not supported.
        root.findViewById(R.id.post_support_icon).setSelected(Boolean.TRUE.equals(post.getSupport()));
        ViewUtils.setText(root.findViewById(R.id.post_support_num), CountFormatter.format(activity, post.getSupportNum()));
    }

    /** Supports the post or takes the support back; the count follows the server's answer. */
    public void toggleSupport() {
        if (post == null) return;
        // A null support flag counts as not supported, so the first toggle supports the post.
        boolean support = !Boolean.TRUE.equals(post.getSupport());
        post.setSupport(support);
        // The count changes before the answer: 5 becomes 6 on support, while on taking support
        // back 0 stays 0 because of the max.
        post.setSupportNum(Math.max(0, post.getSupportNum() + (support ? 1 : -1)));
        showCounts();
        // The server's number replaces the local guess; on error a toast shows and the flipped
        // flag and guessed count stay.
        send(api().support(post.getDocId(), post.getReviewId(), support), n -> {
            post.setSupportNum(n);
            showCounts();
        }, e -> ToastHelper.show(activity, R.string.network_error));
    }

    /** Shows the post's title in the top bar once its own title has scrolled away. */
    public void collapseHeader() {
        View title = root.findViewById(R.id.post_title);
        View top = activity.findViewById(R.id.post_top_title);
        int[] at = ViewUtils.getLocationOnScreen(title);
        // The top title shows once the bottom of the post title is above the bottom of the top
        // bar; a title bottom at 180 against a bar bottom at 200 shows it.
        ViewUtils.setVisible(at[1] + title.getHeight() < ViewUtils.getLocationOnScreen(top)[1] + top.getHeight(), top);
    }

    public void attachTo(Activity activity, Post post) {
        // Only fills the post when none is bound, so it never replaces a post set by bind.
        if (post != null && this.post == null) this.post = post;
    }

    public void onAttach() {
    }

    public void onDetach() {
    }

    public void onDestroyHeader() {
        // Cancels support requests still pending.
        dispose();
    }
}
