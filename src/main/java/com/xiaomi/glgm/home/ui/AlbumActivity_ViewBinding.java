/*
 * Binds the views of AlbumActivity's layout to its public fields and clears them again. The
 * constructor looks up each id in the given root view, checking the type where a specific class is
 * needed, and unbind nulls every field so the activity stops holding the views.
 */
package com.xiaomi.glgm.home.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.view.ErrorView;
import com.xiaomi.glgm.gamedetail.ui.GameDetailScrollView;

public class AlbumActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; unbind sets it to null, which marks this binding as cleared.
     */
    public AlbumActivity target;

    public AlbumActivity_ViewBinding(AlbumActivity target, View source) {
        this.target = target;

        // Each lookup throws, naming the field in its message, if the id is missing from source;
        // the string only feeds that message. Fields looked up without a class argument stay plain
        // View.
        target.mProgressContainer = Utils.findRequiredView(source, R.id
                .default_progress_container, "field 'mProgressContainer'");
        target.mDefaultError = Utils.findRequiredViewAsType(source, R.id.default_error, "field" +
                " 'mDefaultError'", ErrorView.class);
        target.mTopBarPanel = Utils.findRequiredView(source, R.id.top_bar_panel, "field " +
                "'mTopBarPanel'");
        target.mBackView = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBackView'",
                ImageView.class);
        target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search, "field " +
                "'mSearchView'", ImageView.class);
        target.mGameTitleInBar = Utils.findRequiredViewAsType(source, R.id.game_title_in_bar,
                "field 'mGameTitleInBar'", TextView.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.detail_scroll_view, "field " +
                "'mScrollView'", GameDetailScrollView.class);
        target.mBackground = Utils.findRequiredViewAsType(source, R.id.background, "field " +
                "'mBackground'", ImageView.class);
        target.mCommentContainer = Utils.findRequiredViewAsType(source, R.id.comment_container,
                "field 'mCommentContainer'", FrameLayout.class);
        target.mCommentET = Utils.findRequiredViewAsType(source, R.id.comment_edit_text, "field " +
                "'mCommentET'", EditText.class);
        // The send-comment field is bound to the play_game_btn id.
        target.mSendCommentBtn = Utils.findRequiredViewAsType(source, R.id.play_game_btn, "field" +
                " 'mSendCommentBtn'", ImageView.class);
    }

    @Override
    public void unbind() {
        AlbumActivity target = this.target;
        // A second unbind call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mProgressContainer = null;
        target.mDefaultError = null;
        target.mTopBarPanel = null;
        target.mBackView = null;
        target.mSearchView = null;
        target.mGameTitleInBar = null;
        target.mScrollView = null;
        target.mBackground = null;
        target.mCommentContainer = null;
        target.mCommentET = null;
        target.mSendCommentBtn = null;
    }
}
