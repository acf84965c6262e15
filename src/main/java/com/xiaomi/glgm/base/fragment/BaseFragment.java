/*
 * Base for content fragments that wraps a subclass layout in a shared frame holding a progress
 * view, an error view, an empty view, the main root and an optional extra container. onCreateView
 * inflates that frame, fills the extra container from extraLayoutId, inserts the getLayoutRes
 * layout first in the root, and then binds the view fields. showState and showEmpty then switch
 * which parts are visible. Retry callbacks from the error and empty views come back to onRetry,
 * which does nothing here.
 */
package com.xiaomi.glgm.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.view.EmptyView;
import com.xiaomi.glgm.base.view.ErrorView;

import unnamed.MessageTabView;
import unnamed.PostDataListener;

public abstract class BaseFragment extends MessageTabView implements PostDataListener {
    @BindView(R.id.progress_container)
    public View mProgressContainer;
    @BindView(R.id.default_error)
    public ErrorView mDefaultError;
    @BindView(R.id.default_empty)
    public EmptyView mDefaultEmpty;
    @BindView(R.id.fragment_root)
    public View mFragmentRoot;
    @BindView(R.id.extra_container)
    public View mExtraContainer;

    /**
     * showState maps 0 to the progress view, 1 to main content, 2 to the empty view and 3 to the
     * error view.
     */
    public final int STATE_NONE = 0;
    public final int STATE_CONTENT = 1;
    public final int STATE_EMPTY = 2;
    public final int STATE_ERROR = 3;

    /**
     * Must be set before onCreateView runs; zero means no extra layout is inflated.
     */
    public int extraLayoutId;
    public View rootView;

    public EmptyView emptyView;
    /**
     * Set only through setParentFragment and returned by findParentFragment; nothing in this class
     * fills it automatically.
     */
    public BaseFragment parentFragment;

    public BaseFragment() {
    }

    public BaseFragment findParentFragment() {
        return this.parentFragment;
    }

    /**
     * Looks up the default empty view by id instead of using getEmptyView, so a custom view from
     * showEmpty is not used here. It sets data and the listener only and changes no visibility.
     * rootView exists only after onCreateView.
     */
    public void showError(int errorCode, String errorMsg) {
        EmptyView defaultEmpty = rootView.findViewById(R.id.default_empty);
        defaultEmpty.setmRetryListener(this);
        defaultEmpty.setData(errorCode, errorMsg);
    }

    public void setActionButton(int resId) {
        getEmptyView().setActionBtnRes(resId);
    }

    /**
     * Calls made before the view exists or after it is gone do nothing. Exactly one of progress,
     * error, empty or main is shown, and the extra container follows main; an unknown state hides
     * them all. Example: showState(2) makes the empty view visible and sets the rest to GONE.
     */
    public void showState(int state) {
        if (getView() == null) {
            return;
        }
        boolean isShowProgress = false;
        boolean isShowError = false;
        boolean isShowEmpty = false;
        boolean isShowMain = false;
        switch (state) {
            case STATE_NONE:
                isShowProgress = true;
                break;
            case STATE_EMPTY:
                isShowEmpty = true;
                break;
            case STATE_ERROR:
                isShowError = true;
                break;
            case STATE_CONTENT:
                isShowMain = true;
                break;
            default:
                break;
        }
        mProgressContainer
                .setVisibility(isShowProgress ? View.VISIBLE : View.GONE);
        mDefaultError.setVisibility(isShowError ? View.VISIBLE : View.GONE);
        getEmptyView().setVisibility(isShowEmpty ? View.VISIBLE : View.GONE);
        mFragmentRoot.setVisibility(isShowMain ? View.VISIBLE : View.GONE);
        mExtraContainer.setVisibility(isShowMain ? View.VISIBLE : View.GONE);

        // rebind listener as setting visible
        mDefaultError.setmRetryListener(this);
        getEmptyView().setmRetryListener(this);
    }

    public void setState(int state) {
        showState(state);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_base, container,
                false);
        if (extraLayoutId != 0) {
            ViewGroup group = rootView.findViewById(R.id.extra_container);
            LayoutInflater.from(getActivity()).inflate(extraLayoutId, group);
        }
        // Inflated without a parent, then added at index 0 with match-parent size, so it comes
        // before any children the root already holds; binding happens only after this, once the
        // whole tree is in place.
        View contentView = View.inflate(rootView.getContext(), getLayoutRes(),
                null);
        LinearLayout mainView = rootView.findViewById(R.id.fragment_root);
        mainView.addView(contentView, 0,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        // 查找
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 显示一个自定义空界面
     */
    public void showEmpty(EmptyView view, int errorCode, String errorMessage) {
        // Stores the view so that later getEmptyView and showState calls use it. Unlike showState,
        // this hides only the progress view; it shows the main root and leaves the error view as
        // it was.
        this.emptyView = view;
        emptyView.setmRetryListener(this);
        emptyView.setData(errorCode, errorMessage);
        mProgressContainer.setVisibility(View.GONE);
        mFragmentRoot.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.VISIBLE);
    }

    public final EmptyView getEmptyView() {
        // Falls back to the bound default until showEmpty has supplied a custom view.
        return emptyView == null ? mDefaultEmpty : emptyView;
    }

    /**
     * 子类必须实现该方法, 通过回调提供Fragment的layoutId
     *
     * @return R.layout.xxx
     */
    public abstract int getLayoutRes();

    public void setParentFragment(BaseFragment parentFragment) {
        this.parentFragment = parentFragment;
    }
}
