/*
 * Binds forum posts into list rows that show a title, a relative time, body text, view and support
 * counts, and a cover image that can start inline video playback. Each bind builds a stats binder
 * stored by review id, lays out the body from the parsed documents, and wires one click listener
 * that opens the post detail screen for a result. The cover height is worked out once from the
 * first measured row and then shared by every row. The adapter registers itself on the given
 * lifecycle, and its destroy callback empties each cache and clears the activity reference.
 */
package com.xiaomi.glgm.gamedetail.adapter;

import com.bumptech.glide.Glide;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.glgm.R;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltarel.youtube.player.YouTubePlayerView;
import com.xiaomi.glgm.BaseApplication;
import com.xiaomi.glgm.base.http.beans.RefBase;
import com.xiaomi.glgm.forum.adapter.ForumPostAdapter;
import com.xiaomi.glgm.forum.module.post.IPostVolatile;
import com.xiaomi.glgm.forum.module.post.Post;
import com.xiaomi.glgm.forum.ui.PostDetailActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import unnamed.ActivityUtils;
import unnamed.AdapterCallback;
import unnamed.CountFormatter;
import unnamed.DensityUtil;
import unnamed.DocumentParser;
import unnamed.RefEventTracker;
import unnamed.ExposureHelper;
import unnamed.ForumListener;
import androidx.lifecycle.Lifecycle;
import unnamed.ListenerInterface;
import androidx.lifecycle.OnLifecycleEvent;
import unnamed.PostVolatileBinder;
import unnamed.VideoPlayManager;
import unnamed.TimeFormatter;
import unnamed.VideoStreamCallback;
import unnamed.ViewRecycler;
import unnamed.ViewUtils;
import unnamed.VolatileBinder;

public class ForumListAdapter extends BaseMultiItemQuickAdapter<Post, BaseViewHolder> implements VideoStreamCallback, ListenerInterface,
        AdapterCallback {
    /**
     * Weak, so the adapter does not keep the activity alive; each use first checks that the
     * activity is still valid.
     */
    public WeakReference<Activity> activityRef;
    public Lifecycle lifecycle;
    public SparseArray<AdapterCallback> childAdapters;
    public SparseIntArray itemLayouts;
    public SparseArray<ImageView> imageViews;
    public SparseArray<String> labels;
    public ForumListener actionHandler;
    /**
     * Shared cover height in pixels; zero means no row has been measured yet.
     */
    public int imageHeight = 0;
    public View.OnClickListener clickListener;
    /**
     * Stats binders keyed by review id, one per post bound so far; binding the same post again
     * replaces its entry.
     */
    public Map<String, VolatileBinder<IPostVolatile>> postBinders;
    public RefBase refBase;
    public String sourceKey;

    /**
     * 社区列表
     */
    public ForumListAdapter(Activity activity, Lifecycle lifecycle, List<Post> data, ForumListener actionHandler,
                            RefBase refBase, String sourceKey) {
        super(data);
        activityRef = new WeakReference<>(activity);
        this.lifecycle = lifecycle;
        // Registers only item type 0, so every post uses the same row layout.
        this.addItemType(0, 2131427419);
        childAdapters = new SparseArray<>(1);
        itemLayouts = new SparseIntArray();
        imageViews = new SparseArray<>();
        labels = new SparseArray<>();
        this.actionHandler = actionHandler;
        // Registering here makes onDestroy run on the owner's ON_DESTROY event.
        this.lifecycle.addObserver(this);
        postBinders = new HashMap<>();
        this.refBase = refBase;
        this.sourceKey = sourceKey;
    }

    @Override
    public void convert(BaseViewHolder helper, Post item) {
        // Subtracting the header count turns the adapter position into an index into the data
        // list; that index is stored on the support views and the item view, and appended to
        // sourceKey for tracking.
        final int pos = helper.getLayoutPosition() - getHeaderLayoutCount();
        TextView viewCount = helper.getView(R.id.view_count);
        ImageView coverImg = helper.getView(R.id.cover);
        ViewGroup coverContainer = helper.getView(R.id.cover_container);
        YouTubePlayerView playerView = helper.getView(R.id.player);
        TextView supportNum = helper.getView(R.id.supportNum);
        ImageView supportBtn = helper.getView(R.id.supportIcon);
        TextView content = helper.getView(R.id.content);
        // The container's tag holds the post it last showed, so a recycled row that now shows a
        // different post resets its player, while rebinding the same post leaves playback alone.
        final boolean isNew = !Objects.equals(item, coverContainer.getTag());
        if (isNew) {
            playerView.showControls();
            ExposureHelper.stop(playerView);
            playerView.resetPlayer();
        }

        supportBtn.setTag(pos);
        supportNum.setTag(pos);
        helper.itemView.setTag(pos);
        coverContainer.setTag(item);
        // The binder is stored before it is applied, so other code can look up this post's binder
        // through getPostBinders and push new counts into these same views.
        VolatileBinder<IPostVolatile> binder = new PostVolatileBinder(this, viewCount, supportNum, supportBtn, item);
        postBinders.put(item.getReviewId(), binder);
        binder.accept(item);

        ViewUtils.setText(helper.getView(R.id.title), item.getTitle());
        ViewUtils.setText(helper.getView(R.id.time), TimeFormatter.format(mContext, item.getTime()));

        // The parsed array is read by position: index 0 is the body text, index 1 the cover image,
        // and index 4 the source of the video id.
        String[] docs = DocumentParser.parse(item.getDocuments());
        String body = docs[0];
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) content.getLayoutParams();
        // A whitespace-only body such as "  " counts as empty; the text view is then shrunk to 0.1
        // dp with a 4 dp margin instead of wrapping its content with a 10 dp margin.
        if (!TextUtils.isEmpty(body) && !TextUtils.isEmpty(body.trim())) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.bottomMargin = DensityUtil.dp2px(mContext, 10);
        } else {
            params.height = DensityUtil.dp2px(mContext, 0.1f);
            params.bottomMargin = DensityUtil.dp2px(mContext, 4);
        }
        content.setLayoutParams(params);
        ViewUtils.setText(content, body);

        final String image = docs[1];
        final String videoId = ExposureHelper.parseVideoId(docs[4]);
        // Opens the detail screen with request code 93; the tracking ref uses sourceKey plus the
        // row index, so a key "tab" at row 3 gives "tab3". Nothing happens once the activity is no
        // longer valid.
        View.OnClickListener listener = v -> {
            if (ActivityUtils.isInvalid(activityRef)) {
                return;
            }

            Activity activity = activityRef.get();
            activity.startActivityForResult(PostDetailActivity.createIntentWithFlag(activity, item.getReviewId(), item
                            .getDocId(),
                    RefEventTracker.createRef(refBase, sourceKey + pos, "games_topic"), true),
                    93);
        };
        // The same listener covers the row, cover image, container and player, so a tap anywhere
        // on the post opens it.
        ViewUtils.setOnClickListener(listener, helper.itemView, coverImg, coverContainer, playerView);

        if (Objects.equals(coverContainer.getTag(), item)) {
            // If the activity is no longer valid, the bind stops here and skips the cover height
            // and support listener steps below.
            Activity activity = activityRef.get();
            if (ActivityUtils.isInvalid(activity)) {
                return;
            }
            // The final callback runs when playback should start, and hands VideoPlayManager the
            // whole data list, this adapter and this row's views.
            ForumPostAdapter.loadCover(mContext, coverImg, coverContainer, isNew, image, videoId, imageViews, labels,
                    2131231022, () ->
                            VideoPlayManager.instance.play(mContext, lifecycle, getData(), coverContainer, playerView, item, image, videoId,
                                    "es_game_detail_community_tab", false, actionHandler, listener, false, item, this,
                                    null, null, null, Glide.with(activity), refBase,
                                    sourceKey + pos, item));
        }
        // Rows bound after the first measurement reuse the cached height directly.
        if (imageHeight != 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) coverContainer.getLayoutParams();
            layoutParams.height = imageHeight;
            coverContainer.setLayoutParams(layoutParams);
        } else {
            // For the first row, this waits for layout so the width is known, then applies a 16:9
            // ratio; a 1080 px width gives 607 px after truncation. The inner check keeps a value
            // that another row has already computed.
            ViewUtils.runAfterLayout(coverContainer, () -> {
                if (imageHeight == 0) {
                    imageHeight = (int) (coverContainer.getWidth() * (9f / 16f));
                }
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) coverContainer.getLayoutParams();
                layoutParams.height = imageHeight;
                coverContainer.setLayoutParams(layoutParams);
            });
        }

        // clickListener is whatever setClickListener last supplied; it gets the support views,
        // whose tags hold the row index.
        ViewUtils.setOnClickListener(clickListener, supportBtn, supportNum);
    }


    @Override
    public SparseIntArray getPositions() {
        return itemLayouts;
    }

    @Override
    public SparseArray<AdapterCallback> getPlayers() {
        return childAdapters;
    }

    @Override
    public void releasePlayers() {
        ExposureHelper.releaseAll(childAdapters);
    }

    /**
     * Always reports false.
     */
    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void onResume() {
        //do nothing
    }

    /**
     * Returns a new empty array on every call; this adapter tracks no holders.
     */
    @Override
    public SparseArray<BaseViewHolder> getHolders() {
        return new SparseArray<>(0);
    }

    public Map<String, VolatileBinder<IPostVolatile>> getPostBinders() {
        return postBinders;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Runs on lifecycle destroy; once activityRef is cleared, activityRef.get() returns null
        // for any listener that fires later.
        ViewRecycler.release(imageViews);
        imageViews.clear();
        labels.clear();
        postBinders.clear();
        childAdapters.clear();
        itemLayouts.clear();
        activityRef.clear();
    }

    /**
     * Shows the formatted view count and the support state, then writes the volatile values back
     * into the post with applyParamValues, so the post carries the latest counts into later binds.
     */
    public void bindPostStats(TextView viewCount, TextView supportNum, ImageView supportBtn, Post post, IPostVolatile volatilePost) {
        ViewUtils.setText(viewCount, mContext.getString(2131624236));
        ViewUtils.setText(viewCount, CountFormatter.format(mContext, volatilePost.getCount()));
        bindSupportState(volatilePost, supportNum, supportBtn);
        post.applyParamValues(volatilePost);
    }

    /**
     * Static, so support state can be refreshed without an adapter; a null support flag counts as
     * not supported, and the flag picks the text color and the button's selected state.
     */
    public static void bindSupportState(IPostVolatile volatilePost, TextView supportNum, ImageView supportBtn) {
        ViewUtils.setText(supportNum, CountFormatter.format(BaseApplication.getAppContext(), volatilePost.getSupportNum()));
        boolean supported = volatilePost.getSupport() == null ? false : volatilePost.getSupport();
        supportNum.setTextColor(BaseApplication.getInstance().getResources().getColor(supported ? 2131099678 : 2131099969));
        supportBtn.setSelected(supported);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
