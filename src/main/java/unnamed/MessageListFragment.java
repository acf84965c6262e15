/*
 * Sets up the messages pager with three fixed pages and selects a requested tab, which may be
 * asked for before the pager exists.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.fragment.IndicatorPagerFragment;
import com.xiaomi.glgm.message.ui.NoticeFragment;
import com.xiaomi.glgm.message.ui.ReplyFragment;

import java.util.Arrays;
import java.util.List;

/** The messages pager: replies, supports (likes) and system notices, one tab each. */
public class MessageListFragment extends IndicatorPagerFragment {
    /**
     * Tab positions; REPLY and LIKE also serve as the type given to each ReplyFragment.
     */
    public static final int REPLY = 0, LIKE = 1, NOTIFICATION = 2;
    public int pendingTab = REPLY;

    @Override
    public List<String> createTitles() {
        return Arrays.asList(getString(R.string.tab_replies), getString(R.string.tab_likes), getString(R.string.tab_notices));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // With this behavior only the shown page is resumed, so a MessageTabView page counts as
        // visible only while its tab is selected.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                if (position == NOTIFICATION) return new NoticeFragment();
                ReplyFragment page = new ReplyFragment();
                page.setType(position);
                // Each reply-type page gets its own report ref under this page's ref, named after
                // its tab.
                page.setRefBase(RefEventTracker.createRef(getRefBase(), position == REPLY ? "tab_reply" : "tab_like", "games_reply"));
                return page;
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        super.onViewCreated(view, savedInstanceState);
        // Applies a tab asked for through show before the view existed, without a scroll
        // animation.
        mViewPager.setCurrentItem(pendingTab, false);
    }

    void show(int tab) {
        pendingTab = tab;
        // Before the view is made the pager is null, so only pendingTab is kept until
        // onViewCreated.
        if (mViewPager != null) mViewPager.setCurrentItem(tab);
    }

    public void showReplyTab() {
        show(REPLY);
    }

    public void showLikeTab() {
        show(LIKE);
    }

    public void showNotificationTab() {
        show(NOTIFICATION);
    }
}
