/*
 * Shows a loading message, or, when a dummy layout is configured, a skeleton of that layout while
 * the view is visible. Making the view visible replaces all children with one of two things: a
 * non-scrolling list of ten placeholder rows, or a single inflated dummy layout. The list wins
 * when both are set. Hiding fades the children out over 300 ms and then removes them.
 */
package com.xiaomi.glgm.base.view;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.glgm.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import unnamed.ViewUtils;

public class LoadingView extends LinearLayout {

    /**
     * Holds ten null entries shared by every instance. Their count alone sets how many placeholder
     * rows appear.
     */
    public static final List<Void> placeholderData = new ArrayList<>(10);
    public int dummyLayout;
    public int dummyListItemLayout;

    static {
        for (int i = 0; i < 10; i++) {
            placeholderData.add(null);
        }
    }

    public LoadingView(Context context) {
        super(context);
        initView();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void initView() {
        inflate(getContext(), R.layout.view_loading, this);
    }

    public void setData(String message) {
        TextView messageView = findViewById(R.id.loading_text);
        ViewUtils.setText(messageView, message);
    }

    public void setDummyLayout(int layout) {
        dummyLayout = layout;
    }

    public void setDummyListItemLayout(int layout) {
        dummyListItemLayout = layout;
    }

    @Override
    public void setVisibility(final int visibility) {
        int oldVisibility = getVisibility();
        super.setVisibility(visibility);
        // Acts only on a real change while a dummy is set. For example, GONE to VISIBLE shows the
        // dummy, while VISIBLE to VISIBLE, or any change with no dummy set, only updates the
        // visibility.
        if (visibility != oldVisibility && (dummyListItemLayout != 0 || dummyLayout != 0)) {
            if (visibility == View.VISIBLE) {
                // showDummy replaces all children, including the view_loading layout inflated in
                // initView. A fade left from hiding is dropped first, so its end cannot remove
                // the new children.
                clearAnimation();
                showDummy();
            } else {
                hideDummy(this);
            }
        }
    }

    public final void showDummy() {
        if (dummyListItemLayout != 0) {
            removeAllViews();
            RecyclerView recyclerView = new RecyclerView(getContext());
            // Scrolling is turned off in both directions and for nesting, so the placeholder list
            // stays fixed inside its parent.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }

                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }
            });
            // convert does nothing, so each row shows the item layout exactly as inflated.
            recyclerView.setAdapter(new BaseQuickAdapter<Void, BaseViewHolder>(dummyListItemLayout,
                    placeholderData) {
                @Override
                public void convert(BaseViewHolder helper, Void item) {
                    // placeholder
                }
            });
            addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (dummyLayout != 0) {
            removeAllViews();
            inflate(getContext(), dummyLayout, this);
        }
    }

    public final void hideDummy(View view) {
        // With no children or no dummy set, the children are removed at once, without a fade.
        if ((dummyLayout != 0 || dummyListItemLayout != 0) && getChildCount() > 0) {
            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(300);
            // The fade runs on the passed view, while the end callback clears this view's
            // children. The only caller passes this.
            view.startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // This leaves the view empty; the next show fills it again from the dummy
                    // settings.
                    removeAllViews();
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            removeAllViews();
        }
    }
}
