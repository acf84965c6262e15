/*
 * Binds forum post rows in a list: each bind records an exposure event, fills the title, counts,
 * game link, summary, cover image or inline video, and wires the like button. Per-post counts go
 * through a PostVolatileBinder, which is built from this adapter and the count views and stored in
 * volatileBinders under the post's review id. Cover and video loading go through the static
 * loadCover, which checks the last URL stored per cover view in imageUrls. It reloads only when
 * that URL changed or the player was reset, and only then schedules the autoplay decision handed
 * to VideoPlayManager. The constructor registers the adapter as a lifecycle observer so onDestroy
 * clears every cache; setNewData clears only players.
 */
package com.xiaomi.glgm.forum.adapter;

import unnamed.ImageLoader;

import android.app.Activity;
import android.content.Context;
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
import com.xiaomi.glgm.base.http.beans.RefBase;
import com.xiaomi.glgm.forum.module.post.IPostVolatile;
import com.xiaomi.glgm.forum.module.post.Post;
import com.xiaomi.glgm.gamedetail.ui.GameDetailActivity;
import com.xiaomi.glgm.home.adapter.FeatureAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import unnamed.ActivityUtils;
import unnamed.AdapterCallback;
import unnamed.AppSettings;
import unnamed.DocumentParser;
import unnamed.CountFormatter;
import unnamed.DensityUtil;
import unnamed.RefEventTracker;
import unnamed.ExposureHelper;
import unnamed.ForumListener;
import com.bumptech.glide.RequestManager;
import unnamed.ViewRecycler;
import unnamed.PositionFormatter;
import androidx.lifecycle.Lifecycle;
import unnamed.LikeHelper;
import unnamed.LikeManager;
import unnamed.ListenerInterface;
import unnamed.NetworkUtils;
import androidx.lifecycle.OnLifecycleEvent;
import unnamed.PostStatsTracker;
import unnamed.PostVolatileBinder;
import unnamed.VideoPlayManager;
import unnamed.ScrollStateTracker;
import unnamed.TimeFormatter;
import unnamed.ToastHelper;
import unnamed.VideoStreamCallback;
import unnamed.ViewUtils;
import unnamed.VolatileBinder;

public class ForumPostAdapter extends BaseMultiItemQuickAdapter<Post, BaseViewHolder> implements VideoStreamCallback, ListenerInterface, AdapterCallback {

    /**
     * Passed through to VideoPlayManager.play on every autoplay decision.
     */
    public RequestManager owner;
    /**
     * Observed from the constructor on, and also passed to VideoPlayManager.play.
     */
    public Lifecycle lifecycle;

    public LikeManager likeManager;
    public VolatileBinder<Post> itemClickListener;
    public SparseArray<AdapterCallback> players;
    public String sourceTag;
    public ForumListener playerConfig;

    /**
     * Game icon and image-only cover views keyed by view hashCode, kept so onDestroy can hand them
     * to ViewRecycler.release.
     */
    public SparseArray<ImageView> coverImages;
    /**
     * Returned as is by getPositions and only cleared in this class.
     */
    public SparseIntArray heightCache;
    /**
     * Last URL loaded into each cover view, keyed by the view's hashCode; loadCover compares
     * against it to skip reloading the same media.
     */
    public SparseArray<String> imageUrls;
    /**
     * One binder per review id; binding another row with the same review id replaces the earlier
     * binder.
     */
    public java.util.Map<String, VolatileBinder<IPostVolatile>> volatileBinders;

    /**
     * Video container height in px shared by every row; 0 means it has not been measured yet.
     */
    public int videoHeight = 0;
    /**
     * Time in ms of the last autoplay callback that found the row not hidden; -1 until the first
     * such callback.
     */
    public long lastClickTime = -1;

    public RefBase refBase;
    public String pageKey;

    /**
     * The lifecycle must be non-null, since the adapter registers itself on it here.
     */
    public ForumPostAdapter(RequestManager owner, Lifecycle lifecycle, List<Post> data,
                            LikeManager likeManager, VolatileBinder<Post> itemClickListener, String sourceTag, ForumListener config,
                            RefBase refBase, String pageKey) {
        super(data);
        this.owner = owner;
        this.lifecycle = lifecycle;

        // Only item type 0 is registered, so every post is inflated from the single post layout.
        addItemType(0, R.layout.layout_forum_post_item);
        this.likeManager = likeManager;
        this.itemClickListener = itemClickListener;
        players = new SparseArray<>();
        this.sourceTag = sourceTag;
        this.playerConfig = config;
        this.refBase = refBase;
        this.pageKey = pageKey;
        this.lifecycle.addObserver(this);
        this.coverImages = new SparseArray<>();
        this.heightCache = new SparseIntArray();
        this.imageUrls = new SparseArray<>();
        this.volatileBinders = new HashMap<>();
    }

    /**
     * After binding, the item view is tagged with its data index, so headers are not counted:
     * layout position 3 with 1 header gives tag 2.
     */
    @Override
    public void convert(BaseViewHolder holder, Post item) {
        RefEventTracker.trackExposure(refBase, "item_forum_post" + PositionFormatter.buildSuffix(pageKey, ForumPostAdapter.this, holder), item);
        bindContent(mContext, item, holder);
        int position = holder.getLayoutPosition() - getHeaderLayoutCount();
        holder.itemView.setTag(position);
    }

    @Override
    public SparseIntArray getPositions() {
        return heightCache;
    }

    /**
     * Returns a new empty array on every call; this adapter keeps no holders of its own.
     */
    @Override
    public SparseArray<BaseViewHolder> getHolders() {
        return new SparseArray<>(0);
    }

    @Override
    public SparseArray<AdapterCallback> getPlayers() {
        return players;
    }

    @Override
    public void releasePlayers() {
        ExposureHelper.releaseAll(players);
    }

    public Map<String, VolatileBinder<IPostVolatile>> getVolatileBinders() {
        return volatileBinders;
    }

    /**
     * The views are released before the map is cleared, because after clear() there is no
     * reference left to release them through.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        ViewRecycler.release(coverImages);
        coverImages.clear();
        imageUrls.clear();
        volatileBinders.clear();
        players.clear();
        heightCache.clear();
    }

    /**
     * The data is replaced first and players cleared after, so no entry from the old list outlives
     * it.
     */
    @Override
    public void setNewData(List<Post> data) {
        super.setNewData(data);
        players.clear();
    }

    /**
     * Post equality decides reuse: when the video container is tagged with a different post, or is
     * untagged on first bind, the player is stopped and reset and playerInitTime forces loadCover
     * to reload. Async callbacks check the tags set below, so a recycled row never shows another
     * post's values.
     */
    public final void bindContent(Context context, Post item, BaseViewHolder holder) {
        TextView title = holder.getView(R.id.title);
        ImageView gameIcon = holder.getView(R.id.game_icon);
        TextView gameName = holder.getView(R.id.game_name);
        TextView summary = holder.getView(R.id.summary);
        TextView viewCount = holder.getView(R.id.view_count);
        TextView commentCount = holder.getView(R.id.comment_count);
        TextView likeCount = holder.getView(R.id.like_count);
        TextView time = holder.getView(R.id.time);
        ImageView cover = holder.getView(R.id.image);
        ViewGroup videoContainer = holder.getView(R.id.player_container);
        YouTubePlayerView playerView = holder.getView(R.id.player);
        String reviewId = item.getReviewId();

        // True only when this holder last showed a different post, or none.
        boolean playerInitTime = false;

        if (!Objects.equals(item, videoContainer.getTag())) {
            playerView.showControls();
            ExposureHelper.stop(playerView);
            playerView.resetPlayer();
            playerInitTime = true;
        }
        videoContainer.setTag(item);
        commentCount.setTag(item);
        // The binder is applied at once with the post itself, so the counts show before
        // loadCommentCount answers.
        VolatileBinder volatileBinder = new PostVolatileBinder(this, commentCount, context, viewCount, likeCount, item);
        volatileBinders.put(reviewId, volatileBinder);
        volatileBinder.accept(item);
        // The count arrives later; it is written only if the comment view is still tagged with
        // this post, since the row may have been recycled meanwhile.
        likeManager.loadCommentCount(item.getDocId(), item.getReviewId(), count -> {
            if (Objects.equals(commentCount.getTag(), item)) {
                setCountText(mContext, commentCount, CountFormatter.format(context, count));
            }
        });
        // With no game id, listeners and clickability are removed explicitly, because a recycled
        // row may still carry the previous post's game link.
        if (item.getGameId() != null) {
            ViewUtils.setOnClickListener(ignored -> {
                String ref = "item_forum_post" + PositionFormatter.buildSuffix(pageKey, ForumPostAdapter.this, holder);
                RefEventTracker.trackExposure(refBase, ref, item);
                GameDetailActivity.start(mContext, item.getGameId().intValue(),
                        RefEventTracker.createRef(refBase, ref, "games_details"));
            }, gameIcon, gameName);
        } else {
            gameIcon.setOnClickListener(null);
            gameName.setOnClickListener(null);
            gameIcon.setClickable(false);
            gameName.setClickable(false);
        }
        ImageLoader.loadImage(context, item.getGameIcon(), gameIcon,
                R.drawable.default_img, DensityUtil.dp2pxFloat(mContext, 10.0F));
        // Registered so onDestroy can release the icon view.
        coverImages.put(gameIcon.hashCode(), gameIcon);
        if (CountFormatter.isNotEmpty(item.getGameName())) {
            ViewUtils.setText(gameName, item.getGameName());
        }
        ViewUtils.setText(time, TimeFormatter.format(mContext, item.getTime()));
        ViewUtils.setText(title, item.getTitle());
        // A single listener serves the root, view and comment counts, item view, cover and video
        // container: it tracks the click, then hands the post to itemClickListener.
        View.OnClickListener onClickListener = v -> {
            RefEventTracker.trackClick(refBase, "item_forum_post" + PositionFormatter.buildSuffix(pageKey, ForumPostAdapter.this, holder), item);
            itemClickListener.accept(item);
        };
        ViewUtils.setOnClickListener(onClickListener, holder.getView(R.id.item_root)
                , viewCount, commentCount, holder.itemView, cover, videoContainer);

        // Index 0 is used as summary text and index 1 as the cover image URL. Index 4 holds the
        // video value passed through parseVideoId.
        String[] exposeData = DocumentParser.parse(item.getDocuments());
        String imgUrl = exposeData[1];
        String videoUrl = ExposureHelper.parseVideoId(exposeData[4]);
        String content = exposeData[0];

        // Summary text that is not blank gets wrap_content and a 10 dp margin; null, empty or
        // whitespace-only text such as "   " collapses the view to 0.1 dp with a 4 dp margin.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) summary.getLayoutParams();
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.bottomMargin = DensityUtil.dp2px(mContext, 10.0F);
        } else {
            params.height = DensityUtil.dp2px(mContext, 0.1F);
            params.bottomMargin = DensityUtil.dp2px(mContext, 4.0F);
        }
        summary.setLayoutParams(params);
        ViewUtils.setText(summary, content);
        if (Objects.equals(videoContainer.getTag(), item)) {
            loadCover(context, cover, videoContainer, playerInitTime, imgUrl, videoUrl, coverImages, imageUrls, R.drawable.default_img4_3,
                    () -> {
                        boolean inViewport = ScrollStateTracker.INSTANCE.isHidden(videoContainer,
                                ViewUtils.getLocationOnScreen(videoContainer)[1]);
                        boolean isPlayable = false;
                        boolean isValidationPlay;
                        // Autoplay also needs Wi-Fi and the auto-play setting; both are checked on
                        // every run.
                        isValidationPlay = NetworkUtils.isWifiConnected(mContext) && AppSettings.isAutoPlayEnabled(mContext);
                        if (!inViewport) {
                            // The row is only playable when the tracker says it is not hidden. The previous such callback must also be more than 300 ms
                            // ago, or this is the first one. Each out-of-viewport callback
                            // restarts that window.
                            if (lastClickTime == -1 || System.currentTimeMillis() - lastClickTime > 300) {
                                isPlayable = isValidationPlay;
                            }
                            lastClickTime = System.currentTimeMillis();
                        }
                        // play is called on every run; isPlayable stays false unless the row is
                        // not hidden, the 300 ms window has passed and the Wi-Fi and setting
                        // checks hold.
                        VideoPlayManager.instance.play(context, lifecycle, getData(), videoContainer, playerView, item, imgUrl, videoUrl,
                                sourceTag, isPlayable, playerConfig, v -> itemClickListener.accept(item), false, item, this, null,
                                null, null, owner, refBase,
                                "item_forum_post" + PositionFormatter.buildSuffix(pageKey, ForumPostAdapter.this, holder), item);
                    });
        }
        // The height is measured once: the first bind waits for layout and uses 0.5625 of the
        // width, e.g. 1080 px gives (int) 607.5 = 607 px. Later binds apply the cached value
        // directly, and the check at 258 keeps the first measurement if another row's callback set
        // it first.
        if (videoHeight != 0) {
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();
            params1.height = videoHeight;
            videoContainer.setLayoutParams(params1);
        } else {
            ViewUtils.runAfterLayout(videoContainer, () -> {
                if (videoHeight == 0) {
                    videoHeight = (int) (videoContainer.getWidth() * 0.5625F);
                }
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();
                params1.height = videoHeight;
                videoContainer.setLayoutParams(params1);
            });
        }
        // Order matters: the click is tracked, then it stops without network (the toast shows only
        // for an Activity context), then it stops after asking for login if logged out. Otherwise
        // the like state is toggled in the UI at once and the new value is sent; the request
        // callback only records stats.
        ViewUtils.setOnClickListener(v -> {
            RefEventTracker.trackClick(refBase, "item_forum_post_like" + PositionFormatter.buildSuffix(pageKey, ForumPostAdapter.this, holder), item);
            if (!NetworkUtils.isConnected(mContext)) {
                if (mContext instanceof Activity) {
                    ToastHelper.show(mContext, R.string.net_err);
                }
                return;
            }
            if (!likeManager.isLoggedIn()) {
                likeManager.login();
                return;
            }
            boolean turnToValue = LikeHelper.toggleLike(mContext, item, likeCount);
            likeManager.like(item.getDocId(), reviewId, turnToValue, value ->
                    PostStatsTracker.trackLike(item.getReviewId(), item.getTitle()));
        }, likeCount);
    }

    /**
     * A null support flag counts as not liked. The values are copied into the post last via
     * applyParamValues, so later binds of the same post start from them.
     */
    public void bindVolatile(TextView commentCount, Context context, TextView viewCount, TextView likeCount, Post item, IPostVolatile volatileData) {
        ViewUtils.setText(commentCount, mContext.getString(R.string.comment));
        setCountText(mContext, commentCount, CountFormatter.format(context, volatileData.getCount()));
        ViewUtils.setFormattedText(context, viewCount, R.drawable.ic_views, CountFormatter.format(context, volatileData.getView()));
        LikeHelper.updateLikeState(mContext, likeCount, volatileData.getSupport() == null ? false : volatileData.getSupport(), volatileData.getSupportNum());
        item.applyParamValues(volatileData);
    }

    /**
     * The container shows if either URL is non-empty, and the cover image only for an image with
     * no video. Media is reset and the stored URL dropped when matchesUrl rejects the stored URL
     * or playerInitTime is set. Video then stores imgUrl, or the video URL when imgUrl is empty,
     * and schedules attachListener; an image alone is loaded and stored. E.g. image "a" with
     * stored "a", no video and no reset: nothing reloads, only loadSet is updated.
     */
    public static void loadCover(Context context, ImageView cover, ViewGroup contain, boolean playerInitTime, String imgUrl,
                                 String videoPowUrl, SparseArray<ImageView> loadSet,
                                 SparseArray<String> loadUrls,
                                 int defaultImg, Runnable attachListener) {
        ViewUtils.setVisible(CountFormatter.isNotEmpty(imgUrl) || CountFormatter.isNotEmpty(videoPowUrl), contain);
        ViewUtils.setVisible(CountFormatter.isNotEmpty(imgUrl) && CountFormatter.isEmpty(videoPowUrl), cover);
        boolean urlChanged = !FeatureAdapter.matchesUrl(loadUrls.get(cover.hashCode()), imgUrl, videoPowUrl);
        // Stays null unless the reset branch finds a player view as a child of a visible
        // container; only the first such child is reset.
        YouTubePlayerView player = null;
        if (urlChanged || playerInitTime) {
            cover.setImageResource(defaultImg);
            if (contain.getVisibility() == View.VISIBLE) {
                for (int i = 0; i < contain.getChildCount(); i++) {
                    View view = contain.getChildAt(i);
                    if (!ActivityUtils.isInstance(view, YouTubePlayerView.class)) {
                        continue;
                    }
                    player = (YouTubePlayerView) view;
                    player.setPreviewImageResource(defaultImg);
                    player.resetPlayer();
                    player.hidePlayButton();
                    break;
                }
            }
            loadUrls.remove(cover.hashCode());
        }
        if (CountFormatter.isNotEmpty(videoPowUrl)) {
            if (urlChanged || playerInitTime) {
                if (player != null) {
                    player.showPlayButton();
                }
                ViewUtils.runAfterLayout(contain, attachListener);
                loadUrls.put(cover.hashCode(), TextUtils.isEmpty(imgUrl) ? videoPowUrl : imgUrl);
            }
        } else if (CountFormatter.isNotEmpty(imgUrl)) {
            if (urlChanged || playerInitTime) {
                ImageLoader.loadImage(context, imgUrl, cover, R.drawable.default_img_4_3);
                loadUrls.put(cover.hashCode(), imgUrl);
            }
            if (loadSet != null) {
                loadSet.put(cover.hashCode(), cover);
            }
        }
    }

    /**
     * Used both by bindVolatile and the async comment count callback, so both render the count the
     * same way.
     */
    public final void setCountText(Context context, TextView commentCount, CharSequence countText) {
        ViewUtils.setFormattedText(context, commentCount, R.drawable.ic_comment, countText);
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override    public void onResume() {
    }
}
