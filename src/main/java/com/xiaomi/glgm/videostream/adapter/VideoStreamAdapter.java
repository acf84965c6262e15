/*
 * Binds video stream items into list rows, each showing a title, content, comment, view and like
 * counts, and an embedded YouTube player with a cover image. Each bind creates a
 * PostVolatileBinder for the item and stores it by item id. That binder calls back into
 * bindVolatile to draw the counts and like state. Like taps reach onLikeClicked, which flips the
 * like locally and then sends it through LikeManager. The adapter observes the given Lifecycle so
 * onDestroy can clear its maps.
 */
package com.xiaomi.glgm.videostream.adapter;

import unnamed.ToastHelper;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.glgm.R;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltarel.youtube.player.YouTubePlayerView;
import com.xiaomi.glgm.base.http.beans.RefBase;
import com.xiaomi.glgm.forum.adapter.ForumPostAdapter;
import com.xiaomi.glgm.forum.module.post.IPostVolatile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import unnamed.AdapterCallback;
import unnamed.AppSettings;
import unnamed.CommentClickListener;
import unnamed.CountFormatter;
import unnamed.RefEventTracker;
import unnamed.ExposureHelper;
import unnamed.ForumListener;
import com.bumptech.glide.RequestManager;
import unnamed.ItemActionHandler;
import androidx.lifecycle.Lifecycle;
import unnamed.LikeClickListener;
import unnamed.LikeManager;
import unnamed.ListenerInterface;
import unnamed.NetworkUtils;
import androidx.lifecycle.OnLifecycleEvent;
import unnamed.PostStatsTracker;
import unnamed.PostVolatileBinder;
import unnamed.ScrollStateTracker;
import unnamed.VideoPlayManager;
import unnamed.VideoStreamCallback;
import unnamed.VideoStreamItem;
import unnamed.ViewUtils;
import unnamed.VolatileBinder;

public class VideoStreamAdapter extends BaseMultiItemQuickAdapter<VideoStreamItem, BaseViewHolder>
    implements VideoStreamCallback, ListenerInterface, AdapterCallback {

  public String referrer;
  public Lifecycle lifecycle;
  public ForumListener playerConfig;
  public RefBase refBase;
  /**
   * Handed out through getPositions.
   */
  public SparseIntArray positionCounts;
  /**
   * Passed to ForumPostAdapter.loadCover on every bind.
   */
  public SparseArray<String> itemTags;

  /**
   * Keyed by item id, so a later bind of the same id replaces the earlier binder.
   */
  public Map<String, VolatileBinder<IPostVolatile>> volatileBinders;
  public SparseArray<AdapterCallback> callbacks;
  public ItemActionHandler<VideoStreamItem> itemActionHandler;
  public RequestManager host;

  public LikeManager likeManager;
  /**
   * Holds the time of the last cover-load callback whose row was not hidden; -1 until the first
   * such callback.
   */
  public long lastLikeClickTime = -1L;

  public VideoStreamAdapter(RequestManager host, Lifecycle lifecycle,
      List<VideoStreamItem> data, LikeManager likeManager,
      ItemActionHandler<VideoStreamItem> itemActionHandler, String referrer,
      ForumListener playerConfig, RefBase refBase) {
    super(data);
    this.host = host;
    this.lifecycle = lifecycle;
    // View type 0 is the only type registered here.
    addItemType(0, R.layout.item_video_stream);
    this.likeManager = likeManager;
    this.itemActionHandler = itemActionHandler;
    callbacks = new SparseArray<>();
    this.referrer = referrer;
    this.playerConfig = playerConfig;
    this.refBase = refBase;

    // Without this registration the ON_DESTROY handler below would never be called.
    this.lifecycle.addObserver(this);
    positionCounts = new SparseIntArray();
    itemTags = new SparseArray<>();
    volatileBinders = new HashMap<>();
  }

  @Override public boolean isPlaying() {
    return false;
  }

  @Override public void onResume() {

  }

  @Override public void convert(BaseViewHolder helper, VideoStreamItem item) {
    bindItem(mContext, item, helper);

    // Data index without headers, e.g. layout position 3 with one header gives 2 and the ref
    // "item_videovideo_2".
    int pos = helper.getLayoutPosition() - getHeaderLayoutCount();
    RefEventTracker.trackExposure(refBase, "item_videovideo_" + pos, item);

    helper.itemView.setTag(pos);
  }

  /**
   * Integer.valueOf throws on null, non-numeric or out-of-range text, and every such case falls
   * back to 0, e.g. "12k" gives 0.
   */
  public final int parseIntSafely(String s) {
    int result = 0;
    try {
      result = Integer.valueOf(s);
    } catch (Exception e) {
    }
    return result;
  }

  @Override public SparseIntArray getPositions() {
    return positionCounts;
  }

  @Override public SparseArray<BaseViewHolder> getHolders() {
    // Always a fresh empty array.
    return new SparseArray<>(0);
  }

  @Override public SparseArray<AdapterCallback> getPlayers() {
    return callbacks;
  }

  @Override public void releasePlayers() {
    ExposureHelper.releaseAll(callbacks);
  }

  public Map<String, VolatileBinder<IPostVolatile>> getVolatileBinders() {
    return volatileBinders;
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY) public void onDestroy() {
    itemTags.clear();
    volatileBinders.clear();
    callbacks.clear();
    positionCounts.clear();
  }

  @Override public void setNewData(List<VideoStreamItem> data) {
    super.setNewData(data);
    // Callbacks gathered for the replaced list are dropped with it.
    callbacks.clear();
  }

  public final void bindItem(final Context context, final VideoStreamItem item,
      final BaseViewHolder holder) {
    int pos = holder.getLayoutPosition() - getHeaderLayoutCount();
    TextView tvTitle = holder.getView(R.id.title);
    TextView tvContent = holder.getView(R.id.content);

    TextView tvCommentCount = (TextView) holder.getView(R.id.tv_comment_count);
    TextView tvViewCount = (TextView) holder.getView(R.id.tv_view_count);
    TextView tvLikeCount = (TextView) holder.getView(R.id.tv_like_count);
    ImageView ivLike = (ImageView) holder.getView(R.id.iv_like);

    final ViewGroup flRoot = (ViewGroup) holder.getView(R.id.fl_root_view);
    final YouTubePlayerView player = (YouTubePlayerView) holder.getView(R.id.player);
    final ImageView ivCover = (ImageView) holder.getView(R.id.iv_cover);

    // The binder is applied at once so the row shows current counts. The stored copy lets later
    // updates find it by item id.
    VolatileBinder<IPostVolatile> binder = new PostVolatileBinder(this, tvCommentCount, context,
        tvViewCount, ivLike, tvLikeCount, item);
    volatileBinders.put(item.getId(), binder);
    binder.accept(item);

    ViewUtils.setText(tvTitle, item.getTitle());
    ViewUtils.setText(tvContent, item.getContent());

    // flRoot's tag holds the item last bound to this row. When it differs (first bind or a
    // recycled row), playback is stopped and the player reset before reuse.
    boolean isPlayerInit = !Objects.equals(item, flRoot.getTag());
    if (isPlayerInit) {
      player.showControls();
      ExposureHelper.stop(player);
      player.resetPlayer();
    }

    // Set after the comparison, so binding the same item again skips the reset.
    flRoot.setTag(item);
    ViewUtils.setOnClickListener(v -> {
      String refer = "item_videovideo_" + pos;
      RefEventTracker.trackClick(refBase, refer, item);
      itemActionHandler.handle(item, RefEventTracker.createRef(refBase, refer, "games_topic"));
    }, new View[] { holder.getView(R.id.iv_share), tvCommentCount, tvViewCount, holder.itemView, flRoot });

    ViewUtils.setOnClickListener(new LikeClickListener(this, pos, item, ivLike, tvLikeCount),
        new View[] { tvLikeCount, ivLike });

    String pageKey = item.getVideoKey();
    if (Objects.equals(flRoot.getTag(), item)) {
      ForumPostAdapter.loadCover(context, ivCover, flRoot, isPlayerInit, null, pageKey, null, itemTags,
          2131231023, () -> {

            // Autoplay needs three things: the row is not hidden at its on-screen y, Wi-Fi is
            // connected, and the autoplay setting is on.
            int[] rollPosition = ViewUtils.getLocationOnScreen(flRoot);
            boolean isUnder = ScrollStateTracker.INSTANCE.isHidden(flRoot, rollPosition[1]);
            boolean isAuto = NetworkUtils.isWifiConnected(mContext) && AppSettings.isAutoPlayEnabled(mContext);
            boolean isAllowPlay = !isUnder && isAuto;
            final boolean isRollUp = !isUnder;

            // ignore a second request that comes within 300 ms of the previous one
            if (isRollUp) {
              // E.g. previous at 1000 ms and now at 1250 ms gives 250 <= 300, so play is blocked,
              // while the stored time still moves to 1250.
              if (lastLikeClickTime != -1 && System.currentTimeMillis() - lastLikeClickTime <= 300) {
                isAllowPlay = false;
              }
              lastLikeClickTime = System.currentTimeMillis();
            }
            RefBase playerRefBase = new RefBase("video_stream_adapter", null);
            // Uses the adapter position, which counts headers, unlike pos.
            String playerRef = "video_stream_adapter" + "_" + holder.getAdapterPosition();

            final CommentClickListener commentClickListener = new CommentClickListener(this, tvContent, tvViewCount);
            VideoPlayManager.instance.play(context, lifecycle, getData(), null, player, item, null, pageKey, referrer,
                isAllowPlay, playerConfig, null, false, item, VideoStreamAdapter.this, commentClickListener,
                pos, true, host, playerRefBase, playerRef, item);
          });
    }
  }

  public void bindVolatile(TextView tvCommentCount, Context context, TextView tvViewCount,
      ImageView ivLike, TextView tvLikeCount, VideoStreamItem item, IPostVolatile post) {
    // The view count is parsed twice, once to pick the plural form and once for the number shown.
    // Text that does not parse shows as 0 with the form for 0.
    ViewUtils.setText(tvCommentCount, CountFormatter.format(context, post.getCount()));
    ViewUtils.setText(tvViewCount, String.format(
        mContext.getResources().getQuantityString(2131492865, parseIntSafely(post.getView())),
        CountFormatter.format(context, parseIntSafely(post.getView()))));

    // A null support flag counts as not liked.
    boolean isLiked = post.getSupport() != null ? post.getSupport() : false;
    updateLikeView(ivLike, tvLikeCount, isLiked, post.getSupportNum());

    // Copies the fresh values into the item so later binds and like toggles start from them.
    item.updateVolatile(post);
  }

  public void onLikeClicked(int pos, VideoStreamItem item, ImageView ivLike, TextView tvLikeCount,
      View v) {
    // Offline, a toast appears only when the context is an Activity; in both cases nothing
    // changes.
    if (!NetworkUtils.isConnected(mContext)) {
      if (mContext instanceof Activity) {
        ToastHelper.show(mContext, 2131624030);
      }
      return;
    }

    // Starts login and consumes the tap; the like is not applied here after login.
    if (!likeManager.isLoggedIn()) {
      likeManager.login();
      return;
    }

    String uid = "item_video_like" + "video_" + pos;
    RefEventTracker.trackClick(refBase, uid, item);

    // The toggle is optimistic: liked with 10 becomes unliked with 9, unliked with 10 becomes
    // liked with 11. The views update before the request is sent.
    int count = item.getSupportNum();
    if (item.getSupport()) {
      item.setSupport(false);
      item.setSupportNum(count - 1);
    } else {
      item.setSupport(true);
      item.setSupportNum(count + 1);
    }
    updateLikeView(ivLike, tvLikeCount, item.getSupport(), item.getSupportNum());

    // The item id fills both id arguments. The callback records a like event with the item's id
    // and title.
    likeManager.like(item.getId(), item.getId(), item.getSupport(),
        b -> PostStatsTracker.trackLike(item.getId(), item.getTitle()));
  }

  public void updateLikeView(ImageView ivLike, TextView tvLikeCount, boolean isLiked,
      int supportNum) {
    // Null views only skip drawing; the caller has already changed the item state.
    if (ivLike == null || tvLikeCount == null) return;
    ivLike.setSelected(isLiked);
    if (isLiked) {
      tvLikeCount.setTextColor(mContext.getResources().getColor(2131099678));
    } else {
      tvLikeCount.setTextColor(mContext.getResources().getColor(2131099969));
    }
    ViewUtils.setText(tvLikeCount, CountFormatter.format(mContext, supportNum));
  }
}
