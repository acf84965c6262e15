// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), not served by any registry:
// a tab title with a badge view placed by an x and a y rule; the badge can hide itself once its
// tab is selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class BadgePagerTitleView extends FrameLayout implements IMeasurablePagerTitleView {
    private IPagerTitleView inner;
    private View badgeView;
    private BadgeRule xRule;
    private BadgeRule yRule;
    private boolean autoCancelBadge = true;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    public void setInnerPagerTitleView(IPagerTitleView titleView) {
        if (inner == titleView) return;
        inner = titleView;
        removeAllViews();
        if (titleView instanceof View) addView((View) titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (badgeView != null) addView(badgeView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public IPagerTitleView getInnerPagerTitleView() {
        return inner;
    }

    public void setBadgeView(View badgeView) {
        if (this.badgeView == badgeView) return;
        if (this.badgeView != null) removeView(this.badgeView);
        this.badgeView = badgeView;
        if (badgeView != null) addView(badgeView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public View getBadgeView() {
        return badgeView;
    }

    public void setXBadgeRule(BadgeRule rule) {
        xRule = rule;
    }

    public void setYBadgeRule(BadgeRule rule) {
        yRule = rule;
    }

    public void setAutoCancelBadge(boolean autoCancelBadge) {
        this.autoCancelBadge = autoCancelBadge;
    }

    private int edge(BadgeAnchor anchor, View t) {
        IMeasurablePagerTitleView m = t instanceof IMeasurablePagerTitleView ? (IMeasurablePagerTitleView) t : null;
        switch (anchor) {
            case LEFT: return t.getLeft();
            case TOP: return t.getTop();
            case RIGHT: return t.getRight();
            case BOTTOM: return t.getBottom();
            case CONTENT_LEFT: return m != null ? m.getContentLeft() : t.getLeft();
            case CONTENT_TOP: return m != null ? m.getContentTop() : t.getTop();
            case CONTENT_RIGHT: return m != null ? m.getContentRight() : t.getRight();
            case CONTENT_BOTTOM: return m != null ? m.getContentBottom() : t.getBottom();
            case CENTER_X: return t.getLeft() + t.getWidth() / 2;
            default: return t.getTop() + t.getHeight() / 2;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!(inner instanceof View) || badgeView == null) return;
        View t = (View) inner;
        if (xRule != null) badgeView.offsetLeftAndRight(edge(xRule.getAnchor(), t) + xRule.getOffset() - badgeView.getLeft());
        if (yRule != null) badgeView.offsetTopAndBottom(edge(yRule.getAnchor(), t) + yRule.getOffset() - badgeView.getTop());
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (inner != null) inner.onSelected(index, totalCount);
        if (autoCancelBadge) setBadgeView(null);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (inner != null) inner.onDeselected(index, totalCount);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (inner != null) inner.onLeave(index, totalCount, leavePercent, leftToRight);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (inner != null) inner.onEnter(index, totalCount, enterPercent, leftToRight);
    }

    @Override
    public int getContentLeft() {
        return inner instanceof IMeasurablePagerTitleView ? getLeft() + ((IMeasurablePagerTitleView) inner).getContentLeft() : getLeft();
    }

    @Override
    public int getContentTop() {
        return inner instanceof IMeasurablePagerTitleView ? ((IMeasurablePagerTitleView) inner).getContentTop() : getTop();
    }

    @Override
    public int getContentRight() {
        return inner instanceof IMeasurablePagerTitleView ? getLeft() + ((IMeasurablePagerTitleView) inner).getContentRight() : getRight();
    }

    @Override
    public int getContentBottom() {
        return inner instanceof IMeasurablePagerTitleView ? ((IMeasurablePagerTitleView) inner).getContentBottom() : getBottom();
    }
}
