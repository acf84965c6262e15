/*
 * A horizontal tab bar. setTabData loads icons and titles from resource arrays into three parallel
 * lists: normal icons, selected icons and titles. refreshTabs then rebuilds one TabView child per
 * entry through the current ViewAdapter. updateTabStyle puts the icon, colour and title on a tab's
 * text view by index, and setChoosePosition and addTab run it over all tabs, so the lists and
 * tabViews must stay aligned by position. A click on a tab's text reaches the
 * OnTabItemClickListener with that tab's index, and addTab can insert a tab at runtime with a grow
 * animation.
 */
package com.raltarel.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.DensityUtil;
import unnamed.DrawableUtils;
import com.fenririx.Logger;
import com.xiaomi.glgm.R;
import unnamed.ViewUtils;

public class TabChooseView extends LinearLayout {

    public static final String TAG = TabChooseView.class.getSimpleName();

    /**
     * Holds the application context, not the one passed in, so the view does not keep its host
     * alive through this field.
     */
    public Context context;
    public List<Drawable> normalIcons = new ArrayList<>();
    public List<Drawable> selectedIcons = new ArrayList<>();
    public List<String> tabTitles = new ArrayList<>();
    /**
     * Created in initLayout, so it is null until refreshTabs has run at least once; addTab and
     * setChoosePosition rely on it existing.
     */
    public ArrayList<TabView> tabViews;

    /**
     * The index of the selected tab; -1 means none is selected.
     */
    public int choosePosition = -1;
    public OnTabItemClickListener onTabItemClickListener;
    /**
     * True until the first setChoosePosition call, which defers styling by 300 ms; every later
     * call styles at once.
     */
    public boolean firstSelection = true;
    public ViewAdapter viewAdapter;
    /**
     * Created lazily by getViewAdapter and used only while no custom viewAdapter is set.
     */
    public DefaultViewAdapter defaultViewAdapter;

    public TabChooseView(Context context) {
        this(context, null);
    }

    public TabChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context, attrs);
    }

    public final void initContext(Context context, AttributeSet attrs) {
        this.context = context.getApplicationContext();
    }

    /**
     * Runs at the start of every refreshTabs, so each rebuild swaps in a fresh tabViews list
     * before the old children are removed.
     */
    public final void initLayout() {
        tabViews = new ArrayList<>();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.tab_choose_bg);
    }

    /**
     * The lists are cleared first, so each call replaces the previous set of entries.
     */
    public final void setTabData(int normalIcons, int selectedIcons, int tabTitlesId, int choosePosition) {
        this.choosePosition = choosePosition;
        this.normalIcons.clear();
        this.selectedIcons.clear();
        tabTitles.clear();
        loadDrawableArray(this.normalIcons, normalIcons);
        loadDrawableArray(this.selectedIcons, selectedIcons);
        loadStringArray(tabTitles, tabTitlesId);
    }

    /**
     * Tabs are built only when there is at least one icon, the icon and title counts match, and
     * there are fewer than 10. Otherwise the bar is left empty. Icons, colours and titles are not
     * applied here; they come later from updateTabStyle.
     */
    public final void refreshTabs(int choosePosition) {
        initLayout();
        tabViews.clear();
        removeAllViews();
        int normalDrawableSize = normalIcons.size();
        int titleSize = tabTitles.size();

        if (normalDrawableSize > 0 &&
                titleSize > 0 &&
                normalDrawableSize == titleSize &&
                normalDrawableSize < 10) {
            for (int i = 0; i < normalDrawableSize; i++) {
                TabView tabView = getViewAdapter().createTabView(choosePosition == i);
                // When there are more than four titles, the tab at index 1 gets a 3 dp top margin.
                // addTab also gives inserted tabs this margin.
                if (tabTitles.size() > 4 && i == 1) {
                    LayoutParams params = (LayoutParams) tabView.getLayoutParams();
                    params.setMargins(0, DensityUtil.dp2px(context, 3.0F), 0, 0);
                    tabView.setLayoutParams(params);
                }
                tabViews.add(tabView);
                addView(tabView);

                // The listener goes on the tab's text view, not on the whole TabView, so only
                // touches on the text count as clicks.
                setTabClickListener(tabView.getTabText(), i);
            }
        }
    }

    public void setDataForBaseTabCount(int normalIconsId, int selectedIconsId, int tabTitles, int choosePosition) {
        setTabData(normalIconsId, selectedIconsId, tabTitles, choosePosition);
        refreshTabs(choosePosition);
    }

    public void setDataForIncreasedTabCount(int normalIconsId, int selectedIconsId, int tabTitles,
                                            int choosePosition, Drawable newNormalDrawable,
                                            Drawable newSelectedDrawable, String newTitle) {

        // The array data replaces the lists first, so the extra tab always lands at index 1 of the
        // freshly loaded set.
        setTabData(normalIconsId, selectedIconsId, tabTitles, choosePosition);

        if (newNormalDrawable != null &&
                newSelectedDrawable != null &&
                newTitle != null) {
            // createScaledIcons returns (selected, normal), so pair.first is the scaled selected
            // icon. The two swapped insert lines below therefore still put the scaled normal icon
            // into normalIcons and the scaled selected icon into selectedIcons.
            Pair<Drawable, Drawable> pair = createScaledIcons(context, newNormalDrawable, newSelectedDrawable, 28);
            newNormalDrawable = pair.first;
            newSelectedDrawable = pair.second;

            normalIcons.add(1, newSelectedDrawable);
            selectedIcons.add(1, newNormalDrawable);
            this.tabTitles.add(1, newTitle);
        }
        refreshTabs(choosePosition);
    }

    /**
     * Does nothing when there are no tabs yet.
     */
    public void setLastTabBadge(int badge) {
        if (!CollectionUtils.isEmpty(tabViews)) {
            tabViews.get(tabViews.size() - 1).setBadgeCount(badge);
        }
    }

    /**
     * position must lie between 0 and the current tab count, inclusive, and refreshTabs must have
     * run first so that tabViews exists. The inserted tab starts unselected.
     */
    public void addTab(Drawable normalIcon, Drawable selectedIcon, String tabTitle, int position) {
        Pair<Drawable, Drawable> pair = createScaledIcons(context, normalIcon, selectedIcon, 28);
        normalIcon = pair.first;
        selectedIcon = pair.second;

        // pair.first is the selected icon and pair.second the normal one (see createScaledIcons),
        // so these swapped names still file each icon in the right list.
        normalIcons.add(position, selectedIcon);
        selectedIcons.add(position, normalIcon);
        this.tabTitles.add(position, tabTitle);

        TabView tabView = getViewAdapter().createTabView(false);
        tabViews.add(position, tabView);

        final LayoutParams params = (LayoutParams) tabView.getLayoutParams();

        // The weight starts at 0 and is driven to 1 with the scale. The new tab opens up its share
        // of the width while the neighbours shrink, rather than jumping in.
        params.weight = 0;
        params.setMargins(0, DensityUtil.dp2px(context, 3.0F), 0, 0);

        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(tabView,
                PropertyValuesHolder.ofFloat("scaleX", 0f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0f, 1f));
        anim.setDuration(300);
        anim.start();

        // Each frame copies the animated scale, from 0 to 1, into the weight and sets the params
        // again so the parent lays out anew.
        anim.addUpdateListener(animation -> {
            params.weight = (float) animation.getAnimatedValue();
            tabView.setLayoutParams(params);
        });

        addView(tabView, position);

        // Inserting shifts the index of every later tab. Restyling and rebinding all tabs keeps
        // the click positions and the icons, which are looked up by index, matched to the lists.
        for (int i = 0; i < tabViews.size(); i++) {
            updateTabStyle(i, choosePosition == i, tabViews.get(i));
            setTabClickListener(tabViews.get(i).getTabText(), i);
        }
    }

    public final void setTabClickListener(View tabView, final int position) {
        tabView.setOnClickListener(view -> {
            if (onTabItemClickListener != null) {
                onTabItemClickListener.onTabClick(position);
            }
        });
    }

    public int getChoosePosition() {
        return this.choosePosition;
    }

    /**
     * The runnable reads choosePosition when it runs, not when it is posted. If the position
     * changes again within the first 300 ms, the deferred styling uses the newer value.
     */
    public void setChoosePosition(int choosePosition) {
        this.choosePosition = choosePosition;

        for (int i = 0; i < tabViews.size(); i++) {
            final int index = i;
            Runnable runnable = () -> updateTabStyle(index, TabChooseView.this.choosePosition == index, tabViews.get(index));
            if (firstSelection) {
                postDelayed(runnable, 300L);
            } else {
                runnable.run();
            }
        }

        firstSelection = false;
    }

    public void setOnTabItemClickListener(OnTabItemClickListener listener) {
        this.onTabItemClickListener = listener;
    }

    public void setViewAdapter(ViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
    }

    /**
     * A custom adapter, once set, takes priority. Otherwise one DefaultViewAdapter is created on
     * first use and reused afterwards.
     */
    public ViewAdapter getViewAdapter() {
        if (viewAdapter == null) {
            if (defaultViewAdapter == null) {
                defaultViewAdapter = new DefaultViewAdapter();
            }
            return defaultViewAdapter;
        }
        return this.viewAdapter;
    }

    public class DefaultViewAdapter implements ViewAdapter {

        @Override
        public boolean setTabDrawable(View tabView, int position, boolean isSelected, Drawable drawable, boolean forceChange) {
            if (tabView instanceof TextView) {
                ((TextView) tabView).setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            }
            return true;
        }

        @Override
        public TabView createTabView(boolean isSelected) {
            // Every new tab fades in from 10% to full opacity over 500 ms, once its first layout
            // has happened.
            TabView bottomTabView = new TabView(getContext());
            ViewUtils.runAfterLayout(bottomTabView, () -> {
                bottomTabView.setAlpha(0.1f);
                bottomTabView.animate()
                        .alpha(1.0f).setDuration(500).start();
            });

            return bottomTabView;
        }

        @Override
        public String getTabTitle(int position) {
            // Returns an empty string when there is no context or the stored title is null. A
            // position outside tabTitles still throws.
            return getContext() == null ? "" : (getTabTitles(TabChooseView.this).get(position) == null
                    ? "" : (String) getTabTitles(TabChooseView.this).get(position));
        }

        @Override
        public int getTextColor(int position, boolean isSelected, int forceColor) {
            // forceColor is not used here. The colour depends only on whether the tab is selected.
            return ContextCompat.getColor(getContext(),
                    isSelected ? R.color.selected_tab_textview_color : R.color.color_81000000);
        }
    }

    public interface ViewAdapter {

        int getTextColor(int position, boolean isSelected, int forceColor);

        TabView createTabView(boolean isSelected);

        String getTabTitle(int position);

        boolean setTabDrawable(View tabView, int position, boolean isSelected, Drawable drawable, boolean forceChange);
    }

    public static List getTabTitles(TabChooseView tabChooseView) {
        return tabChooseView.tabTitles;
    }

    public final void loadDrawableArray(List<Drawable> drawableList, int id) {
        // Each element of the array must be a resource reference. The TypedArray is recycled after
        // the loop so it goes back to the resource pool.
        TypedArray images = getResources().obtainTypedArray(id);
        for (int idx = 0; idx < images.length(); idx++) {
            drawableList.add(getResources().getDrawable(images.getResourceId(idx, 0)));
        }
        images.recycle();
    }

    public final void loadStringArray(List<String> stringList, int id) {
        TypedArray strings = getResources().obtainTypedArray(id);
        for (int idx = 0; idx < strings.length(); idx++) {
            stringList.add(getResources().getString(strings.getResourceId(idx, 0)));
        }
        strings.recycle();
    }

    /**
     * position is the tab index and must be valid in both icon lists and in tabTitles.
     */
    public void updateTabStyle(int position, boolean isSelected, TabView tabView) {
        TextView tabText = tabView.getTabText();
        if (isSelected) {
            getViewAdapter().setTabDrawable(tabText, position, true, selectedIcons.get(position), false);
            tabText.setTextColor(getViewAdapter().getTextColor(position, true, 0));
        } else {
            getViewAdapter().setTabDrawable(tabText, position, false, normalIcons.get(position), false);
            tabText.setTextColor(getViewAdapter().getTextColor(position, false, 0));
        }
        tabText.setText(getViewAdapter().getTabTitle(position));
    }

    public static float getAspectRatio(Drawable drawable) {
        // A missing drawable, or one with no intrinsic size (for example a plain colour, which
        // reports -1), falls back to a ratio of 1 and logs an error. A 48×24 icon gives 2.0.
        if (drawable == null || drawable.getIntrinsicHeight() <= 0 || drawable.getIntrinsicWidth() <= 0) {
            Logger.error(TAG, "fail to parse width height ratio");
            return 1;
        }
        return (float) drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
    }

    // Scales both icons to the given height, keeping their aspect ratios; the pair is (selected, normal).
    public static Pair<Drawable, Drawable> createScaledIcons(
            Context context, Drawable normalDrawable, Drawable selectedDrawable, int displayHeight) {
        float normalWidthHeightRatio = getAspectRatio(normalDrawable);
        float selectedWidthHeightRatio = getAspectRatio(selectedDrawable);

        // Both icons share this pixel height; each width is that height times the icon's own
        // ratio. With px = 84, an icon with ratio 1.5 becomes 126×84, cut to an int.
        final int px = DensityUtil.dp2px(context, displayHeight);

        selectedDrawable = DrawableUtils.scaleDrawable(context, selectedDrawable, (int) (selectedWidthHeightRatio * px), px);
        normalDrawable = DrawableUtils.scaleDrawable(context, normalDrawable, (int) (normalWidthHeightRatio * px), px);

        return new Pair<>(selectedDrawable, normalDrawable);
    }

    public interface OnTabItemClickListener {
        void onTabClick(int position);
    }
}
