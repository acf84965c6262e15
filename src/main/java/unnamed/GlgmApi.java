package unnamed;

import androidx.annotation.Keep;

import com.xiaomi.glgm.base.http.Result;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The older screens' server paths (answered here by the stand-in server under /glgm/). */
public interface GlgmApi {
    @GET("glgm/update/check")
    Observable<Result<UpdateInfo>> checkUpdate(@Query("versionCode") long versionCode);

    @GET("glgm/push/register")
    Observable<Result<Object>> registerPush(@Query("regId") String regId);

    @GET("glgm/nile/detail")
    Observable<Result<com.xiaomi.glgm.base.http.beans.NileResult>> nileDetail(@Query("identifier") String identifier);

    @GET("glgm/nile/draw")
    Observable<Result<com.xiaomi.glgm.base.http.beans.NileResult>> nileDraw(@Query("identifier") String identifier);

    @GET("glgm/nile/remain")
    Observable<Result<com.xiaomi.glgm.base.http.beans.NileResult>> nileRemain(@Query("identifier") String identifier);

    @GET("glgm/nile/task/complete")
    Observable<Result<com.xiaomi.glgm.base.http.beans.NileUserVars>> nileCompleteTask(@Query("identifier") String identifier,
                                                                                      @Query("taskType") String taskType);

    @GET("glgm/client/config")
    Observable<Result<com.xiaomi.glgm.base.http.beans.ClientConfig>> clientConfig();

    @GET("glgm/musthave")
    Observable<Result<com.xiaomi.glgm.base.http.beans.MustHave>> mustHave();

    @GET("glgm/notification/config")
    Observable<Result<NotificationConfig>> notificationConfig();

    @GET("glgm/post/detail")
    Observable<Result<PostResponse>> postDetail(@Query("docId") String docId, @Query("postId") String postId);

    @GET("glgm/comment/list")
    Observable<Result<com.xiaomi.glgm.gamedetail.model.CommentListData>> comments(@Query("docId") String docId, @Query("page") int page);

    @GET("glgm/comment/replies")
    Observable<Result<com.xiaomi.glgm.comment.model.CommentReplyData>> replies(@Query("docId") String docId,
                                                                               @Query("reviewId") String reviewId, @Query("page") int page);

    /** A comment on the document (no reviewId), or a reply to a comment (reviewId, and targetId for a reply to a reply). */
    @POST("glgm/comment/reply")
    Observable<Result<com.xiaomi.glgm.comment.model.Comment>> reply(@Query("docId") String docId, @Query("reviewId") String reviewId,
                                                                    @Query("targetId") String targetId, @Query("content") String content);

    @POST("glgm/comment/delete")
    Observable<Result<Boolean>> deleteComment(@Query("docId") String docId, @Query("reviewId") String reviewId);

    /** A game review with its star rating. */
    @POST("glgm/comment/add")
    Observable<Result<com.xiaomi.glgm.comment.model.Comment>> addComment(@Query("gameId") int gameId, @Query("rating") int rating,
                                                                         @Query("content") String content);

    /** Supports (likes) a post or comment, or takes the support back; answers the new count. */
    @POST("glgm/support")
    Observable<Result<Integer>> support(@Query("docId") String docId, @Query("reviewId") String reviewId, @Query("support") boolean support);

    /** A ranking ("local": most played, "global": best rated), a page at a time, optionally of one category. */
    @GET("glgm/rank")
    Observable<Result<com.xiaomi.glgm.base.http.ListDataWithFlag<GameInfo>>> rank(@Query("type") String type,
                                                                                  @Query("categoryId") String categoryId, @Query("page") int page);

    /** The games the user wrote about (posts, reviews), most recent first. */
    @GET("glgm/my/games")
    Observable<Result<com.xiaomi.glgm.base.http.ListDataWithFlag<GameInfo>>> myGames(@Query("page") int page);

    /** The games the user follows, last followed first. */
    @GET("glgm/favorites")
    Observable<Result<com.xiaomi.glgm.base.http.ListDataWithFlag<GameInfo>>> favorites(@Query("page") int page);

    /** Follows a game, or stops following it. */
    @POST("glgm/favorite")
    Observable<Result<Boolean>> favorite(@Query("gameId") int gameId, @Query("favorite") boolean favorite);

    /** The forum's posts, newest first; favorite: only those about the games the user follows. */
    @GET("glgm/posts")
    Observable<Result<PostResponse>> posts(@Query("page") int page, @Query("favorite") boolean favorite);

    /** The recommend feed's cards (Recommend), a page at a time. */
    @GET("glgm/feed")
    Observable<Result<com.xiaomi.glgm.base.http.ListDataWithFlag<com.xiaomi.glgm.home.model.Recommend>>> feed(
            @Query("categoryId") String categoryId, @Query("zoneId") String zoneId, @Query("gameId") String gameId,
            @Query("featureType") String featureType, @Query("page") int page);

    @GET("glgm/feed/header")
    Observable<Result<FeatureHeaderSource.Header>> feedHeader();

    @GET("glgm/game/reviews")
    Observable<Result<com.xiaomi.glgm.gamedetail.model.CommentListData>> gameReviews(@Query("gameId") int gameId, @Query("page") int page);

    /** The signed-in user's review of the game (review null: none) and its reply count. */
    @GET("glgm/game/review/mine")
    Observable<Result<com.xiaomi.glgm.comment.model.CommentReplyData>> myReview(@Query("gameId") int gameId);

    /** The posts about a game, newest first. */
    @GET("glgm/game/posts")
    Observable<Result<com.xiaomi.glgm.gamedetail.model.ForumListData>> gamePosts(@Query("gameId") int gameId, @Query("page") int page);

    @GET("glgm/game/score")
    Observable<Result<com.xiaomi.glgm.gamedetail.model.ScoreStatistic>> gameScore(@Query("gameId") int gameId);
    /** The game categories. */
    @GET("glgm/categories")
    Observable<Result<java.util.List<com.xiaomi.glgm.base.http.beans.Category>>> categories();

    /** The video tab: the posts that carry a video, newest first. */
    @GET("glgm/videos")
    Observable<Result<LoadResult>> videos(@Query("page") int page);

    @GET("glgm/game/detail")
    Observable<Result<GameDetailInfo>> gameDetail(@Query("gameId") int gameId);

    /** An album: its name, cover, games and the document its comments hang on. */
    @GET("glgm/album")
    Observable<Result<com.xiaomi.glgm.base.http.beans.Album>> album(@Query("id") String id);

    /** type 0: replies to the user's posts and comments; 1: supports of them. endMark: where the last page ended. */
    @GET("glgm/message/replies")
    Observable<Result<com.xiaomi.glgm.message.model.ReplyData>> replyMessages(@Query("type") int type, @Query("endMark") String endMark);

    /** System notices newer than the time given. */
    @GET("glgm/message/notices")
    Observable<Result<com.xiaomi.glgm.message.model.Notice>> notices(@Query("since") long since);

    /** An article: its title, document and game. */
    @GET("glgm/article")
    Observable<Result<com.xiaomi.glgm.selectedarticle.model.Article>> article(@Query("docId") String docId);

    /** The newest version of the app and what it brings. */
    @Keep
    class UpdateInfo {
        public long versionCode;
        public String versionName;
        public String[] notes;
        public boolean force;
    }
}
