/*
 * Base for passport UI fragments that log statistics events. On each resume it logs a "view" event
 * with the subclass's view tip and a page ref. The ref comes from the fragment's "ref" argument,
 * else from a BaseActivity host, else "Unknown". Subclasses supply StatParams. The click helpers
 * log "click" events labelled by a string resource and tagged with the fragment's ref name.
 */
package com.xiaomi.passport.ui.page;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.xiaomi.account.passportsdk.account_sso.R;
import com.xiaomi.accountsdk.account.stat.AccountStatInterface;
import com.xiaomi.passport.ui.BaseActivity;
import com.xiaomi.passport.ui.utils.AccountToast;

import java.util.Map;

public abstract class BaseFragment extends Fragment {
    /**
     * getActivity() is null once the fragment is detached, so it is checked before the finishing
     * and destroyed flags.
     */
    protected boolean isActivityAlive() {
        return getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed();
    }

    public String getName() {
        return this.getClass().getSimpleName();
    }


    @Override
    public void onResume() {
        super.onResume();
        resumeReport();
    }

    private void resumeReport() {
        StatParams params = getStatParams();

        //上报
        AccountStatInterface.getInstance()
                .statEventWithTip("view", params.mStatViewTip, "ref", getPageRef());
    }

    @SuppressWarnings("ConstantConditions")
    private String getPageRef() {
        Bundle sourceBundle = getArguments();
        // An empty "ref" argument counts as absent and falls through to the host activity.
        if (sourceBundle != null && !TextUtils.isEmpty(sourceBundle.getString("ref"))) {
            return sourceBundle.getString("ref");
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).getPageRef();
        } else {
            return "Unknown";
        }
    }

    protected abstract StatParams getStatParams();

    public void showToast(String msg) {
        // Null or empty messages become the generic unknown-error text.
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.passport_unknown_error);
        }
        AccountToast.showToastMessage(getActivity(), msg);
    }

    /**
     * 合并 Activity 启动时 Intent 的 extras 与 Fragment 自己的参数，
     * 同名参数以 Fragment 的参数为准
     *
     * @return 参数集合
     */
    @NonNull
    public Bundle getFullArguments() {
        Bundle full = new Bundle();
        Bundle source = this.getArguments();
        // Needs an attached activity, since getActivity() is null otherwise.
        Bundle outside = this.getActivity().getIntent().getExtras();
        if (outside != null) {
            full.putAll(outside);
        }
        // Fragment arguments go in last, so they win on shared keys: extra ref=A and argument
        // ref=B give ref=B.
        if (source != null) {
            full.putAll(source);
        }
        return full;
    }

    protected void statClick(int resId) {
        AccountStatInterface.getInstance()
                .statEventWithTip("click", getString(resId), "ref", getStatParams().mFragmentRefName);
    }

    protected void statClick(int resId, Map<String, Object> others) {
        // This writes into the caller's map and replaces any "ref" entry already there.
        others.put("ref", getStatParams().mFragmentRefName);
        AccountStatInterface.getInstance()
                .statEventWithTip("click", getString(resId), others);
    }

    public static class StatParams {
        public final String mFragmentRefName;
        public final String mStatViewTip;

        public StatParams(String fragmentRefName, String statViewTip) {
            mFragmentRefName = fragmentRefName;
            mStatViewTip = statViewTip;
        }
    }
}
