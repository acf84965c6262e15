/*
 * Builds the personal tab: a header with avatar, name and login button that follows account state,
 * an update badge and update entry, a settings button, and a two-page pager with MyGameFragment at
 * index 0 and MyFavoriteFragment at index 1. onCreate creates the tab titles and the account
 * manager. onViewCreated binds the click handlers, builds the pages and only then starts the
 * account manager, whose onLoginSuccess and onLogout fill the header. openPersonalPage selects the
 * second page, or records pendingTabSwitch so initPages selects it once the pages exist.
 */
package com.xiaomi.glgm.personal.ui;

import unnamed.ImageLoader;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.fragment.IndicatorPagerFragment;
import com.xiaomi.glgm.base.http.beans.RefBase;
import com.xiaomi.glgm.setting.ui.SettingActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AccountInfo;
import unnamed.AccountListener;
import unnamed.AccountManager;
import unnamed.ActivityUtils;
import unnamed.ConfigManager;
import unnamed.RefEventTracker;
import unnamed.MessageTabView;
import unnamed.TabPagerAdapter;
import unnamed.PostListener;
import unnamed.UpdateBadge;
import unnamed.ViewUtils;

public class PersonalFragment extends IndicatorPagerFragment implements AccountListener, PostListener {
    @BindView(2131296313)
    public ImageView mAvatar;

    @BindView(2131296720)
    public View mSetting;

    @BindView(R.id.title)
    public TextView mTitle;

    @BindView(2131296560)
    public ImageView mLoginBtn;

    @BindView(2131296613)
    public View mParent;

    @BindView(2131296320)
    public TextView mUpdateBadge;

    @BindView(2131296389)
    public View mUpdateContent;

    public AccountManager accountManager;
    /**
     * Set by openPersonalPage while the pager is not ready; initPages reads it to open index 1.
     */
    public boolean pendingTabSwitch;
    /**
     * Filled in onCreate from a string array resource and returned by createTitles.
     */
    public List<String> tabTitles;

    @Override
    public int getExtraLayoutRes() {
        return 2131427470;
    }

    @Override
    public List<String> createTitles() {
        return tabTitles;
    }

    public final void initTabsAndAccount() {
        tabTitles = Arrays.asList(getStringArray(2130903049));
        accountManager = new AccountManager(getComponents(), this);
    }

    /**
     * Runs last in onViewCreated, after the header views are bound, because the login callbacks
     * write to them.
     */
    public final void startAccount() {
        accountManager.start();
        accountManager.loadAccountInfo();
    }

    /**
     * A positive count fades the badge in from alpha 0.1 over 500 ms. Counts up to 99 are shown as
     * they are, and 100 or more as 99+ (150 shows 99+). A count of zero or less hides the badge.
     */
    public final void updateBadge() {
        int updateNum = UpdateBadge.getCount();
        if (updateNum > 0) {
            // animate invisible->visible
            mUpdateBadge.setAlpha(0.1f);
            mUpdateBadge.setVisibility(View.VISIBLE);
            mUpdateBadge.animate().alpha(1.0f).setDuration(500).start();
            if (updateNum < 100) {
                mUpdateBadge.setText(String.valueOf(updateNum));
            } else {
                mUpdateBadge.setText("99+");
            }
        } else {
            mUpdateBadge.setVisibility(View.GONE);
        }
    }

    public final void bindClickListeners() {
        // Any of the four header views starts login while logged out; a tap while logged in does
        // nothing.
        ViewUtils.setOnClickListener(v -> {
            if (!accountManager.isLoggedIn()) {
                accountManager.login(getActivity());
            }
        }, new View[]{mParent, mAvatar, mTitle, mLoginBtn});

        ViewUtils.setOnClickListener(v -> {
            // Tracks the click, then opens the update URI with a page reference extra and a back
            // flag.
            RefEventTracker.trackClick(getRefBase(), "personal_update");
            Intent backupAppUpdateIntent = new Intent();
            backupAppUpdateIntent.setData(Uri.parse("mimarket://update"));
            backupAppUpdateIntent.putExtra("pageRef", "from_global_game_center_" + "personal_update");
            backupAppUpdateIntent.putExtra("back", true);
            startActivity(backupAppUpdateIntent);
        }, new View[]{mUpdateContent});

        // The update entry is shown only when the config allows it; the change is posted through
        // the view so it runs on the UI thread.
        ConfigManager.getInstance().getConfig(config -> {
            if (config.isCanShowPersonalUpdateContent()) {
                mUpdateContent.post(()-> ViewUtils.show(new View[]{mUpdateContent}));
            }
        });

        ViewUtils.setOnClickListener(v->{
            RefEventTracker.trackClick(getRefBase(), "settings");
            // Request code 93 is matched again in onActivityResult.
            startActivityForResult(new Intent(getActivity(), SettingActivity.class), 93);
        }, new View[]{mSetting});
    }

    public final void initPages() {
        // Page order fixes the indices used elsewhere: index 1 is the favorites page for
        // openPersonalPage, pendingTabSwitch and the title click tracking.
        final List<MessageTabView> pages = new ArrayList<>();

        MyGameFragment myGameFragment = new MyGameFragment();
        myGameFragment.setRefBase(new RefBase("profile_my_games", null));
        pages.add(myGameFragment);

        MyFavoriteFragment myFavoriteFragment = new MyFavoriteFragment();
        myFavoriteFragment.setRefBase(new RefBase("profile_following", null));
        pages.add(myFavoriteFragment);

        mViewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), pages));

        if (pendingTabSwitch) {
            mViewPager.setCurrentItem(1);
        }

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                PersonalFragment.this.setCurrentTab(pages.get(position));
                RefEventTracker.trackPage(PersonalFragment.this.getRefBase());
            }
        });
        // The current tab is set once here, because the listener fires only on later page changes.
        setCurrentTab(pages.get(mViewPager.getCurrentItem()));

        onTitleClickListener = v -> {
            if (mViewPager.getCurrentItem() == 1) {
                RefEventTracker.trackClick(getRefBase(), "tab_fav_games");
            } else {
                RefEventTracker.trackClick(getRefBase(), "tab_my_games");
            }
        };
    }

    @Override
    public void openPersonalPage() {
        // Until the adapter holds at least two pages, the switch is stored for initPages.
        if (mViewPager == null || mViewPager.getAdapter() == null || mViewPager.getAdapter().getCount() <= 1) {
            pendingTabSwitch = true;
        } else {
            mViewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onLoginSuccess(AccountInfo accountInfo) {
        // Loads the avatar with a placeholder resource, sets the nickname with a fallback string,
        // and hides the login button.
        ImageLoader.load(mAvatar, accountInfo.getAvatarUrl(), 2131230874);
        ViewUtils.setText(mTitle, accountInfo.getNickname(), getString(2131624109));
        mLoginBtn.setVisibility(View.GONE);
    }

    @Override
    public void onLogout() {
        // Restores the default title and avatar and shows the login button again.
        mTitle.setText(2131624109);
        mAvatar.setImageResource(2131230874);
        mLoginBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The host activity finishes only when settings returned the force-update extra and the
        // activity is still alive.
        if (requestCode == 93 && resultCode == Activity.RESULT_OK) {
            boolean activityAlive = !ActivityUtils.isInvalid(getActivity());
            if (data.getExtras() != null && activityAlive) {
                if (data.hasExtra("extra_finish_for_force_update")) {
                    getActivity().finish();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTabsAndAccount();
    }

    @Override
    public void onResume() {
        super.onResume();
        accountManager.onResume();
        // The badge count is reread on every resume.
        updateBadge();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ActivityUtils.dispose(accountManager);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindClickListeners();
        initPages();
        startAccount();
    }

    @Override
    public void onStartLoading() {
    }
}
