/*
 * Runs the comment list of the post page. loadComments fills it from the page that came with the
 * post, and onScrollEnd appends later pages. page, hasMore and loading keep the paging state
 * between calls, and count holds the server's total, adjusted locally when a comment is posted or
 * deleted. Requests go through the inherited send, and onDestroyComments calls dispose.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.glgm.R;
import com.xiaomi.glgm.comment.model.Comment;
import com.xiaomi.glgm.gamedetail.model.CommentListData;

import java.util.ArrayList;

/**
 * The comments under a post: the first page comes with the post, later pages load when the page
 * is scrolled to its end. The comment input posts a new comment; a tap on a comment opens its
 * replies; the user's own comments can be deleted with a long press.
 */
public class PostCommentPresenter extends Presenter {
    public final Activity activity;
    public final View root;
    public final String docId;
    public final String postId;
    public final PostHeaderPresenter header;
    /**
     * Starts empty until loadComments fills it.
     */
    public final CommentReplyAdapter adapter = new CommentReplyAdapter(new ArrayList<>());
    public ReplyInputDialog input;
    /**
     * Page 1 is the one that came with the post; the next request asks for page + 1, and page
     * rises only on success, so a failed load asks for the same page again.
     */
    public int page = 1;
    public boolean hasMore;
    /**
     * Keeps onScrollEnd from starting a second request while one is pending; show or the error
     * handler clears it.
     */
    public boolean loading;
    public int count;

    public PostCommentPresenter(Activity activity, View root, String docId, String postId, PostHeaderPresenter header) {
        this.activity = activity;
        this.root = root;
        this.docId = docId;
        this.postId = postId;
        this.header = header;
        // Nested scrolling is off, so the list scrolls with the outer contentPanel, which is the
        // view onScrollEnd checks.
        RecyclerView list = root.findViewById(R.id.comment_list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setNestedScrollingEnabled(false);
        list.setAdapter(adapter);
        adapter.setOnItemClickListener((a, v, position) -> openReplies(adapter.getItem(position)));
        // A long press offers deletion only for the user's own comments, yet returns true in every
        // case, so the press is always consumed.
        adapter.setOnItemLongClickListener((a, v, position) -> {
            Comment c = adapter.getItem(position);
            if (c != null && Boolean.TRUE.equals(c.getOwnComment())) {
                ConfirmDialog confirm = new ConfirmDialog(activity);
                confirm.setOnConfirm(() -> delete(c));
                confirm.show();
            }
            return true;
        });
    }

    public void loadComments(PostResponse response, Runnable onLoaded) {
        show(response.getComments(), true);
        // onLoaded runs right after the list has been filled.
        onLoaded.run();
    }

    void show(CommentListData data, boolean first) {
        // Cleared before the null check, so an empty answer also ends the pending load.
        loading = false;
        if (data == null) return;
        // count and hasMore always follow the latest page; first replaces the list, otherwise the
        // page is appended.
        count = data.getCount();
        hasMore = data.isHasMore();
        if (first) adapter.setNewData(data.getRecent() == null ? new ArrayList<>() : data.getRecent());
        else if (data.getRecent() != null) adapter.addData(data.getRecent());
        ViewUtils.setText(root.findViewById(R.id.comment_count_title), activity.getString(R.string.comments_count, count));
        // The empty view shows only while the list holds no comments.
        ViewUtils.setVisible(adapter.getData().isEmpty(), root.findViewById(R.id.no_comments));
    }

    public int getCommentCount() {
        return count;
    }

    /** At the end of the page, the next page of comments loads. */
    public void onScrollEnd(boolean touched) {
        View scroll = activity.findViewById(R.id.contentPanel);
        // Loads only when the scroll is untouched, no request is pending, more pages exist and
        // contentPanel cannot scroll further down.
        if (touched || loading || !hasMore || scroll == null || scroll.canScrollVertically(1)) return;
        loading = true;
        // From page 1 this asks for page 2, and page becomes 2 only when the answer arrives.
        send(api().comments(docId, page + 1), d -> { page++; show(d, false); }, e -> loading = false);
    }

    public void showCommentInput() {
        // The dialog is made once and reused; its send listener posts the text.
        if (input == null) {
            input = new ReplyInputDialog(activity);
            input.setOnSendListener(this::post);
        }
        input.showWithHint(activity.getString(R.string.hint_for_comment));
    }

    void post(String text) {
        // Without a login the text is dropped and login starts instead.
        if (!AccountSyncComponent.loggedIn(activity)) {
            AccountSyncComponent.login(activity, activity);
            return;
        }
        send(api().reply(docId, null, null, text), c -> {
            // The new comment goes to the top of the list and the count rises by one.
            adapter.addData(0, c);
            count++;
            ViewUtils.setText(root.findViewById(R.id.comment_count_title), activity.getString(R.string.comments_count, count));
            ViewUtils.hide(root.findViewById(R.id.no_comments));
        }, e -> ToastHelper.show(activity, R.string.network_error));
    }

    void delete(Comment c) {
        send(api().deleteComment(docId, c.getReviewId()), ok -> {
            // The index is looked up when the answer arrives, since the list may have changed; the
            // row goes only when the server answers true and the comment is still listed.
            int i = adapter.getData().indexOf(c);
            if (Boolean.TRUE.equals(ok) && i >= 0) {
                adapter.remove(i);
                count--;
            }
        }, e -> ToastHelper.show(activity, R.string.network_error));
    }

    void openReplies(Comment c) {
        if (c == null) return;
        Bundle args = new Bundle();
        args.putString("docId", docId);
        args.putString("reviewId", c.getReviewId());
        // The replies page gets docId and reviewId in a bundle and is started with request code 1.
        activity.startActivityForResult(new Intent().setClassName(activity, "com.xiaomi.glgm.comment.ui.CommentDetailActivity")
                .putExtra("fragment_argument", args), 1);
    }

    public boolean handleBackPress() {
        // Returns true when the back press only closed the comment input.
        if (input != null && input.isShowing()) {
            input.dismiss();
            return true;
        }
        return false;
    }

    public void onAttach() {
    }

    public void onDetach() {
    }

    /**
     * Closes an open input and cancels pending requests.
     */
    public void onDestroyComments() {
        if (input != null) input.dismiss();
        dispose();
    }
}
