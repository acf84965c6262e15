/*
 * Turns the positions that CustomRecyclerView reports as visible into analytics exposure events,
 * choosing a report by the adapter type and by the item type at each position. Game items go
 * through reportItemExposure, posts through reportPostExposure and video stream items through
 * reportGameExposure. Recommend and post reports go out at most once per item object: each report
 * sets a flag on the item first, and items that already carry the flag are skipped. Every report
 * that takes a site label reads it through getExposedSiteStr, so setExposedSiteStr changes the
 * label for all later reports.
 */
package com.xiaomi.glgm.base.view;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xiaomi.glgm.BaseApplication;
import com.xiaomi.glgm.forum.adapter.ForumPostAdapter;
import com.xiaomi.glgm.forum.module.post.Post;
import com.xiaomi.glgm.home.adapter.FeatureAdapter;
import com.xiaomi.glgm.home.model.Recommend;

import java.util.Iterator;

import unnamed.EventTracker;
import unnamed.Analytics;
import unnamed.PostStatsTracker;
import unnamed.GameInfo;
import unnamed.VideoStatsTracker;
import unnamed.AppLifecycle;
import unnamed.TabTracker;
import unnamed.VideoStreamItem;
import unnamed.NetworkUtils;
import unnamed.RankAdapter;
import unnamed.CountFormatter;

public class BaseRecyclerView extends CustomRecyclerView {

    /**
     * Site label sent with recommend, post and video exposure reports. It is "es_home" until
     * setExposedSiteStr replaces it.
     */
    public String exposedSiteStr = "es_home";

    public BaseRecyclerView(Context context) {
        super(context);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Receives a map from adapter position to child view. With no adapter nothing is reported.
     * Positions outside 0 to itemCount minus one are skipped before getItem is reached.
     */
    @Override
    public void onVisibleViews(SparseArray<View> visibleViews) {
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter == null) return;
        int size = adapter.getItemCount();
        for (int i = 0; i < visibleViews.size(); i++) {
            int position = visibleViews.keyAt(i);
            if (position < 0 || position >= size) continue;
            boolean isHomePage = adapter instanceof FeatureAdapter;
            // The header check runs inside the loop. With a FeatureAdapter holding exactly one
            // header, the header exposure is sent once for each valid visible position in this
            // pass, for example three times when three rows are visible.
            if (isHomePage && ((FeatureAdapter) adapter).getHeaderLayoutCount() == 1) {
                AppLifecycle.subscribe(AppLifecycle.from(getContext()).map(ignored -> Analytics.reportFeatureHeaderExposure()));
            }
            if (adapter instanceof BaseQuickAdapter) {
                // getItem gets the raw adapter position. Items that are not GameInfo, Post or
                // VideoStreamItem send nothing.
                Object object = ((BaseQuickAdapter) adapter).getItem(position);
                // Only the home feed and rank adapters pass the position. The home feed reports
                // isHomePage true; every other adapter reports false.
                if (object instanceof GameInfo) {
                    // 用户埋点
                    if (isHomePage)
                        reportItemExposure((GameInfo) object, isHomePage, position);
                    else if (adapter instanceof RankAdapter)
                        reportItemExposure((GameInfo) object, false, position);
                    else
                        reportItemExposure((GameInfo) object, false);
                } else if (object instanceof Post) {
                    // 用户埋点
                    if (adapter instanceof ForumPostAdapter)
                        reportPostExposure((Post) object, position);
                    else
                        reportPostExposure((Post) object);
                } else if (object instanceof VideoStreamItem) {
                    // 用户埋点
                    reportGameExposure((VideoStreamItem) object, position);
                }
            }
        }
    }

    /**
     * Recommend types 8 and 9 skip the general event and go only to reportRecommendExposure, while
     * types 2 and 6 get both. Trace: type 6 with a non-empty video sends a general event, a
     * recommend report and a video report. Type 3 with no video sends only the general event. A
     * GameInfo that is not a Recommend always sends the general event.
     */
    public final void reportItemExposure(GameInfo gameInfo, boolean isHomePage) {
        if (gameInfo instanceof Recommend) {
            Recommend recommend = (Recommend) gameInfo;
            if (recommend.getRecommendType() != 8 && recommend.getRecommendType() != 9) {
                EventTracker.reportExposure(gameInfo, isHomePage);
            }
            if (recommend.getRecommendType() == 2 || recommend.getRecommendType() == 6 || recommend.getRecommendType() == 8 || recommend.getRecommendType() == 9) {
                reportRecommendExposure(recommend, isHomePage);
            }
            // 上报视频曝光
            if (CountFormatter.isNotEmpty(recommend.getVideo())) {
                reportVideoExposure(recommend, isHomePage);
            }
        } else {
            EventTracker.reportExposure(gameInfo, isHomePage);
        }

    }

    /**
     * Follows the same rules as the two-argument form, but also passes the position on general
     * events. Types 4, 5, 11 and 12 also report each entry of getGames with the parent's position.
     * For example, a type 4 item at position 3 holding two games sends three general events, all
     * with position 3.
     */
    public final void reportItemExposure(GameInfo gameInfo, boolean isHomePage, int pos) {
        if (gameInfo instanceof Recommend) {
            Recommend recommend = (Recommend) gameInfo;
            if (recommend.getRecommendType() != 8 && recommend.getRecommendType() != 9) {
                EventTracker.reportExposure(gameInfo, isHomePage, pos);
            }
            if (recommend.getRecommendType() == 2 || recommend.getRecommendType() == 6 || recommend.getRecommendType() == 8 || recommend.getRecommendType() == 9) {
                reportRecommendExposure(recommend, isHomePage);
            }
            // these types carry a list of games, each reported separately
            if (recommend.getRecommendType() == 4 || recommend.getRecommendType() == 5 || recommend.getRecommendType() == 11 || recommend.getRecommendType() == 12) {
                for (Iterator<Recommend> it = recommend.getGames().iterator(); it.hasNext(); ) {
                    EventTracker.reportExposure(it.next(), isHomePage, pos);
                }
            }
            // 上报视频曝光
            if (CountFormatter.isNotEmpty(recommend.getVideo())) {
                reportVideoExposure(recommend, isHomePage);
            }
        } else {
            EventTracker.reportExposure(gameInfo, isHomePage, pos);
        }


    }

    /**
     * isAds receives the isHomePage flag from reportItemExposure. The display name fills both the
     * first and the title argument. Once the flag is set, the item is not reported here again
     * until something clears it, even if it scrolls away and back.
     */
    public final void reportRecommendExposure(Recommend item, boolean isAds) {
        if (!item.isExposedBitHasReported()) {
            item.setExposedBitHasReported(true);
            PostStatsTracker.reportExposure(item.getDisplayName(), item.getPackageName(), item.getCategoryName(), "", "", item.getDocId(), item.getReviewId(), item.getDisplayName(), this.getExposedSiteStr(), isAds);
        }
    }

    /**
     * Post report without a position. The ad flag is false, and only game name, doc id, review id
     * and title come from the post.
     */
    public final void reportPostExposure(Post item) {
        if (!item.isExposedBitHasReported()) {
            item.setExposedBitHasReported(true);
            PostStatsTracker.reportExposure(item.getGameName(), "", "", "", "", item.getDocId(), item.getReviewId(), item.getTitle(), this.getExposedSiteStr(), false);
        }
    }

    /**
     * Shares its exposure flag with the position-less form, so a post reported by either form is
     * not reported by the other.
     */
    public final void reportPostExposure(Post item, int pos) {
        if (!item.isExposedBitHasReported()) {
            item.setExposedBitHasReported(true);
            PostStatsTracker.reportExposure(item.getGameName(), "", "", "", "", item.getDocId(), item.getReviewId(), item.getTitle(), this.getExposedSiteStr(), false, pos);
        }
    }

    /**
     * This report checks no flag, so a video stream item is reported again each time it is
     * collected as visible. The position is sent as text, for example "5".
     */
    public final void reportGameExposure(VideoStreamItem item, int pos) {
        TabTracker.reportExposure(item.getGameName(), item.getPackageName(), item.getGameCate(), item.getVideoId(), item.getVideoUrl(), String.valueOf(pos));
    }

    /**
     * Uses a video flag separate from the recommend flag, so one Recommend can send a recommend
     * report and a video report, each at most once. The network type is read from the application
     * instance at report time.
     */
    public final void reportVideoExposure(Recommend item, boolean isAds) {
        if (!item.isVideoExposedBitHasReported()) {
            item.setVideoExposedBitHasReported(true);
            VideoStatsTracker.reportVideoExposure(NetworkUtils.getNetworkType(BaseApplication.getInstance()),
                    item.getDisplayName(),
                    item.getPackageName(),
                    item.getCategoryName(),
                    "",
                    item.getVideo(),
                    "",
                    "",
                    this.getExposedSiteStr(),
                    isAds);
        }
    }

    public String getExposedSiteStr() {
        return exposedSiteStr;
    }

    public void setExposedSiteStr(String siteStr) {
        this.exposedSiteStr = siteStr;
    }
}
