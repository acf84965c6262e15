/*
 * Binds the post stream fragment's recycler view, its swipe-refresh layout and four go-to-plaza
 * footer views by resource id, on top of whatever the base fragment binding binds through super.
 * unbind clears these six fields and then delegates to the base unbind. Calling unbind a second
 * time throws.
 */
package com.xiaomi.glgm.forum.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.raltarel.widget.swipe.OffsetSwipyRefreshLayout;
import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.fragment.BaseFragment_ViewBinding;
import com.xiaomi.glgm.base.view.BaseRecyclerView;

public class PostStreamFragment_ViewBinding extends BaseFragment_ViewBinding {
    public PostStreamFragment target;

    public PostStreamFragment_ViewBinding(PostStreamFragment target, View source) {
        super(target, source);

        // The base binding has already bound its own views through super before these fields are
        // filled.
        this.target = target;

        target.mPostRecyclerView = Utils.findRequiredViewAsType(source,R.id.recycler_view,"field 'mPostRecyclerView'", BaseRecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source,R.id.game_forum_swipe_layout,"field 'mSwipeRefreshLayout'", OffsetSwipyRefreshLayout.class);

        // findRequiredView fails with the quoted description if the id is missing. The AsType
        // calls also cast the view to the given class.
        target.mGoToPlazaLayer=Utils.findRequiredView(source,R.id.game_forum_footer_go_to_plaza_layer,"field 'mGoToPlazaLayer'");
        target.mGoToPlazaHint=Utils.findRequiredViewAsType(source,R.id.game_forum_footer_go_to_plaza_hint,"field 'mGoToPlazaHint'", TextView.class);
        target.mGoToPlazaBtnContainer=Utils.findRequiredView(source,R.id.game_forum_footer_go_to_plaza_btn_container,"field 'mGoToPlazaBtnContainer'");
        target.mGoToPlazaBtn = Utils.findRequiredViewAsType(source,R.id.game_forum_footer_go_to_plaza_btn,"field 'mGoToPlazaBtn'", TextView.class);

    }

    @Override
    public void unbind() {
        PostStreamFragment target = this.target;

        // Fails on a second unbind, because the first call cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPostRecyclerView = null;
        target.mSwipeRefreshLayout = null;

        target.mGoToPlazaLayer = null;
        target.mGoToPlazaHint = null;
        target.mGoToPlazaBtnContainer = null;
        target.mGoToPlazaBtn = null;

        // The base bindings are cleared last, after this class's own fields.
        super.unbind();
    }
}
