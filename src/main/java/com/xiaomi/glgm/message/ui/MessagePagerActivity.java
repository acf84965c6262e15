/*
 * Hosts one MessageListFragment and switches it to the tab named by whatever launched the screen.
 * start() builds the launch intent with an optional tab extra. onCreate adds a fresh fragment,
 * first removing any MessageListFragment the fragment manager already holds. It then picks the tab
 * from a VIEW intent's "tab" query parameter, falling back to "Reply" when that is empty, or
 * otherwise from the extra. onNewIntent reapplies the extra. showTab casts currentFragment, so it
 * depends on onCreate having assigned it.
 */
package com.xiaomi.glgm.message.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.http.beans.RefBase;
import com.xiaomi.glgm.base.swipeback.BaseSwipeBackActivity;

import unnamed.ActivityUtils;
import unnamed.CountFormatter;
import unnamed.MessageListFragment;
import unnamed.MessageTabView;

public class MessagePagerActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    /**
     * Extra key for the tab name: "Like" and "Notification" pick those tabs, and any other
     * non-null value picks the reply tab.
     */
    public static final String EXTRA_PAGER_TAB = "tab";

    @BindView(2131296340)
    public View mBackView;
    @BindView(R.id.title)
    public TextView mTitleView;
    public Fragment currentFragment;
    public String tab;

    public static void start(Context context) {
        start(context, null);
    }

    public static void start(Context context, String tab) {
        Intent starter = new Intent(context, MessagePagerActivity.class);
        // When the context is not an Activity, the intent gets FLAG_ACTIVITY_NEW_TASK, which
        // Android requires for starts from outside an activity.
        if (ActivityUtils.isNotInstance(context, Activity.class)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A null tab is allowed; showTab then leaves the fragment on its default tab.
        starter.putExtra(EXTRA_PAGER_TAB, tab);
        context.startActivity(starter);
    }

    public final void showTab(String tab) {
        // A VIEW intent never reaches here with null because onCreate substitutes "Reply", but the
        // extra path and onNewIntent can.
        if (tab == null) return;
        switch (tab) {
            case "Like":
                ((MessageListFragment) currentFragment).showLikeTab();
                break;
            case "Notification":
                ((MessageListFragment) currentFragment).showNotificationTab();
                break;
            // "Reply" and every unrecognised name land here, so for example "Foo" shows the reply
            // tab.
            case "Reply":
            default:
                ((MessageListFragment) currentFragment).showReplyTab();
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            // This id is the one bound to mBackView, and initTitleBar registers this activity as
            // its click listener.
            case 2131296340:
                finish();
                break;
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initTitleBar dereferences mBackView and mTitleView, so it has to follow super.onCreate.
        initTitleBar();
        androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
        currentFragment = new MessageListFragment();
        ((MessageListFragment) currentFragment).setRefBase(new RefBase("games_reply", null));
        setRefProvider((MessageTabView) currentFragment);
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        // When the activity is recreated, the manager can already hold a restored
        // MessageListFragment. Removing it in the same transaction keeps just one list fragment in
        // the container.
        if (fragmentManager.getFragments() != null && fragmentManager.getFragments().size() > 0) {
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment instanceof MessageListFragment) {
                    transaction.remove(fragment);
                }
            }
        }
        transaction.add(2131296456, currentFragment);
        transaction.commit();
        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())
            && intent.getData() != null) {
            tab = intent.getData().getQueryParameter("tab");
            // A missing or empty parameter, as in "?tab=", becomes "Reply".
            tab = CountFormatter.isNotEmpty(tab) ? tab : "Reply";
        } else {
            tab = intent.getStringExtra(EXTRA_PAGER_TAB);
        }
        showTab(tab);
    }

    @Override public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the extra is read from the new intent. A null extra keeps whatever tab is showing.
        showTab(intent.getStringExtra(EXTRA_PAGER_TAB));
    }

    @Override
    public void initViews() {
        setContentView(2131427362);
    }

    public final void initTitleBar() {
        // Clicks are routed to onClick, which finishes on this view's id.
        mBackView.setOnClickListener(this);
        mTitleView.setText(getString(2131624112));
    }
}
