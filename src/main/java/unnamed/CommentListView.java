package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.http.beans.RefBase;
import com.xiaomi.glgm.comment.model.Comment;
import com.xiaomi.glgm.comment.ui.AddCommentActivity;
import com.xiaomi.glgm.gamedetail.model.ScoreStatistic;

/**
 * The head of a game's reviews: the game's score, the user's own review, or stars to rate it with
 * (a game the user has; rating opens the review page with those stars, after signing in), the
 * number of reviews, and the "no reviews yet" line.
 */
public class CommentListView {
    public final Activity activity;
    public final AccountSyncComponent loginManager;
    public final View header;
    public GameInfo gameInfo;

    public CommentListView(Activity activity, AccountSyncComponent loginManager, ComponentManager components,
                           ResourceHolder resourceHolder, CommentPresenter presenter) {
        this.activity = activity;
        this.loginManager = loginManager;
        header = LayoutInflater.from(activity).inflate(R.layout.comment_list_header, null, false);
        myRating().setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            if (fromUser) rate(rating);
        });
    }

    RatingBar myRating() {
        return header.findViewById(R.id.my_rating);
    }

    void rate(float rating) {
        if (gameInfo == null) return;
        if (!loginManager.isLoggedIn()) {
            loginManager.login(activity);
            return;
        }
        AddCommentActivity.start(activity, gameInfo, rating, 0, new RefBase("game_detail_rating", null));
    }

    /** The head, taken off the list of a view the page had before (the page outlives its views in a pager). */
    public View getHeaderView() {
        if (header.getParent() instanceof ViewGroup) ((ViewGroup) header.getParent()).removeView(header);
        return header;
    }

    /** The stars the user picked; 5 when none. */
    public float getScore() {
        return myRating().getRating() > 0 ? myRating().getRating() : 5;
    }

    public void setRating(float rating) {
        myRating().setRating(rating);
    }

    public void setGameAvailable(boolean available) {
        ViewUtils.setVisible(available, header.findViewById(R.id.rate_row));
    }

    public void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    public void setScoreStatistic(ScoreStatistic score) {
        ViewUtils.setText(header.findViewById(R.id.score_average), score.getFormatAverage());
        ((RatingBar) header.findViewById(R.id.score_bar)).setRating(score.getAverage());
    }

    public void setCommentCount(int count) {
        ViewUtils.setText(header.findViewById(R.id.comment_count_title), activity.getString(R.string.comments_count, count));
    }

    public void showNoDataView() {
        ViewUtils.show(header.findViewById(R.id.no_comments));
    }

    public void hideNoDataView() {
        ViewUtils.hide(header.findViewById(R.id.no_comments));
    }

    public void showEmptyView() {
        showNoDataView();
    }

    public void hideEmptyView() {
        hideNoDataView();
    }

    public void setMyComment(Comment comment) {
        ViewUtils.show(header.findViewById(R.id.my_comment));
        ViewUtils.hide(header.findViewById(R.id.rate_row));
        ViewUtils.setText(header.findViewById(R.id.my_comment_body), comment.getDocuments());
        ((RatingBar) header.findViewById(R.id.my_comment_rating)).setRating(comment.getScore());
    }

    public void resetHeader() {
        ViewUtils.hide(header.findViewById(R.id.my_comment));
        myRating().setRating(0);
    }

    public void setLoadingState(boolean loading) {
        ViewUtils.setVisible(loading, header.findViewById(R.id.header_loading));
    }

    public void release() {
        myRating().setOnRatingBarChangeListener(null);
    }
}
