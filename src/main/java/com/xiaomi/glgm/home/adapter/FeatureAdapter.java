/*
 * Renders a mixed home feed. convert() skips a row that already shows an equal item, logs an
 * exposure and then hands the row to a bind method chosen by item type. Each bind method either
 * fills its views during the call and returns null, or returns a Runnable that builds a nested
 * list or pager. runWhenVisible runs that Runnable at once, or holds it until resume() while the
 * adapter is paused. Video cards go through playVideo, playVideoAutoplay and tryPlayVideo, which
 * start a YouTubePlayerView and record it by data index. Image and video loads detect recycled
 * views through loadedUrls, loadedIconUrls and the model kept in a keyed view tag, and the
 * fragment's ON_DESTROY clears these caches and disposes pending deferred work.
 */
package com.xiaomi.glgm.home.adapter;

import unnamed.CountFormatter;

import unnamed.ScreenUtils;

import unnamed.DensityUtil;

import unnamed.NetworkUtils;

import com.bumptech.glide.Glide;

import unnamed.ActivityUtils;

import unnamed.ViewUtils;
import unnamed.RefEventTracker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.glgm.R;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltarel.widget.AspectRatioImageView;
import com.raltarel.widget.recyclerView.BaseLinearLayoutManager;
import com.raltarel.youtube.player.YouTubePlayerView;
import com.xiaomi.glgm.FragmentContainerActivity;
import com.xiaomi.glgm.MainActivity;
import com.xiaomi.glgm.base.activity.AppActivity;
import com.xiaomi.glgm.base.http.beans.NewUserTaskInfo;
import com.xiaomi.glgm.base.http.beans.RefBase;
import com.xiaomi.glgm.base.http.beans.Rotation;
import com.xiaomi.glgm.base.http.beans.Zone;
import com.xiaomi.glgm.base.view.InstallButton;
import com.xiaomi.glgm.base.view.banner.Banner;
import com.xiaomi.glgm.forum.module.post.DocumentBlock;
import com.xiaomi.glgm.forum.module.post.IPostVolatile;
import com.xiaomi.glgm.forum.module.post.Post;
import com.xiaomi.glgm.forum.ui.PostDetailActivity;
import com.xiaomi.glgm.gamedetail.ui.GameDetailActivity;
import com.xiaomi.glgm.home.model.Recommend;
import com.xiaomi.glgm.home.ui.AlbumHorizontalRecyclerView;
import com.xiaomi.glgm.home.ui.FeatureFragment;
import com.xiaomi.glgm.home.ui.MultiRankFragment;
import com.xiaomi.glgm.selectedarticle.ui.ArticleActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import unnamed.AppSettings;
import unnamed.BannerImageLoader;
import com.xiaomi.glgm.base.fragment.BaseFragment;
import unnamed.CardEntryAdapter;
import unnamed.ClickHistory;
import unnamed.ColorHelper;
import unnamed.CoverTransformation;
import unnamed.DocumentParser;
import unnamed.AppStatusChecker;
import unnamed.FeedFormatter;
import unnamed.TimeFormatter;
import unnamed.FeedRepository;
import unnamed.ForumAlbumAdapter;
import unnamed.GameAlbumAdapter;
import unnamed.HotQueryAdapter;
import unnamed.ImageLoader;
import unnamed.ViewRecycler;
import unnamed.DeepLinkUtils;
import unnamed.IntentExtras;
import unnamed.NewUserTaskManager;
import unnamed.PatternHelper;
import unnamed.VideoStreamCallback;
import unnamed.ForumListener;
import unnamed.ScrollStateTracker;
import unnamed.PositionFormatter;
import unnamed.PostAlbumAdapter;
import unnamed.PostCardClickListener;
import unnamed.PostVideoClickListener;
import unnamed.RankPagerAdapter;
import unnamed.ConnectivityEvent;
import unnamed.AppContext;
import unnamed.ComponentManager;
import unnamed.VolatileBinder;
import unnamed.ExposureHelper;
import unnamed.ListenerInterface;
import unnamed.VideoReportInfo;
import unnamed.RecyclerViewUtils;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Binds the home feed's mixed card types. Each fresh bind tracks exposure. Video players are
 * registered by data index for the VideoStreamCallback side. Per-view caches keyed by View.hashCode()
 * keep a recycled view from reloading an image or restarting a video when it gets the same content
 * again.
 */
public class FeatureAdapter extends BaseMultiItemQuickAdapter<Recommend, BaseViewHolder> implements VideoStreamCallback, LifecycleObserver, ListenerInterface {
    /**
     * Height applied by the most recent loadImage call. It is recomputed from squareCardHeight or
     * defaultCardHeight on every call, so it is scratch state shared by all cards, not a per-card
     * value.
     */
    public int cardHeight = 0;
    /**
     * defaultCardHeight and squareCardHeight cache the measured heights for non-square cards and
     * for square (type 3) cards. A value of 0 means not measured yet, which makes loadImage wait
     * for a layout pass before it loads.
     */
    public int defaultCardHeight = 0;
    public int squareCardHeight = 0;
    /**
     * Last measured image width, passed to the image loader as the target width for both card
     * shapes.
     */
    public int cardWidth = 0;
    /**
     * resume() emits false on this subject, which releases the work that runWhenVisible queued
     * while the adapter was paused.
     */
    public PublishSubject<Boolean> visibleSubject;
    /**
     * Only stored here and read through isEnabled/setEnabled. The constructor writes false first
     * and then the value passed in.
     */
    public boolean enabled;

    public BaseFragment fragment;
    public ComponentManager provider;
    public Lifecycle lifecycle;
    /**
     * Pending runWhenVisible subscriptions, kept so onDestroy can dispose any that are still
     * waiting for resume(). Entries are not removed after they fire.
     */
    public Set<Disposable> subscriptions;

    /**
     * Added to the listener set of every player that playVideoAutoplay starts, alongside any
     * per-call listener.
     */
    public ForumListener parentCallback;

    /**
     * ImageViews that were given a load, keyed by their hashCode, so onDestroy can pass all of
     * them to ViewRecycler.release.
     */
    public SparseArray<ImageView> imageViews;
    /**
     * Per-view record, keyed by View.hashCode(), of the last image or video URL put on that view.
     * Bind and play methods compare against it to skip reloads, and removing an entry forces the
     * next load to go ahead.
     */
    public SparseArray<String> loadedUrls;
    /**
     * URLs already requested once. When an icon URL is present, the bind methods load it straight
     * away instead of first showing the fixed drawable.
     */
    public Set<String> loadedIconUrls;
    /**
     * Players registered by tryPlayVideo, keyed by their index in getData(). getPlayers returns
     * them and releasePlayers releases them.
     */
    public SparseArray<ListenerInterface> videoViews;
    /**
     * Created empty and only exposed through getHolders.
     */
    public SparseArray<BaseViewHolder> holders;
    /**
     * Maps a player view's hashCode to the data index it was registered under in tryPlayVideo.
     */
    public SparseIntArray positions;
    /**
     * While true, runWhenVisible defers the Runnables it is given until resume() emits.
     */
    public boolean paused;
    public FeedRepository commentLoader;
    public AppStatusChecker exposureTracker;
    public BannerImageLoader bannerConfig = new BannerImageLoader();
    /**
     * Page-view updaters keyed by review id. registerPageViewCallback replaces any earlier entry
     * for the same id, so at most one card per review is reachable through this map.
     */
    public Map<String, VolatileBinder<IPostVolatile>> postVolatileCallbacks;
    /**
     * Time of the last tryPlayVideo call on a player that ScrollStateTracker did not report
     * hidden, or -1 before the first such call. All players share this value.
     */
    public long lastClickTime = -1;

    /**
     * Reads the lifecycle, the component provider and the AppStatusChecker from the fragment once,
     * so they stay fixed for the adapter's life.
     */
    public FeatureAdapter(BaseFragment fragment, List<Recommend> data, FeedRepository commentLoader, ForumListener parentCallback, boolean enabled) {
        super(data);
        this.paused = false;
        this.visibleSubject = PublishSubject.create();
        this.enabled = false;
        this.fragment = fragment;
        lifecycle = fragment.getLifecycle();
        provider = fragment.getComponents();
        this.commentLoader = commentLoader;
        exposureTracker = (AppStatusChecker) provider.get(AppStatusChecker.class);
        // Maps each item type to its layout. Several types share a layout (2 and 8; 6 and 9; 5, 11
        // and 12; 15, 16 and 17) and differ only in how their bind method fills it. Type 7 has no
        // layout registered here.
        addItemType(0, 2131427500);
        addItemType(1, 2131427505);
        addItemType(2, 2131427502);
        addItemType(3, 2131427496);
        addItemType(4, 2131427491);
        addItemType(5, 2131427506);
        addItemType(6, 2131427503);
        addItemType(8, 2131427502);
        addItemType(9, 2131427503);
        addItemType(10, 2131427495);
        addItemType(11, 2131427506);
        addItemType(12, 2131427506);
        addItemType(13, 2131427511);
        addItemType(14, 2131427510);
        addItemType(15, 2131427492);
        addItemType(16, 2131427492);
        addItemType(17, 2131427492);
        addItemType(18, 2131427499);

        // A capacity of 3 for videoViews and holders is only a sizing hint; both arrays grow as
        // entries are added.
        videoViews = new SparseArray<>(3);
        holders = new SparseArray<>(3);
        positions = new SparseIntArray();
        this.parentCallback = parentCallback;
        // Registers the adapter on the fragment's lifecycle so the ON_DESTROY handler below runs
        // when the fragment is destroyed.
        lifecycle.addObserver(this);
        imageViews = new SparseArray<>();
        loadedUrls = new SparseArray<>();
        subscriptions = new HashSet<>();
        loadedIconUrls = new HashSet<>();
        this.enabled = enabled;
        postVolatileCallbacks = new HashMap<>();
    }
    /**
     * Static accessor for the fragment field, for callers that hold only the adapter.
     */
    public static BaseFragment getFragment(FeatureAdapter featureAdapter) {
        return featureAdapter.fragment;
    }
    @Override
    public SparseArray<ListenerInterface> getPlayers() {
        return videoViews;
    }

    @Override
    public void releasePlayers() {
        // Delegates to ExposureHelper.releaseAll over the players registered by data index. The
        // map itself is not cleared here; onDestroy does that.
        ExposureHelper.releaseAll(videoViews);
    }

    public Map<String, VolatileBinder<IPostVolatile>> getPostVolatileCallbacks() {
        return postVolatileCallbacks;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Only sets the flag. Work already running is unaffected, and binds made afterwards queue
     * their returned Runnables.
     */
    public void pause() {
        paused = true;
    }

    /**
     * Clears the flag before emitting, so the Runnables released by the emission and any binds
     * that follow run directly. Each subscription still waiting from the paused period receives
     * false and runs its Runnable.
     */
    public void resume() {
        paused = false;
        visibleSubject.onNext(false);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Releases the tracked image views before clearing the maps that refer to them. Disposing
        // the subscriptions means queued deferred binds never run after destroy.
        ViewRecycler.release(imageViews);
        imageViews.clear();
        loadedUrls.clear();
        postVolatileCallbacks.clear();
        ActivityUtils.dispose(subscriptions);
        subscriptions.clear();
        loadedIconUrls.clear();
        videoViews.clear();
        positions.clear();
    }

    /**
     * Forgets every cached URL when a connectivity event arrives. The next bind of each view then
     * treats its content as new and reloads it.
     */
    public void onReload(ConnectivityEvent.Event event) {
        loadedUrls.clear();
    }

    @Override
    public void convert(BaseViewHolder helper, Recommend item) {
        // The itemView's keyed tag holds the item last bound to it. A rebind with an equal item
        // returns at once, skipping exposure tracking and all view work. Equality is
        // Recommend.equals, so an updated item that still compares equal is not redrawn.
        if (helper.itemView.getTag(2131296495) != null && Objects.equals(helper.itemView.getTag(2131296495), item)) {
            return;
        }
        helper.itemView.setTag(2131296495, item);

        // Data index of the row is the layout position minus the header count; for example, layout
        // position 4 with one header gives 3. It is stored as the view's plain tag.
        int position = helper.getLayoutPosition() - getHeaderLayoutCount();
        helper.itemView.setTag(position);

        int type = item.getItemType();

        // Each case records an exposure under its own position name, then passes its binder's
        // result to runWhenVisible. Binders that return null have already done all their work
        // during the call. Only the Runnables returned by the album, rank, rotation and hot-query
        // binders are deferred while paused. Unlisted types bind nothing.
        switch (type) {
            case 0:
                RefEventTracker.trackExposure(fragment.getRefBase(), "item_game_image" + PositionFormatter.buildSuffix("", this, helper), item);
                runWhenVisible(bindGameImage(mContext, item, helper, type));
                break;
            case 1:
                RefEventTracker.trackExposure(fragment.getRefBase(), "item_game_video" + PositionFormatter.buildSuffix("", this, helper), item);
                runWhenVisible(bindGameVideo(mContext, item, helper, type));
                break;
            case 2:
                RefEventTracker.trackExposure(fragment.getRefBase(), "item_post_image" + PositionFormatter.buildSuffix("", this, helper), item);
                runWhenVisible(bindPostCard(mContext, item, helper, type, "", item.getThumbnailUrlPrefix()));
                break;
            case 3:
                RefEventTracker.trackExposure(fragment.getRefBase(), "item_article_image" + PositionFormatter.buildSuffix("", this, helper), item);
                runWhenVisible(bindArticle(mContext, item, helper, type, position));
                break;
            case 4:
                RefEventTracker.trackExposure(fragment.getRefBase(), "item_album_horizontal" + PositionFormatter.buildSuffix("", this, helper), item);
                runWhenVisible(bindGameAlbum(item, helper));
                break;
            case 5:
                RefEventTracker.trackExposure(fragment.getRefBase(), "item_album_vertical" + PositionFormatter.buildSuffix("", this, helper), item);
                runWhenVisible(bindGameRankPager(item, helper));
                break;
            case 6:
                RefEventTracker.trackExposure(fragment.getRefBase(), "item_post_video" + PositionFormatter.buildSuffix("", this, helper), item);
                runWhenVisible(bindPostVideo(mContext, item, helper, position, type));
                break;
            case 8:
                RefEventTracker.trackExposure(fragment.getRefBase(), "item_post_image_no_game" + PositionFormatter.buildSuffix("", this, helper), item);
                runWhenVisible(bindPostCard(mContext, item, helper, type, "", item.getThumbnailUrlPrefix()));
                break;
            case 9:
                RefEventTracker.trackExposure(fragment.getRefBase(), "item_post_video_no_game" + PositionFormatter.buildSuffix("", this, helper), item);
                runWhenVisible(bindPostVideo(mContext, item, helper, position, type));
                break;
            case 10:
                RefEventTracker.trackExposure(fragment.getRefBase(), "item_album_video" + PositionFormatter.buildSuffix("", this, helper), item);
                runWhenVisible(bindForumAlbum(mContext, item, helper));
                break;
            case 11:
                RefEventTracker.trackExposure(fragment.getRefBase(), "item_album_vertical_rank_local" + PositionFormatter.buildSuffix("", this, helper), item);
                runWhenVisible(bindGameRankPager(item, helper));
                break;
            case 12:
                RefEventTracker.trackExposure(fragment.getRefBase(), "item_album_vertical_rank_global" + PositionFormatter.buildSuffix("", this, helper), item);
                runWhenVisible(bindGameRankPager(item, helper));
                break;
            case 13:
                RefEventTracker.trackExposure(fragment.getRefBase(), "item_zones" + PositionFormatter.buildSuffix("", this, helper), item);
                runWhenVisible(bindZones(helper, item));
                break;
                // 轮播图
            case 14:
                RefEventTracker.trackExposure(fragment.getRefBase(), "item_rotations" + PositionFormatter.buildSuffix("", this, helper), item);
                runWhenVisible(bindBanner(helper, item));
                break;
                // 轮播图
            case 15:
                RefEventTracker.trackExposure(fragment.getRefBase(), "item_album_post_no_game" + PositionFormatter.buildSuffix("", this, helper), item);
                runWhenVisible(bindRotationPager(mContext, item, helper));
                break;
                // 热门搜索
            case 16:
                RefEventTracker.trackExposure(fragment.getRefBase(), "item_hot_query" + PositionFormatter.buildSuffix("", this, helper), item);
                runWhenVisible(bindHotQuery(mContext, item, helper));
                break;
            case 17:
                RefEventTracker.trackExposure(fragment.getRefBase(), "item_card_entry" + PositionFormatter.buildSuffix("", this, helper), item);
                runWhenVisible(bindRotationAlbum(mContext, item, helper));
                break;
            case 18:
                RefEventTracker.trackExposure(fragment.getRefBase(), "item_card_entry_single" + PositionFormatter.buildSuffix("", this, helper), item);
                runWhenVisible(bindNewUserTask(mContext, item, helper));
                // Type 18 also asks the hosting MainActivity to show the new-user reward for this
                // item. Under any other activity only the card itself is bound.
                if(fragment.getActivity() instanceof MainActivity) {
                    MainActivity activity = (MainActivity) fragment.getActivity();
                    activity.showNewUserReward(item);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public SparseIntArray getPositions() {
        return positions;
    }

    @Override
    public SparseArray<BaseViewHolder> getHolders() {
        return holders;
    }

    public void runWhenVisible(Runnable runnable) {
        // Null is what a binder returns when it bound synchronously, so nothing is left to run.
        if (runnable == null) {
            return;
        }
        if (paused) {
            // take(1) waits for the next emission only. last(true) turns that into a Single that
            // would yield true if the subject completed first, and true skips the Runnable.
            // Observing on the main thread keeps the deferred view work on the UI thread.
            Disposable disposable =
                    visibleSubject
                            .observeOn(AndroidSchedulers.mainThread())
                            .take(1)
                            .last(true)
                            .subscribe(b -> {
                                if (!b) {
                                    runnable.run();
                                }
                            });
            subscriptions.add(disposable);
        } else {
            runnable.run();
        }
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    /**
     * Binds the game image card synchronously and returns null.
     */
    public final Runnable bindGameImage(final Context context, final Recommend model, final BaseViewHolder helper, final int type) {
        // One position name serves the click tracking, the ref passed to the detail screen and the
        // install button's tracking.
        final String posFlattening = "item_game_image" + PositionFormatter.buildSuffix("", this, helper);

        final InstallButton btn = helper.getView(2131296517);
        final TextView tvName = helper.getView(2131296473);
        final TextView tvCategory = helper.getView(2131296482);
        final ImageView imgBackground = helper.getView(2131296317);
        // The model stored under this keyed tag is the owner check that loadImage uses, both
        // before loading and when a deferred layout callback fires.
        imgBackground.setTag(2131296495, model);

        String imgUrl = model.getFullBackgroundUrl();
        ViewUtils.setText(tvName, model.getDisplayName());
        ViewUtils.setText(tvCategory, model.getCategoryName());
        // If the view last showed another URL, or none, it is reset to the fixed drawable and its
        // cache entry dropped. The check below then passes and loadImage starts a fresh load. With
        // the same URL both checks fail and the shown image is kept.
        if (!Objects.equals(loadedUrls.get(imgBackground.hashCode()), imgUrl)) {
            imgBackground.setImageResource(2131231085);
            loadedUrls.remove(imgBackground.hashCode());
        }
        if (!Objects.equals(loadedUrls.get(imgBackground.hashCode()), imgUrl)) {
            loadImage(context, imgBackground, type, imgUrl, model);
        }
        // Recorded after loadImage because loadImage returns early when the entry already equals
        // the URL, so writing it first would block the load. A deferred layout retry removes this
        // entry itself before reloading.
        loadedUrls.put(imgBackground.hashCode(), imgUrl);

        // Name, category and background share one listener. It records the click, adds the model
        // to ClickHistory, then opens the game's detail page with a "games_details" ref.
        ViewUtils.setOnClickListener(v -> {
            RefEventTracker.trackClick(fragment.getRefBase(), posFlattening, model);
            ClickHistory.record(model);
            GameDetailActivity.start(context, model.getGameId(), RefEventTracker.createRef(fragment.getRefBase(), posFlattening, "games_details"));
        }, new View[]{tvName, tvCategory, imgBackground});
        btn.setTrackInfo(fragment.getRefBase(), posFlattening, model);
        // The AppStatusChecker from the provider is bound to the install button with the same
        // position name and model.
        exposureTracker.bind(btn, model, fragment.getRefBase(), posFlattening, model);
        return null;
    }

    public Runnable bindPostCard(final Context context, final Recommend model,
                                  final BaseViewHolder helper, final int type, final String fixId, final String urlPrefix) {
        // Data index passed to commentLoader.loadPost when post details must be fetched.
        int objPos = helper.getLayoutPosition() - getHeaderLayoutCount();
        // Type 15 cards are sized to 51% of the screen width; for example, 1080 px gives 550 px
        // after truncation.
        if (type == 15) {
            ViewGroup.LayoutParams lp = helper.itemView.getLayoutParams();
            lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.51f);
            helper.itemView.setLayoutParams(lp);
        }
        final TextView tvTitle = helper.getView(2131296628);
        final TextView tvSubtitle = helper.getView(2131296808);
        final TextView tvTag = helper.getView(2131296473);
        final TextView tvCount = helper.getView(2131296368);
        final ImageView imgBg = helper.getView(2131296317);
        final ImageView imgComment = helper.getView(2131296369);
        String cardFontColor = model.getCardFontColor();
        // Pure white (#FFFFFF or #FFFFFFFF, any case), or any value PatternHelper does not accept
        // as a colour, falls back to resource colours. Any other colour is applied to all four
        // texts, and ColorHelper.isLightColor picks the comment icon. White gets the same icon as
        // a light colour.
        if (PatternHelper.matches("^#([fF]{6}|[fF]{8})$", cardFontColor) || !PatternHelper.isColor(cardFontColor)) {
            ViewUtils.setImage(imgComment, 2131230921);
            ViewUtils.setTextColorRes(tvTitle, context, 2131099859);
            ViewUtils.setTextColorRes(tvSubtitle, context, 2131099792);
            ViewUtils.setTextColorRes(tvTag, context, 2131099827);
            ViewUtils.setTextColorRes(tvCount, context, 2131099859);
        } else {
            ViewUtils.setTextColor(tvTitle, cardFontColor);
            ViewUtils.setTextColor(tvSubtitle, cardFontColor);
            ViewUtils.setTextColor(tvTag, cardFontColor);
            ViewUtils.setTextColor(tvCount, cardFontColor);
            if (ColorHelper.isLightColor(cardFontColor)) {
                ViewUtils.setImage(imgComment, 2131230921);
            } else {
                ViewUtils.setImage(imgComment, 2131230918);
            }
        }

        // The model is tagged on the count view so the page-view callback writes only while this
        // view still shows that model.
        model.formatReferId();
        tvCount.setTag(model);
        // Registers the page-view updaters, then shows the count already on the model. The
        // callback ignores negative values, so an unknown count leaves the text as it was.
        VolatileBinder<Long> callback = registerPageViewCallback(model, tvCount);
        callback.accept(model.getPageView());
        imgBg.setTag(2131296495, model);
        // An empty cover URL, or one that differs from the view's cached URL, resets the image to
        // the fixed drawable before the rounded load below.
        if (TextUtils.isEmpty(model.getCoverPicUrl())
                ||
                (Objects.equals(loadedUrls.get(imgBg.hashCode()), model.getCoverPicUrl()) == false)) {
            imgBg.setImageResource(2131231085);
            loadedUrls.remove(imgBg.hashCode());
        }

        // Type 8 hides the game-name tag with INVISIBLE, which keeps its space in the layout.
        // Other types show the display name.
        if (type == 8) {
            tvTag.setVisibility(View.INVISIBLE);
        } else {
            tvTag.setVisibility(View.VISIBLE);
            ViewUtils.setText(tvTag, model.getDisplayName());
        }
        ViewUtils.setText(tvTitle, model.getReferTitle());
        ViewUtils.setText(tvSubtitle, model.getSubtitle());
        // One PostCardClickListener, built from this adapter, the type, the helper, the model and
        // the context, serves title, tag, count and cover.
        View.OnClickListener postClickListener = new PostCardClickListener(this, type,
                fixId, helper, model, context);
        ViewUtils.setOnClickListener(postClickListener, new View[]{tvTitle, tvTag, tvCount, imgBg});

        ImageLoader.loadRounded(imgBg, urlPrefix, model.getCoverImageSuffix(), R.dimen.dp_10);
        // A comment count of -1 means post details were not fetched yet. createCommentCallback
        // stores the real count, so later binds of the same model skip the request.
        if (model.getCommentCount() == -1) {
            commentLoader.loadPost(model.getDocId(), model.getReviewId(),
                    objPos, createCommentCallback(context, model, callback));
        }
        return null;
    }

    /**
     * Binds a post video card synchronously and returns null. Counts, video URL and playback
     * arrive later through createVideoDetailCallback.
     */
    public final Runnable bindPostVideo(final Context context, final Recommend model, final BaseViewHolder helper, final int objPos, final int type) {
        final TextView tvText = helper.getView(2131296628);
        final TextView tvTag = helper.getView(2131296473);
        final TextView tvCount = helper.getView(2131296368);
        final View videoInteractArea = helper.getView(2131296463);
        final YouTubePlayerView playerView = helper.getView(2131296317);

        ImageView ivComment = helper.getView(2131296369);
        ViewUtils.setImage(ivComment, 2131230919);

        model.formatReferId();
        tvCount.setTag(model);
        VolatileBinder<Long> callback = registerPageViewCallback(model, tvCount);
        callback.accept(model.getPageView());
        // A player whose tag holds another model has been recycled. Its controls are shown again
        // and, only if it is playing, playback is stopped and the player reset.
        boolean needSetOwner = !Objects.equals(model, playerView.getTag());
        if (needSetOwner) {
            playerView.showControls();
            if (playerView.isPlaying()) {
                ExposureHelper.stop(playerView);
                playerView.resetPlayer();
            }
        }
        tvCount.setTag(model);
        playerView.setTag(model);
        PostVideoClickListener cardPostVideoListener = new PostVideoClickListener(this,
                type, helper, model, context);

        if (type == 9) {
            tvTag.setVisibility(View.GONE);
        } else {
            tvTag.setVisibility(View.VISIBLE);
            ViewUtils.setText(tvTag, model.getDisplayName());
        }
        ViewUtils.setText(tvText, model.getReferTitle());
        // imgUrl is empty here. With both candidates empty, matchesUrl returns false, so
        // isSameVideo is false and the preview reset and cache removal below happen on every call.
        String imgUrl = "";
        if (needSetOwner || !isSameVideo(playerView, imgUrl, "")) {
            playerView.setPreviewImageResource(2131231085);
            playerView.resetPlayer();
            loadedUrls.remove(playerView.hashCode());
        }

        ViewUtils.setOnClickListener(cardPostVideoListener, new View[]{videoInteractArea});

        // Position name handed to the player. For example, type 9 at objPos 3 gives
        // "item_post_video_no_game_3", and any other type gives "item_post_video_3".
        String cardPostId = "item_post_video"+ (type == 9 ? "_no_game" : "") + "_"+ "" + objPos;

        if (model.getCommentCount() == -1 || TextUtils.isEmpty("")) {
            // Fetches the post. createVideoDetailCallback then updates the counts and extracts the
            // video URL from the post's documents to start playback.
            commentLoader.loadPost(model.getDocId(), model.getReviewId(),
                    objPos, createVideoDetailCallback(model, playerView, callback, cardPostVideoListener, imgUrl, "", null, cardPostId));
        } else if (needSetOwner || !isSameVideo(playerView, imgUrl, "")) {
            playerView.setPreviewImageResource(2131231085);
            playerView.resetPlayer();
            playVideo(null, model, playerView, imgUrl, cardPostVideoListener, "", cardPostId);
        }
        return null;
    }

    /**
     * Element 4 of DocumentParser.parse's result is the URL that createVideoDetailCallback plays.
     */
    public final String extractVideoUrl(DocumentBlock block) {
        return DocumentParser.parse(block)[4];
    }

    /**
     * Element 1 of the same result is used by bindArticle as the cover image URL when the model
     * has none.
     */
    public final String extractCoverUrl(DocumentBlock block) {
        return DocumentParser.parse(block)[1];
    }

    /**
     * Binds a game video card synchronously and returns null.
     */
    public final Runnable bindGameVideo(final Context context, final Recommend model, final BaseViewHolder helper, final int type) {
        final String posFlattening = "item_game_video" + PositionFormatter.buildSuffix("", this, helper);

        final InstallButton btn = helper.getView(2131296517);
        final TextView tvName = helper.getView(2131296473);
        final TextView tvScore = helper.getView(2131296474);
        final TextView tvDesc = helper.getView(2131296482);
        final ImageView imgIcon = helper.getView(2131296466);
        final View videoInteractArea = helper.getView(2131296463);
        final YouTubePlayerView playerView = helper.getView(2131296317);

        // Unlike post video cards, a recycled player here is always stopped and reset, whether it
        // is playing or not.
        boolean needSetOwner = !Objects.equals(model, playerView.getTag());
        if (needSetOwner) {
            playerView.showControls();
            ExposureHelper.stop(playerView);
            playerView.resetPlayer();
        }
        playerView.setTag(model);
        // The video area opens game details, in the same way as the image card.
        View.OnClickListener videoListener = v -> {
                RefEventTracker.trackClick(fragment.getRefBase(), posFlattening, model);
                ClickHistory.record(model);
                GameDetailActivity.start(context, model.getGameId(), RefEventTracker.createRef(fragment.getRefBase(), posFlattening, "games_details"));
        };
        String imgUrl = model.getFullBackgroundUrl();
        // Taken from ExposureHelper.extractUrl applied to the model's video field.
        String videoUrl = ExposureHelper.extractUrl(model.getVideo());
        if (needSetOwner || !isSameVideo(playerView, imgUrl, videoUrl)) {
            playerView.setPreviewImageResource(2131231085);
            playerView.resetPlayer();
            loadedUrls.remove(playerView.hashCode());
        }
        // An icon URL that was already requested once loads straight away. Otherwise the fixed
        // drawable shows first, and the block further down starts the load and records the URL.
        if (loadedIconUrls.contains(model.getFullIconUrl())) {
            ImageLoader.loadIcon(imgIcon, model.getThumbnailUrlPrefix(), model.getIcon(), 2131165432);
        } else {
            imgIcon.setImageResource(2131231085);
        }

        ViewUtils.setOnClickListener(videoListener, new View[]{videoInteractArea});

        ViewUtils.setText(tvName, model.getDisplayName());
        ViewUtils.setText(tvScore, model.getScoreText());
        ViewUtils.setText(tvDesc, model.getDescriptionOrCategoryName());
        // Playback starts only for a new owner or a changed URL. playVideo posts the real work to
        // the player, and tryPlayVideo rechecks ownership and the cache at that point.
        if (needSetOwner || !isSameVideo(playerView, imgUrl, videoUrl)) {
            playVideo(null, model, playerView, imgUrl, videoListener, videoUrl, posFlattening);
        }
        // Caches the background URL for this player; isSameVideo compares against it on the next
        // bind.
        loadedUrls.put(playerView.hashCode(), imgUrl);
        // Load icon image
        if (loadedIconUrls.contains(model.getFullIconUrl()) == false) {
            ImageLoader.loadIcon(imgIcon, model.getThumbnailUrlPrefix(), model.getIcon(), 2131165432);
            loadedIconUrls.add(model.getFullIconUrl());
        }
        // Icon kept so onDestroy can release it.
        imageViews.put(imgIcon.hashCode(), imgIcon);
        btn.setTrackInfo(fragment.getRefBase(), posFlattening, model);
        exposureTracker.bind(btn, model, fragment.getRefBase(), posFlattening, model);
        return null;
    }

    public final boolean isSameVideo(YouTubePlayerView playerView, String imgUrl, String videoUrl) {
        // Looks up the player's cached URL by its hashCode and compares it with the candidates
        // through matchesUrl.
        return matchesUrl(loadedUrls.get(playerView.hashCode()), imgUrl, videoUrl);
    }

    /**
     * True only when at least one candidate is non-empty and the cached value equals videoUrl, or
     * equals a non-empty imgUrl. For example, cached "a.jpg" with imgUrl "a.jpg" and videoUrl "v"
     * gives true, while two empty candidates give false whatever is cached. Objects.equals treats
     * two nulls as equal, so with a non-empty imgUrl, a null videoUrl matches a missing cache
     * entry.
     */
    public static boolean matchesUrl(String loadedUrl, String imgUrl, String videoUrl) {
        if (TextUtils.isEmpty(imgUrl) == false || TextUtils.isEmpty(videoUrl) == false) {
            if (Objects.equals(loadedUrl, videoUrl)
                    || (TextUtils.isEmpty(imgUrl) == false && Objects.equals(loadedUrl, imgUrl))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Binds an article card synchronously and returns null. A missing cover is fetched and applied
     * later.
     */
    public final Runnable bindArticle(final Context context, final Recommend model, final BaseViewHolder helper, final int type, final int position) {
        final String posFlattening = "item_article_image" + PositionFormatter.buildSuffix("", this, helper);
        final ViewGroup videoCard = helper.getView(2131296675);
        // Card height is 70% of the screen width minus both side margins. For example, 1080 px
        // wide with 40 px margins gives (1080 − 80) × 0.7 = 700 px.
        int margin = mContext.getResources().getDimensionPixelOffset(2131165355);
        ViewGroup.LayoutParams videoCardLayoutParams = videoCard.getLayoutParams();
        videoCardLayoutParams.height = (int) ((ScreenUtils.getScreenWidth(mContext) - margin * 2.0f) * 0.7f);
        videoCard.setLayoutParams(videoCardLayoutParams);

        final TextView tvSubtitle = helper.getView(2131296639);
        final TextView tvTitle = helper.getView(2131296473);
        final TextView tvDesc = helper.getView(2131296482);
        final TextView tvScore = helper.getView(2131296474);
        final ImageView imgIcon = helper.getView(2131296466);
        final ImageView videoImage = helper.getView(2131296317);
        final InstallButton btn = helper.getView(2131296517);

        ViewUtils.setText(tvTitle, model.getDisplayName());
        ViewUtils.setText(tvScore, model.getScoreText());
        ViewUtils.setText(tvDesc, model.getDescriptionOrCategoryName());
        // The subtitle is made visible only when TimeFormatter yields text for the online time.
        String subTitleText = TimeFormatter.format(mContext, model.getOnlineTime());
        if (!TextUtils.isEmpty(subTitleText)) {
            tvSubtitle.setVisibility(View.VISIBLE);
            ViewUtils.setText(tvSubtitle, subTitleText);
        }
        String cardFontColor = model.getCardFontColor();
        // Same colour rule as bindPostCard, applied to the description and title only.
        if (PatternHelper.matches("^#([fF]{6}|[fF]{8})$", cardFontColor) || !PatternHelper.isColor(cardFontColor)) {
            ViewUtils.setTextColorRes(tvDesc, context, 2131099792);
            ViewUtils.setTextColorRes(tvTitle, context, 2131099827);
        } else {
            ViewUtils.setTextColor(tvDesc, cardFontColor);
            ViewUtils.setTextColor(tvTitle, cardFontColor);
        }
        // The model tag on the cover lets the asynchronous cover load check that it still owns the
        // view.
        videoImage.setTag(2131296495, model);
        if (loadedIconUrls.contains(model.getFullIconUrl())) {
            ImageLoader.loadIcon(imgIcon, model.getThumbnailUrlPrefix(), model.getIcon(), 2131165432);
        } else {
            imgIcon.setImageResource(2131231085);
        }

        // An actionType of "1" opens the article by refer id with a "games_article" ref. Any other
        // value opens game details.
        View.OnClickListener articleListener = v -> {
            RefEventTracker.trackClick(fragment.getRefBase(), posFlattening, model);
            ClickHistory.record(model);
            if ("1".equals(model.getActionType())) {
                ArticleActivity.start(context, model.getReferId(), RefEventTracker.createRef(fragment.getRefBase(), posFlattening, "games_article"));
            } else {
                GameDetailActivity.start(context, model.getGameId(), RefEventTracker.createRef(fragment.getRefBase(), posFlattening, "games_details"));
            }
        };
        ViewUtils.setOnClickListener(articleListener, new View[]{tvDesc, tvTitle, tvSubtitle, imgIcon, videoImage});

        // With no cover on the model, this fetches the article, parses its content on a background
        // thread through provider, then posts back to the main thread to apply the result.
        // Articles with null content are ignored.
        if (TextUtils.isEmpty(model.getCoverPicUrl())) {
            commentLoader.loadArticle(model.getReferId(), article -> {
                if (article.getContent() == null) return;
                provider.runInBackground(() -> {
                    String imgUrl = extractCoverUrl(article.getContent());
                    provider.post(() -> {
                        // The URL is stored on the model even if the view was recycled meanwhile,
                        // so the next bind loads it directly. The image itself is loaded only
                        // while the view's tag still holds this model.
                        model.setCoverPicUrl(imgUrl);
                        if (Objects.equals(videoImage.getTag(2131296495), model) == false) return;
                        ImageLoader.loadWithTransform(videoImage, imgUrl, R.dimen.dp_10 , new CoverTransformation());
                    });
                });
            });
        } else {
            ImageLoader.loadWithTransform(videoImage, model.getCoverPicUrl(), R.dimen.dp_10 , new CoverTransformation());
        }

        if (loadedIconUrls.contains(model.getFullIconUrl()) == false) {
            ImageLoader.loadIcon(imgIcon, model.getThumbnailUrlPrefix(), model.getIcon(), 2131165432);
            loadedIconUrls.add(model.getFullIconUrl());
        }
        imageViews.put(imgIcon.hashCode(), imgIcon);
        btn.setTrackInfo(fragment.getRefBase(), posFlattening, model);
        exposureTracker.bind(btn, model, fragment.getRefBase(), posFlattening, model);
        return null;
    }

    /**
     * Spacing and title are set at once. The returned Runnable builds the nested list and may be
     * deferred by runWhenVisible.
     */
    public final Runnable bindGameAlbum(Recommend model, BaseViewHolder helper) {
        AlbumHorizontalRecyclerView albumRecyclerView = helper.getView(2131296472);
        int hMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_4);
        RecyclerViewUtils.setSpacing(albumRecyclerView, hMargin, hMargin, 0, 0);
        ViewUtils.setText(helper.getView(2131296301), model.getReferTitle());
        albumRecyclerView.setExposedSiteStr("es_album_horizontal");
        return () -> {
            // Resets the RecyclerView, then installs a fresh horizontal layout manager and a new
            // GameAlbumAdapter. The position prefix is the data index plus "_", for example "3_".
            RecyclerViewUtils.reset(albumRecyclerView);
            albumRecyclerView.setLayoutManager(new BaseLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            GameAlbumAdapter adp = new GameAlbumAdapter(provider, model.getGames(), fragment.getRefBase(), helper.getLayoutPosition() - getHeaderLayoutCount() + "_");
            albumRecyclerView.setPadding(0,0,0,0);
            adp.setItemSpacing(DensityUtil.dp2px(mContext, 11.0f));
            albumRecyclerView.setAdapter(adp);
        };
    }

    /**
     * Offsets and title are set immediately. The returned Runnable builds the forum list and may
     * be deferred.
     */
    public final Runnable bindForumAlbum(final Context context, Recommend model, BaseViewHolder helper) {
        AlbumHorizontalRecyclerView albumRecyclerView = helper.getView(2131296300);
        int hMargin = context.getResources().getDimensionPixelOffset(2131165355);
        int startMargin = context.getResources().getDimensionPixelOffset(2131165355);
        int endMargin = context.getResources().getDimensionPixelOffset(2131165352) / 2;
        // The first item gets hMargin on the left and endMargin on the right, the last item gets
        // endMargin on the left and startMargin on the right, and the others get endMargin on both
        // sides. With dimensions of 16 and 8 px, endMargin is 4, so first is (16, 4), middle is
        // (4, 4) and last is (4, 16), and neighbours end up 8 px apart. A single item takes the
        // first-item branch.
        RecyclerViewUtils.setItemDecoration(albumRecyclerView, new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.left = hMargin;
                    outRect.right = endMargin;
                } else if (parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1) {
                    outRect.left = endMargin;
                    outRect.right = startMargin;
                } else {
                    outRect.left = outRect.right = endMargin;
                }
            }
        });
        ViewUtils.setText(helper.getView(2131296301), model.getReferTitle());
        return () -> {
            // Skipped when the fragment has no valid activity or the model has no forums. In that
            // case the list keeps whatever it showed before.
            if (this.fragment == null || this.fragment.getActivity() == null || ActivityUtils.isInvalid(this.fragment.getActivity())) return;
            List forums = model.getForums();
            if (forums == null || forums.size() == 0) return;
            RecyclerViewUtils.reset(albumRecyclerView);
            albumRecyclerView.setLayoutManager(new BaseLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            ForumAlbumAdapter adp = new ForumAlbumAdapter(forums, this, albumRecyclerView, this.fragment.getRefBase(), helper.getLayoutPosition() - getHeaderLayoutCount() + "_");
            albumRecyclerView.setAdapter(adp);
            // PagerSnapHelper.attachToRecyclerView throws when the RecyclerView already has a
            // different fling listener. The helper is therefore attached only the first time this
            // view gets one.
            if (albumRecyclerView.getOnFlingListener() == null) {
                PagerSnapHelper snapHelper = new PagerSnapHelper();
                snapHelper.attachToRecyclerView(albumRecyclerView);
            }
        };
    }

    /**
     * The title and, for rank types, the extra view's click are set at once. The pager adapter is
     * built in the returned Runnable.
     */
    public final Runnable bindGameRankPager(Recommend model, BaseViewHolder helper) {
        ViewPager viewPager = helper.getView(2131296849);
        ViewUtils.setText(helper.getView(R.id.title), model.getReferTitle());

        // Local (11) and global (12) rank cards show an extra view. It opens MultiRankFragment
        // with the category id, an initial tab string chosen per type, and a ref named after the
        // card type.
        if (model.getItemType() == 11 || model.getItemType() == 12) {
            helper.getView(2131296524).setVisibility(View.VISIBLE);
            helper.getView(2131296524).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("categoryId", model.getReferId());

                    RefBase local_web_title = null;
                    if (model.getItemType() == 11){
                        bundle.putString("initTab", AppContext.getString(2131624176));
                        local_web_title = RefEventTracker.createRef(fragment.getRefBase(), "item_album_vertical_rank_local" + PositionFormatter.buildSuffix("", FeatureAdapter.this, helper),"games_rankings_Russia_" + model.getReferId());

                    } else if (model.getItemType() == 12){
                        bundle.putString("initTab", AppContext.getString(2131624175));
                        local_web_title = RefEventTracker.createRef(fragment.getRefBase(), "item_album_vertical_rank_global" + PositionFormatter.buildSuffix("", FeatureAdapter.this, helper),"games_rankings_Global_" + model.getReferId());

                    }
                    FragmentContainerActivity.start(fragment.getActivity(), local_web_title, model.getCategoryName(), null, null,MultiRankFragment.class,bundle);
                }
            });
        }


        return () -> {
            // Skipped when the fragment has no valid activity. Otherwise a new RankPagerAdapter is
            // built on each run with the item type and position prefix.
            if (this.fragment == null || this.fragment.getActivity() == null || ActivityUtils.isInvalid(this.fragment.getActivity())) return;
            RankPagerAdapter adp = new RankPagerAdapter(provider, fragment.getContext(), model.getGames(), commentLoader,model.getItemType(),fragment.getRefBase(),helper.getLayoutPosition() - getHeaderLayoutCount() + "_");
            viewPager.setAdapter(adp);
            // With more than three games, the pager gets one offscreen page, padding that does not
            // clip, and a right padding of 62 dp for rank types 11 and 12 or 32 dp otherwise, so
            // part of the next page shows. Three or fewer games get only 15 dp of right padding.
            if (model.getGames().size() > 3) {
                viewPager.setOffscreenPageLimit(1);
                viewPager.setClipToPadding(false);
                if (model.getItemType() == 11 || model.getItemType() == 12) {
                    viewPager.setPadding(0, 0, DensityUtil.dp2px(mContext, 62f), 0);
                } else {
                    viewPager.setPadding(0, 0, DensityUtil.dp2px(mContext, 32f), 0);
                }
                viewPager.setPageMargin(0);
            } else {
                viewPager.setPadding(0, 0, DensityUtil.dp2px(mContext, 15f), 0);
            }
        };
    }

    /**
     * Binds synchronously and returns null.
     */
    public Runnable bindZones(BaseViewHolder helper, Recommend model) {
        List<Zone> zones = model.getZones();
        // Four or more zones fill the four fixed slots from the first four zones and show the
        // second row's containers. Two or three zones fill the first two slots and hide those
        // containers. A null list or fewer than two zones binds nothing. Zones beyond the slots
        // used are not shown.
        if (zones != null && zones.size() >= 4) {
            TextView tvTitle = helper.getView(R.id.title);
            tvTitle.setText(model.getReferTitle());

            helper.getView(2131296329).setVisibility(View.VISIBLE);
            helper.getView(2131296330).setVisibility(View.VISIBLE);
            bindZone(helper, model, zones.get(0), 2131296826, 2131296525, 0);
            bindZone(helper, model, zones.get(1), 2131296827, 2131296526, 1);
            bindZone(helper, model, zones.get(2), 2131296828, 2131296527, 2);
            bindZone(helper, model, zones.get(3), 2131296829, 2131296528, 3);
        } else if (zones != null && zones.size() >= 2) {
            TextView tvTitle = helper.getView(R.id.title);
            tvTitle.setText(model.getReferTitle());
            // 显示两列的活动
            bindZone(helper, model, zones.get(0), 2131296826, 2131296525, 0);
            bindZone(helper, model, zones.get(1), 2131296827, 2131296526, 1);
            // 隐藏两个zone
            helper.getView(2131296329).setVisibility(View.GONE);
            helper.getView(2131296330).setVisibility(View.GONE);

        }
        return null;
    }
    /**
     * The icon URL is the model's URL prefix joined directly to the zone's icon path.
     */
    public final void bindZone(BaseViewHolder helper, Recommend model, final Zone zone, int titleResId, int iconResId, int position) {
        ((TextView) helper.getView(titleResId)).setText(zone.getName());
        ImageView iconView = helper.getView(iconResId);
        ImageLoader.loadRoundedUrl(iconView, model.getUrlPrefix() + zone.getIcon(), R.dimen.dp_10);
        ViewUtils.setOnClickListener(v -> {
            // position is the zone's slot index (0–3), appended to both the tracked and the
            // destination position names.
            String posFlattening = "item_zones" + PositionFormatter.buildSuffix("", this, helper) + "_" + position;
            RefEventTracker.trackClick(fragment.getRefBase(), posFlattening, model);
            // Tracking happens before the activity check, so a click on a finishing activity is
            // still recorded.
            if (fragment.getActivity() == null || ((AppActivity) fragment.getActivity()).isFinishingOrDestroyed()) {
                return;
            }
            String posFlatteningDest = "games_zone" + PositionFormatter.buildSuffix("", this, helper) + "_" + position;
            String refs = RefEventTracker.joinRefs(fragment.getRefBase().getRefs(), fragment.getRefBase().getRef());
            String posChain = RefEventTracker.appendPosChain(fragment.getRefBase().getPosChain(), posFlattening);
            // The separator is "&" when the zone URL already has "?", and "?" otherwise. For
            // example, "x?a=1" becomes "x?a=1&name=…", while "x" becomes "x?name=…".
            String fix = zone.getUrl().contains("?") ? "&" : "?";
            String url = zone.getUrl() + fix
                    + "name=" + zone.getName()
                    + "&color=" + zone.getColor()
                    + "&textColorType=" + zone.getTextColorType()
                    + "&ref=" + posFlatteningDest
                    + "&refs=" + refs
                    + "&posChain=" + posChain
                    + "&back=false";
            DeepLinkUtils.open(fragment.getContext(), url, null);
        }, new View[]{iconView});
    }
    public Runnable bindBanner(BaseViewHolder helper, Recommend model) {
        // The position prefix is just the data index and "_", for example "2_". The page index is
        // appended on each page selection.
        String posFlattening = helper.getLayoutPosition() - getHeaderLayoutCount() + "_";

        final RelativeLayout videoCard = helper.getView(2131296675);
        // Same card height rule as bindArticle: 70% of the screen width minus both margins.
        int margin = mContext.getResources().getDimensionPixelOffset(2131165355);
        ViewGroup.LayoutParams videoCardLayoutParams = videoCard.getLayoutParams();
        videoCardLayoutParams.height = (int) ((ScreenUtils.getScreenWidth(mContext) - margin * 2.0f) * 0.7f);
        videoCard.setLayoutParams(videoCardLayoutParams);

        Banner banner = helper.getView(2131296321);
        // 需要设置config
        bannerConfig.setProvider(provider);
        bannerConfig.setUrlPrefix(model.getThumbnailUrlPrefix());
        bannerConfig.setRefBase(fragment.getRefBase());
        bannerConfig.setPositionPrefix(posFlattening);
        banner.setImageLoader(bannerConfig);
        RelativeLayout.LayoutParams layoutParams = banner.getViewPagerLayoutParams();
        // A banner with no pager params yet gets new params sized from its current width and
        // height. Both cases then get side margins equal to the card margin.
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(banner.getWidth(), banner.getHeight());
        }
        layoutParams.setMargins(margin, 0, margin, 0);
        banner.setPagerLayoutParams(layoutParams);
        final List<Rotation> d = model.getRotations();
        banner.setImages(d);
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Each page selection records an exposure for that rotation. For example, page 1
                // of the card at index 2 is logged as "item_rotations_inner_2_1".
                RefEventTracker.trackExposure(fragment.getRefBase(), "item_rotations_inner_" + posFlattening + i, d.get(i));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        banner.start();
        // The started banner is handed to FeatureFragment when that is the host fragment.
        if (fragment instanceof FeatureFragment) {
            FeatureFragment featureFragment = (FeatureFragment) fragment;
            featureFragment.addBanner(banner);
        }
        return null;
    }

    /**
     * Spacing uses the same start and end margin with a separate middle gap. The returned Runnable
     * builds a PostAlbumAdapter over the model's rotations.
     */
    public final Runnable bindRotationPager(final Context context, final Recommend model, final BaseViewHolder helper) {
        AlbumHorizontalRecyclerView albumRecyclerView = helper.getView(2131296300);
        int startMargin = context.getResources().getDimensionPixelOffset(2131165355);
        int endMargin = context.getResources().getDimensionPixelOffset(2131165355);
        int middleMargin = context.getResources().getDimensionPixelOffset(2131165352);
        RecyclerViewUtils.setSpacing(albumRecyclerView, startMargin, endMargin, middleMargin, 0);
        ViewUtils.setText(helper.getView(2131296301), model.getReferTitle());
        return () -> {
            // Skipped when the fragment has no valid activity or there are no rotations.
            if (this.fragment == null || this.fragment.getActivity() == null || ActivityUtils.isInvalid(this.fragment.getActivity()))
                return;
            List<Rotation> rotations = model.getRotations();
            if (rotations == null || rotations.size() == 0) return;
            RecyclerViewUtils.reset(albumRecyclerView);
            albumRecyclerView.setLayoutManager(new BaseLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            PostAlbumAdapter adp = new PostAlbumAdapter(rotations, this, albumRecyclerView,
                    this.fragment.getRefBase(), helper.getLayoutPosition() - getHeaderLayoutCount() + "_",
                    model.getThumbnailUrlPrefix());
            albumRecyclerView.setAdapter(adp);
        };
    }

    /**
     * Same layout and guards as bindRotationPager, but the list is filled by a CardEntryAdapter.
     */
    public final Runnable bindRotationAlbum(final Context context, final Recommend model, final BaseViewHolder helper) {
        AlbumHorizontalRecyclerView albumRecyclerView = helper.getView(2131296300);
        int startMargin = context.getResources().getDimensionPixelOffset(2131165355);
        int endMargin = context.getResources().getDimensionPixelOffset(2131165355);
        int middleMargin = context.getResources().getDimensionPixelOffset(2131165352);
        RecyclerViewUtils.setSpacing(albumRecyclerView, startMargin, endMargin, middleMargin, 0);
        ViewUtils.setText(helper.getView(2131296301), model.getReferTitle());
        return () -> {
            if (this.fragment == null || this.fragment.getActivity() == null || ActivityUtils.isInvalid(this.fragment.getActivity()))
                return;
            List<Rotation> rotations = model.getRotations();
            if (rotations == null || rotations.size() == 0) return;
            RecyclerViewUtils.reset(albumRecyclerView);
            albumRecyclerView.setLayoutManager(new BaseLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            CardEntryAdapter adp = new CardEntryAdapter(rotations, this, this.fragment.getRefBase(), helper.getLayoutPosition() - getHeaderLayoutCount() + "_", model.getThumbnailUrlPrefix());
            albumRecyclerView.setAdapter(adp);
        };
    }

    /**
     * All three spacing values come from one dimension. The hot-query list has no empty-data
     * check, because HotQueryAdapter receives the whole model.
     */
    public final Runnable bindHotQuery(final Context context, final Recommend model, final BaseViewHolder helper) {
        AlbumHorizontalRecyclerView albumRecyclerView = helper.getView(2131296300);
        int startMargin = context.getResources().getDimensionPixelOffset(2131165355);
        int endMargin = context.getResources().getDimensionPixelOffset(2131165355);
        int middleMargin = context.getResources().getDimensionPixelOffset(2131165355);
        RecyclerViewUtils.setSpacing(albumRecyclerView, startMargin, endMargin, middleMargin, 0);
        ViewUtils.setText(helper.getView(2131296301), model.getReferTitle());
        return () -> {
            if (this.fragment == null || this.fragment.getActivity() == null || ActivityUtils.isInvalid(this.fragment.getActivity()))
                return;
            RecyclerViewUtils.reset(albumRecyclerView);
            albumRecyclerView.setLayoutManager(new BaseLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            HotQueryAdapter adp = new HotQueryAdapter(this.fragment.getContext(), model, this.fragment.getRefBase(), helper.getLayoutPosition() - getHeaderLayoutCount() + "_");
            albumRecyclerView.setAdapter(adp);
        };
    }

    /**
     * Marks the task as shown by its identifier every time the card is actually bound. The model
     * must carry a NewUserTaskInfo.
     */
    public final Runnable bindNewUserTask(final Context context, final Recommend model, final BaseViewHolder helper) {
        final String refFlattening = "item_card_entry_single" + PositionFormatter.buildSuffix("",this, helper);
        NewUserTaskInfo newUserTaskInfo = model.getNewUserTaskInfo();
        NewUserTaskManager.getInstance().markShown(newUserTaskInfo.getIdentifier());
        final ImageView icon = helper.getView(2131296350);
        ImageLoader.loadRounded(icon, model.getThumbnailUrlPrefix(), newUserTaskInfo.getActivityBackground(), R.dimen.dp_10);
        ViewUtils.setOnClickListener(v->{
            // This click is tracked without the model; the activity URL is opened through
            // DeepLinkUtils with a "new_user_task" ref.
            RefEventTracker.trackClick(fragment.getRefBase(),refFlattening);
            DeepLinkUtils.open(context, model.getNewUserTaskInfo().getActivityUrl(), RefEventTracker.createRef(fragment.getRefBase(), refFlattening, "new_user_task"));
        }, new View[]{icon});
        return null;
    }

    /**
     * Builds two linked updaters for one card. The Long callback it returns is used by the bind
     * methods, and the IPostVolatile one is stored for outside updates.
     */
    public final VolatileBinder<Long> registerPageViewCallback(Recommend model, TextView tvCount) {
        VolatileBinder<Long> callback = views -> {
            // Writes the formatted count only while tvCount is still tagged with this model and
            // the value is not negative.
            if (Objects.equals(tvCount.getTag(), model) && views >= 0) {
                String pageViewStr = CountFormatter.format(mContext, views);
                ViewUtils.setText(tvCount, pageViewStr);
            }
        };
        // Parses getView() as a long, stores it on the model and forwards it. A value that fails
        // to parse is dropped silently, leaving the shown count unchanged.
        VolatileBinder<IPostVolatile> volatileCallback = volatile_ -> {
                try {
                    String pageViewStr = volatile_.getView();
                    long view = Long.parseLong(pageViewStr);
                    model.setPageView(view);
                    callback.accept(view);
                } catch (Exception e) {
                }
        };
        // Keyed by review id, so a later card with the same id replaces this entry, and callers of
        // getPostVolatileCallbacks reach only the newest card.
        postVolatileCallbacks.put(model.getReviewId(), volatileCallback);
        return callback;
    }

    /**
     * Stores the fetched comment count, replacing the -1 marker, then stores and shows the view
     * count when a page-view callback was given.
     */
    public final VolatileBinder<Post> createCommentCallback(final Context context, final Recommend model, final VolatileBinder<Long> pageViewCallback) {
        return post -> {
            model.setCommentCount(post.getCount());
            if (pageViewCallback != null) {
                model.setPageView(post.getViewNum());
                pageViewCallback.accept(post.getViewNum());
            }
        };
    }

    /**
     * Used by the post video binders. It updates the counts first, then resolves the video URL
     * from the post's documents and starts playback.
     */
    public final VolatileBinder<Post> createVideoDetailCallback(final Recommend model, final YouTubePlayerView playerView, final VolatileBinder<Long> pageViewCallback,
                                              final View.OnClickListener videoListener, final String imgUrl, final String videoUrl,
                                              ForumListener callback, final String posFlattening) {
        return post -> {
            model.setCommentCount(post.getCount());
            if (pageViewCallback != null) {
                model.setPageView(post.getViewNum());
                pageViewCallback.accept(post.getViewNum());
            }
            // Posts without documents update the counts only; no video is started.
            if (post.getDocuments() == null) return;
            // Document parsing runs on provider's background thread, and the result is posted back
            // before the player is touched.
            provider.runInBackground(() -> {
                String videoUrlFromContent = extractVideoUrl(post.getDocuments());
                provider.post(() -> {
                    // Drops the result if the player has been rebound to another model in the
                    // meantime.
                    if (Objects.equals(playerView.getTag(), model) == false) return;
                    model.setVideo(videoUrlFromContent);
                    // A non-empty videoUrl argument wins. Otherwise the URL extracted from the
                    // content passes through ExposureHelper.extractUrl.
                    String vUrl = TextUtils.isEmpty(videoUrl) ? ExposureHelper.extractUrl(videoUrlFromContent) : videoUrl;
                    if (!isSameVideo(playerView, imgUrl, videoUrl)) {
                        playVideo(callback, model, playerView, "", videoListener, vUrl, posFlattening);
                    }
                });
            });
        };
    }

    public void onPostClick(int type, String fixId, BaseViewHolder helper, Recommend model, Context context, View v) {
        // Prefix chosen by card type: 2, 8 or 15. Any other type leaves only the suffix from
        // PositionFormatter.
        StringBuilder posFlatteningBuilder = new StringBuilder();
        switch (type) {
            case 2:
                posFlatteningBuilder.append("item_post_image");
                break;
            case 8:
                posFlatteningBuilder.append("item_post_image_no_game");
                break;
            case 15:
                posFlatteningBuilder.append("item_album_post_no_game_inner");
                break;
        }
        posFlatteningBuilder.append(PositionFormatter.buildSuffix(fixId, this, helper));
        String posFlattening = posFlatteningBuilder.toString();
        RefEventTracker.trackClick(fragment.getRefBase(), posFlattening, model);
        ClickHistory.record(model);
        // Stops after tracking when the activity is gone. Otherwise PostDetailActivity opens for a
        // result under request code 93.
        if (fragment.getActivity() == null || ((AppActivity)fragment.getActivity()).isFinishingOrDestroyed()) return;
        Intent intent = PostDetailActivity.createIntent(context, model.getReviewId(), model.getDocId(),
                RefEventTracker.createRef(fragment.getRefBase(), posFlattening, "games_topic"));
        fragment.startActivityForResult(intent, 93);
    }

    public Runnable bindRotation(final Context context, final Rotation rotation, final BaseViewHolder helper, final int type,
                                 final String posFlattening, final String urlPrefix) {
        // imageType 1 gives 51% of the screen width and aspect ratio 0.6, and any other value
        // gives 37% and 1.3. For example, on 1080 px the widths are 550 and 399 px after
        // truncation.
        int imageType = rotation.getImageType();
        float widthRatio = imageType == 1 ? 0.51f : 0.37f;
        float aspectRatio = imageType == 1 ? 0.6f : 1.3f;
        ViewGroup.LayoutParams lp = helper.itemView.getLayoutParams();
        lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * widthRatio);
        helper.itemView.setLayoutParams(lp);
        AspectRatioImageView imgCover = helper.getView(2131296317);
        imgCover.setAspectRatio(aspectRatio);
        imgCover.setTag(2131296495, rotation);
        ViewUtils.setOnClickListener(v -> {
            RefEventTracker.trackClick(fragment.getRefBase(), posFlattening, rotation);
            ClickHistory.record(rotation);
            if (fragment.getActivity() != null && !((AppActivity) fragment.getActivity()).isFinishingOrDestroyed()) {
                RefBase refBase = RefEventTracker.createRef(fragment.getRefBase(), posFlattening, "games_album");
                // Deep link to the album detail page carrying the refer id, text colour type,
                // background colour and title. The refBase travels as an extra.
                String url = "games://com.xiaomi.glgm/main?page=AlbumDetail&id=" + rotation.getReferId()
                        + "&textColorType=" + rotation.getTextColorType() + "&color=" + rotation.getBgColor() + "&name="
                        + rotation.getReferTitle();
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                intent.putExtra("refBase", refBase);
                // IntentExtras.copyQuery is applied to the intent before MainActivity.openAlbum
                // opens it.
                IntentExtras.copyQuery(intent);
                MainActivity.openAlbum(fragment.getContext(), intent);
            }
        }, new View[]{imgCover});
        ImageLoader.loadRounded(imgCover, urlPrefix, rotation.getImageURL(), R.dimen.dp_10);
        return null;
    }

    public Runnable bindGameVideoCard(final Context context, final Recommend model, final BaseViewHolder helper,
                                      final ForumListener callback, final String posFlattening) {
        ViewGroup.LayoutParams lp = helper.itemView.getLayoutParams();
        // Card width is the screen width minus one dimension resource.
        lp.width = ScreenUtils.getScreenWidth(context) - context.getResources().getDimensionPixelOffset(2131165436);
        helper.itemView.setLayoutParams(lp);
        final InstallButton btn = helper.getView(2131296517);
        final TextView tvName = helper.getView(2131296473);
        final TextView tvScore = helper.getView(2131296474);
        final TextView tvDesc = helper.getView(2131296482);
        final ImageView imgIcon = helper.getView(2131296466);
        final View videoInteractArea = helper.getView(2131296463);
        final YouTubePlayerView playerView = helper.getView(2131296317);

        boolean needSetOwner = !Objects.equals(model, playerView.getTag());
        if (needSetOwner) {
            playerView.showControls();
            ExposureHelper.stop(playerView);
            playerView.resetPlayer();
        }
        playerView.setTag(model);
        View.OnClickListener videoListener = v -> {
            RefEventTracker.trackClick(fragment.getRefBase(), posFlattening, model);
            ClickHistory.record(model);
            GameDetailActivity.start(context, model.getGameId(), RefEventTracker.createRef(fragment.getRefBase(), posFlattening, "games_details"));
        };
        String imgUrl = model.getFullBackgroundUrl();
        String videoUrl = ExposureHelper.extractUrl(model.getVideo());
        if (needSetOwner || !isSameVideo(playerView, imgUrl, videoUrl)) {
            playerView.setPreviewImageResource(2131231085);
            playerView.resetPlayer();
            loadedUrls.remove(playerView.hashCode());
        }
        if (loadedIconUrls.contains(model.getFullIconUrl())) {
            ImageLoader.loadIcon(imgIcon, model.getThumbnailUrlPrefix(), model.getIcon(), 2131165432);
        } else {
            imgIcon.setImageResource(2131231085);
        }

        ViewUtils.setOnClickListener(videoListener, new View[]{videoInteractArea});

        ViewUtils.setText(tvName, model.getDisplayName());
        ViewUtils.setText(tvScore, model.getScoreText());
        ViewUtils.setText(tvDesc, model.getDescriptionOrCategoryName());
        if (needSetOwner || !isSameVideo(playerView, imgUrl, videoUrl)) {
            // Passes false for autoplay, which tryPlayVideo treats as noDelay false, so these
            // cards never request autoplay.
            playVideoAutoplay(callback, model, playerView, imgUrl, videoListener, videoUrl, posFlattening, false);
        }
        loadedUrls.put(playerView.hashCode(), imgUrl);
        // Load icon image
        if (loadedIconUrls.contains(model.getFullIconUrl()) == false) {
            ImageLoader.loadIcon(imgIcon, model.getThumbnailUrlPrefix(), model.getIcon(), 2131165432);
            loadedIconUrls.add(model.getFullIconUrl());
        }
        imageViews.put(imgIcon.hashCode(), imgIcon);
        btn.setTrackInfo(fragment.getRefBase(), posFlattening, model);
        ClickHistory.record(model);
        exposureTracker.bind(btn, model, fragment.getRefBase(), posFlattening, model);
        return null;
    }

    public void onPostVideoClick(int type, BaseViewHolder helper, Recommend model, Context context, View v) {
        // The position name follows the card type: type 9 uses the no-game prefix, and every other
        // type uses the plain video prefix.
        String posFlattening = (type == 9 ? "item_post_video_no_game" : "item_post_video") + PositionFormatter.buildSuffix("", this, helper);
        RefEventTracker.trackClick(fragment.getRefBase(), posFlattening, model);
        ClickHistory.record(model);
        if (fragment.getActivity() == null || ((AppActivity)fragment.getActivity()).isFinishingOrDestroyed()) return;
        Intent intent = PostDetailActivity.createIntent(context, model.getReviewId(), model.getDocId(),
                RefEventTracker.createRef(fragment.getRefBase(), posFlattening, "games_topic"));
        fragment.startActivityForResult(intent, 93);
    }

    public Runnable bindPostVideoCard(final Context context, final Recommend model, final BaseViewHolder helper, final int objPos,
                                      final int type, final ForumListener callback, final String posFlattening) {
        ViewGroup.LayoutParams lp = helper.itemView.getLayoutParams();
        // Same width rule as bindGameVideoCard.
        lp.width = ScreenUtils.getScreenWidth(context) - context.getResources().getDimensionPixelOffset(2131165436);
        helper.itemView.setLayoutParams(lp);
        final TextView tvText = helper.getView(2131296628);
        final TextView tvTag = helper.getView(2131296473);
        final TextView tvCount = helper.getView(2131296368);
        final View videoInteractArea = helper.getView(2131296463);
        final YouTubePlayerView playerView = helper.getView(2131296317);

        model.formatReferId();
        tvCount.setTag(model);
        VolatileBinder<Long> pageViewCallback = registerPageViewCallback(model, tvCount);
        pageViewCallback.accept(model.getPageView());
        boolean needSetOwner = !Objects.equals(model, playerView.getTag());
        // As in bindPostVideo, a recycled player is stopped and reset only if it is currently
        // playing.
        if (needSetOwner) {
            playerView.showControls();
            if (playerView.isPlaying()) {
                ExposureHelper.stop(playerView);
                playerView.resetPlayer();
            }
        }
        tvCount.setTag(model);
        playerView.setTag(model);
        View.OnClickListener postListener = v -> {
            RefEventTracker.trackClick(fragment.getRefBase(), posFlattening, model);
            ClickHistory.record(model);
            if (fragment.getActivity() != null && !((AppActivity) fragment.getActivity()).isFinishingOrDestroyed()) {
                Intent intent = PostDetailActivity.createIntent(context, model.getReviewId(), model.getDocId(),
                        RefEventTracker.createRef(fragment.getRefBase(), posFlattening, "games_topic"));
                fragment.startActivityForResult(intent, 93);
            }
        };

        if (type == 9) {
            tvTag.setVisibility(View.GONE);
        } else {
            tvTag.setVisibility(View.VISIBLE);
            ViewUtils.setText(tvTag, model.getDisplayName());
        }
        ViewUtils.setText(tvText, model.getReferTitle());
        // Both candidates are empty, so isSameVideo is false and the preview and cache entry are
        // reset on every call.
        if (needSetOwner || !isSameVideo(playerView, "", "")) {
            playerView.setPreviewImageResource(2131231085);
            playerView.resetPlayer();
            loadedUrls.remove(playerView.hashCode());
        }

        ViewUtils.setOnClickListener(postListener, new View[]{videoInteractArea});

        if (model.getCommentCount() != -1 && !TextUtils.isEmpty("")) {
            if (needSetOwner || !isSameVideo(playerView, "", "")) {
                playerView.setPreviewImageResource(2131231085);
                playerView.resetPlayer();
                playVideoAutoplay(callback, model, playerView, "", postListener, "", posFlattening, false);
            }
        } else {
            // Fetches the post; createVideoDetailCallback then extracts the video URL and starts
            // playback with this card's listener and position name.
            commentLoader.loadPost(model.getDocId(), model.getReviewId(), objPos,
                    createVideoDetailCallback(model, playerView, pageViewCallback, postListener, "", "", callback, posFlattening));
        }
        return null;
    }

    public final void playVideo(ForumListener callback, Recommend model, YouTubePlayerView playerView, String imgUrl,
                           View.OnClickListener clickListener, String videoUrl, String posFlattening) {
        // Autoplay is requested only when Wi-Fi is connected and the autoplay setting is on. In
        // tryPlayVideo this flag also serves as noDelay.
        playVideoAutoplay(callback, model, playerView, imgUrl, clickListener, videoUrl, posFlattening,
                NetworkUtils.isWifiConnected(mContext) && AppSettings.isAutoPlayEnabled(mContext));
    }

    /**
     * @param callback  Duplicates will be ignored automatically.
     */
    public final void playVideoAutoplay(ForumListener callback, Recommend model,
                                   YouTubePlayerView playerView, String imgUrl, View.OnClickListener clickListener,
                                   String videoUrl, String posFlattening, boolean autoplay) {
        // A HashSet, so a per-call callback that is the same object as parentCallback appears only
        // once.
        HashSet<ForumListener> callbacks = new HashSet<>();
        callbacks.add(parentCallback);
        if (callback != null) {
            callbacks.add(callback);
        }
        // Deferred with View.post onto the UI thread, so the image URL built from the player and
        // the checks in tryPlayVideo run after the current bind returns.
        playerView.post(() -> {
            final String imgUrlFromModel = ImageLoader.buildImageUrl(playerView,
                    model.getThumbnailUrlPrefix(), model.getBackground());
            Runnable videoPlayRunnable = () -> {
                tryPlayVideo(model, playerView, imgUrlFromModel, clickListener,
                        videoUrl, callbacks, posFlattening, autoplay);
            };
            videoPlayRunnable.run();
        });
    }

    public final void tryPlayVideo(Recommend model, YouTubePlayerView playerView, String imgUrl,
                              View.OnClickListener clickListener, String videoUrl, HashSet<ForumListener> callbacks,
                              String posFlattening, boolean noDelay) {
        // Returns early without touching the player when the URL is blank, when the player is now
        // tagged with another model, or when the cached entry already equals the video URL or a
        // non-empty image URL.
        if (CountFormatter.isBlank(videoUrl)) return;
        if (Objects.equals(playerView.getTag(), model) == false) return;
        if (Objects.equals(loadedUrls.get(playerView.hashCode()), videoUrl)) return;
        if (TextUtils.isEmpty(imgUrl) == false) {
            if (Objects.equals(loadedUrls.get(playerView.hashCode()), imgUrl)) return;
        }
        if (this.fragment == null || ActivityUtils.isInvalid(this.fragment.getActivity())) return;
        int[] location = ViewUtils.getLocationOnScreen(playerView);
        // autoPlay starts true. It is cleared when isReady (the result of
        // ScrollStateTracker.isHidden) is true or when noDelay is false.
        boolean autoPlay = true;
        int playerTop = location[1];
        boolean isReady = ScrollStateTracker.INSTANCE.isHidden(playerView, playerTop);
        if (isReady || !noDelay) {
            autoPlay = false;
        }
        if (!isReady) {
            // Players not reported hidden also share a 300 ms window. For example, calls at t = 0
            // and t = 120 ms leave the second player without autoplay. lastClickTime is updated on
            // each such call.
            if (lastClickTime != -1 && System.currentTimeMillis() - lastClickTime <= 300) {
                autoPlay = false;
            }
            lastClickTime = System.currentTimeMillis();
        }
        // Report data carries the model's name, package, category and update time, the fixed site
        // "es_home", and the noDelay flag.
        VideoReportInfo reportInfo = new VideoReportInfo(
                model.getDisplayName(),
                model.getPackageName(),
                model.getCategoryName(),
                String.valueOf(model.getUpdateTime()),
                "es_home",
                noDelay);
        playerView.updateReportInfo(reportInfo);
        playerView.initialize(videoUrl, imgUrl, autoPlay,
                callbacks, clickListener, noDelay, null, null,
                Glide.with(fragment), fragment.getRefBase(), posFlattening, model, FeedFormatter.buildPlayExtra(model));
        // The player observes the fragment's lifecycle directly.
        lifecycle.addObserver(playerView);
        // Finds the data index by equals. A model that is not found gives -1, which is clamped to
        // 0, so its player is stored under index 0 and replaces any player already there.
        int position = -1;
        List<Recommend> recommendList = getData();
        for (int i = 0, size = recommendList.size(); i < size; i++) {
            if (recommendList.get(i).equals(model)) {
                position = i;
                break;
            }
        }
        position = Math.max(0, position);
        videoViews.put(position, playerView);
        positions.put(playerView.hashCode(), position);
        // Caches imgUrl if it is non-empty, otherwise videoUrl. This is the value the early
        // returns above compare against next time.
        loadedUrls.put(playerView.hashCode(),
                TextUtils.isEmpty(imgUrl) == false ? imgUrl : videoUrl);
    }

    public final void loadImage(Context context, ImageView targetView, int type,
                           String imgUrl, Object owner) {
        // Stops if the view is now owned by another model or already shows this URL.
        if (Objects.equals(targetView.getTag(2131296495), owner) == false) return;
        if (Objects.equals(loadedUrls.get(targetView.hashCode()), imgUrl)) return;

        // A height measured earlier is reused directly: the view is sized and loaded without
        // waiting for a layout.
        if (type == 3) {
            cardHeight = squareCardHeight;
        } else {
            cardHeight = defaultCardHeight;
        }
        if (cardHeight != 0) {
            ViewGroup.LayoutParams params = targetView.getLayoutParams();
            params.height = cardHeight;
            targetView.setLayoutParams(params);
            loadImageWithSize(targetView, type, imgUrl, cardWidth, cardHeight);
            return;
        }

        // Size is measured once from the first laid-out view and reused afterwards
        int width = targetView.getWidth();
        // A view not laid out yet has width 0; loading waits for its first layout with a width,
        // and cardHeight stays 0 until then. cardWidth is shared by both shapes.
        if (width == 0) {
            targetView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Layouts with zero width are ignored and the listener stays registered. Once
                    // a width is known, the listener unregisters, rechecks the owner and removes
                    // the cache entry, since bindGameImage records the URL right after the first
                    // call and that would otherwise stop the retry. It then calls loadImage again,
                    // which now measures.
                    if (right - left == 0) return;
                    v.removeOnLayoutChangeListener(this);
                    if (Objects.equals(targetView.getTag(2131296495), owner) == false) return;
                    loadedUrls.remove(targetView.hashCode());
                    loadImage(context, targetView, type, imgUrl, owner);
                }
            });
            return;
        }
        // For example, a width of 1000 px gives 1000 px for type 3, and 750 px for other types
        // (1000 × 0.7501 = 750.1, truncated).
        cardWidth = width;
        if (type == 3) {
            squareCardHeight = (int) (width * 1f);
            cardHeight = squareCardHeight;
        } else {
            defaultCardHeight = (int) (width * 0.7501f);
            cardHeight = defaultCardHeight;
        }
        ViewGroup.LayoutParams params = targetView.getLayoutParams();
        params.height = cardHeight;
        targetView.setLayoutParams(params);
        loadImageWithSize(targetView, type, imgUrl, cardWidth, cardHeight);
    }

    public final void loadImageWithSize(final ImageView targetView, int type, final String imgUrl,
                                   final int width, final int height) {
        // The load is skipped for an empty URL or when the fragment's activity is invalid. Both
        // branches pass the same arguments, including a 5 dp value converted by DensityUtil.
        if (!TextUtils.isEmpty(imgUrl)) {
            if (this.fragment == null || ActivityUtils.isInvalid(this.fragment.getActivity())) {
                return;
            }
            if (type == 3) {
                ImageLoader.load(Glide.with(fragment), imgUrl,
                        targetView, 2131231085, DensityUtil.dp2px(mContext, 5f),
                        width, height);
            } else {
                ImageLoader.load(Glide.with(fragment), imgUrl,
                        targetView, 2131231085, DensityUtil.dp2px(mContext, 5f),
                        width, height);
            }
        }
        // The view is recorded for release in onDestroy, and the URL is added to loadedIconUrls.
        imageViews.put(targetView.hashCode(), targetView);
        loadedIconUrls.add(imgUrl);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void onViewReady() {

    }

    @Override
    public void onResume() {
    }
}
