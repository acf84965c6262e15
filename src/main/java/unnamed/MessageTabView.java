package unnamed;

import com.raltarel.glgmcommon.net.MUNetMonitor;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.xiaomi.glgm.base.core.CoreApplication;
import com.xiaomi.glgm.base.http.beans.RefBase;

/**
 * The base page (fragment) of the older screens. It keeps the page's report ref (or hands out the
 * ref of the child page set with setCurrentTab), tells the page when it becomes visible or hidden
 * to the user (a resumed page that neither it nor any parent hides; a parent pager tells its pages
 * through setPageVisible), forwards network and account changes, and gives the application's
 * component registry.
 */
public abstract class MessageTabView extends Fragment implements ConnectivityEvent {
    public Context context;
    public Context appContext;
    public FragmentActivity activity;
    public RefBase refBase = new RefBase("ref_default_no_upload", null);
    public MessageTabView currentTab;
    public ViewPager parentPager;
    public boolean pageVisible;
    public final VolatileBinder<ConnectivityEvent.Event> loginListener = this::onLoginStateChanged;

    public ComponentManager getComponents() {
        return ((CoreApplication) requireContext().getApplicationContext()).getComponentManager();
    }

    /** The report ref: the current child page's when one is set, else this page's own. */
    public RefBase getRefBase() {
        return currentTab != null && currentTab != this ? currentTab.getRefBase() : refBase;
    }

    public void setRefBase(RefBase refBase) {
        this.refBase = refBase;
    }

    public void setCurrentTab(MessageTabView tab) {
        currentTab = tab;
    }

    public void setParentPager(ViewPager pager) {
        parentPager = pager;
    }

    public String[] getStringArray(int resId) {
        return getResources().getStringArray(resId);
    }

    public CharSequence[] getTextArray(int resId) {
        return getResources().getTextArray(resId);
    }

    public int getDimensionPixelSize(int resId) {
        return getResources().getDimensionPixelSize(resId);
    }

    public void showToast(int resId) {
        if (appContext != null) ToastHelper.show(appContext, resId);
    }

    /** The view is gone or the page is no longer attached. */
    public boolean isViewInvalid() {
        return getView() == null || !isAdded() || ActivityUtils.isInvalid(getActivity());
    }

    public boolean isPageHidden() {
        return !pageVisible;
    }

    public boolean isLazyLoad() {
        return false;
    }

    public boolean isSwipeBackEnabled() {
        return true;
    }

    /** Back press offered to the page first; true when it used it. */
    public boolean onBackPressed() {
        return false;
    }

    /** Called once per change of the page's visibility to the user. */
    public void onVisibilityChanged(boolean visible) {
    }

    public void setPageVisible(boolean visible) {
        if (pageVisible == visible) return;
        pageVisible = visible;
        onVisibilityChanged(visible);
    }

    public void onConnectivityChanged(ConnectivityEvent.Event event) {
    }

    public void onLoginStateChanged(ConnectivityEvent.Event event) {
    }

    @Override
    public final void onNetworkEvent(ConnectivityEvent.Event event) {
        onConnectivityChanged(event);
    }

    /** Stops the page's work; called when the page is destroyed or replaced. */
    public void dispose() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        appContext = context.getApplicationContext();
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MUNetMonitor.getInstance().addListener(this);
        AccountSyncComponent.loginListeners.add(loginListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MUNetMonitor.getInstance().removeListener(this);
        AccountSyncComponent.loginListeners.remove(loginListener);
        dispose();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisibility(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisibility(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility(isResumed());
    }

    /** Visible when resumed and not hidden, nor any parent page; children follow their parent. */
    public void updateVisibility(boolean resumed) {
        boolean visible = resumed;
        for (Fragment f = this; f != null && visible; f = f.getParentFragment()) {
            visible = !f.isHidden();
        }
        setPageVisible(visible);
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof MessageTabView) ((MessageTabView) child).updateVisibility(visible && child.isResumed());
            }
        }
    }
}
