/*
 * Builds one tab from the tab_bottom layout: a text view that carries the icon and title, plus an
 * optional count badge. Its LinearLayout params give it an equal share of the parent's width.
 */
package com.raltarel.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.glgm.R;

public class TabView extends RelativeLayout {

    public TextView tabText;
    public TextView badgeText;

    public TabView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.tab_bottom, this, true);

        tabText = (TextView) findViewById(R.id.tv_tab);
        badgeText = (TextView) findViewById(R.id.badge_tab);

        // A width of 0 with weight 1 splits the bar's width evenly among the tabs. TabChooseView
        // changes this weight while animating an inserted tab.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        setLayoutParams(params);
    }

    public TextView getTabText() {
        return tabText;
    }

    /**
     * Counts of 0 or below hide the badge. 5 shows "5", and anything from 100 up shows "99+".
     * Every positive call fades the badge in again from 10% opacity.
     */
    public void setBadgeCount(int num) {
        if (badgeText == null) {
            return;
        }

        if (num > 0) {
            badgeText.setAlpha(0.1f);
            badgeText.setVisibility(VISIBLE);
            badgeText.animate()
                    .alpha(1.0f).setDuration(500).start();

            if (num < 100) {
                badgeText.setText(String.valueOf(num));
            } else {
                badgeText.setText("99+");
            }
        } else {
            badgeText.setVisibility(GONE);
        }
    }
}
