/*
 * Binds the load-more footer of a list by supplying the parent binder with its layout and with the
 * view IDs for the loading, failed and ended states. Each convert call lets the parent bind first,
 * then recolors three text views, sets two labels from string resources and sets the icon's
 * opacity. Text color and opacity depend on the dimmed and textColorOverride fields, which start
 * as false and -1.
 */
package com.fenririx.play.game;

import android.content.Context;
import android.view.View;

import com.fenririx.adapter.BaseQuickViewHolder;
import com.xiaomi.glgm.R;

import loadmore.BaseLoadMoreBinder;

public class MoreMenuBinder extends BaseLoadMoreBinder {
    private boolean dimmed = false;
    private Context context;
    /**
     * -1 means no override; any other value is used as a color resource ID.
     */
    private int textColorOverride = -1;

    public MoreMenuBinder(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.a0;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.Q3;
    }

    @Override
    public void convert(BaseQuickViewHolder holder) {
        super.convert(holder);
        applyTextColor(holder, R.id.V3);
        applyTextColor(holder, R.id.L6);
        applyTextColor(holder, R.id.O3);
        setTextFromResource(holder, R.id.V3, R.string.H0);
        setTextFromResource(holder, R.id.L6, R.string.G0);
        applyDimming(holder);
        updateViews();
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.P3;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.O3;
    }

    private int resolveColor(int colorId) {
        // Resolves the color through the stored Context; Resources throws NotFoundException if the
        // ID is not a color resource.
        return context.getResources().getColor(colorId);
    }

    private void applyDimming(BaseQuickViewHolder holder) {
        View iconView = holder.getView(R.id.U3);
        // If the layout has no icon view, this step is skipped and binding carries on.
        if (iconView != null) {
            iconView.setAlpha(dimmed ? 0.5f : 1.0f);
        }
    }

    private void setTextFromResource(BaseQuickViewHolder holder, int textViewId, int stringId) {
        String label = context.getResources().getString(stringId);
        holder.setText(textViewId, label);
    }

    private void applyTextColor(BaseQuickViewHolder holder, int textViewId) {
        // The override takes precedence, so while it is set, dimmed has no effect on text color.
        if (textColorOverride != -1) {
            holder.setTextColor(textViewId, resolveColor(textColorOverride));
        } else {
            holder.setTextColor(textViewId, resolveColor(dimmed ? R.color.m : R.color.l));
        }
    }
}
