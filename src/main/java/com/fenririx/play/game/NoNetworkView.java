/*
 * Builds a no-network screen whose whole view tree is inflated in the constructor, so getRootView
 * is ready at once. A flag picks which of two content layouts goes into the container. Clicks are
 * routed through onClick: retry calls the retry listener and switches to the loading state,
 * settings opens the system connectivity screen, and back calls the dismiss listener. setLoading
 * swaps between a playing animation with the offline view and the content. An attach listener
 * stops the animation and removes itself when the view leaves its window.
 */
package com.fenririx.play.game;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.airbnb.lottie.LottieAnimationView;
import com.fenririx.play.helper.LottieHelper;
import com.xiaomi.glgm.R;

public class NoNetworkView implements View.OnClickListener {
    private final Context context;
    private View rootView;
    private ViewGroup contentContainer;
    private View offlineView;
    private LottieAnimationView animationView;
    private final RetryListener retryListener;
    private final DismissListener dismissListener;

    /**
     * Uses the false branch (layout Y0) and no dismiss listener, so the back control does nothing.
     */
    public NoNetworkView(Context context, RetryListener retryListener) {
        this(context, false, retryListener, null);
    }

    /**
     * The Boolean is auto-unboxed at the if, so a null flag throws NullPointerException.
     */
    private void setupViews(Boolean isShow) {
        // With a null parent, the layout params on the XML root are not applied until the caller
        // attaches the view somewhere.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_no_network, null);
        contentContainer = rootView.findViewById(R.id.x0);

        if (isShow) {
            LayoutInflater.from(context).inflate(R.layout.Z0, contentContainer, true);
        } else {
            LayoutInflater.from(context).inflate(R.layout.Y0, contentContainer, true);
        }

        Button retryButton = rootView.findViewById(R.id.Z);
        retryButton.setOnClickListener(this);
        animationView = rootView.findViewById(R.id.c1);
        offlineView = rootView.findViewById(R.id.R3);
        // The listener removes itself on the first detach, so this cleanup runs only once.
        rootView.addOnAttachStateChangeListener(new WindowAttachListener());

        // The settings and back controls may not exist in the inflated layouts, so they are
        // null-checked before listeners are set.
        View settingsView = rootView.findViewById(R.id.u5);
        if (settingsView != null) {
            settingsView.setOnClickListener(this);
        }
        View backView = rootView.findViewById(R.id.h4);
        if (backView != null) {
            backView.setOnClickListener(this);
        }
    }

    private void openNetworkSettings() {
        Intent settingsIntent;

        // API 29 and later opens the floating internet connectivity panel; older versions open the
        // full wireless settings screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            settingsIntent = new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
        } else {
            settingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        }

        // The intent is launched only if some activity resolves it, and any exception from the
        // launch is swallowed so the view does not crash.
        if (settingsIntent.resolveActivity(context.getPackageManager()) != null) {
            try {
                context.startActivity(settingsIntent);
            } catch (Exception ignored) {
            }
        }

    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Depends on fields set in setupViews. INVISIBLE hides the content but keeps its space in the
     * layout, so the screen does not shift while loading.
     */
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            animationView.playAnimation();
            offlineView.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.INVISIBLE);
        } else {
            animationView.cancelAnimation();
            offlineView.setVisibility(View.GONE);
            contentContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Z) {
            if (retryListener != null) {
                retryListener.onRetry();
                // The loading state is entered only when a retry listener exists. Nothing here
                // clears it, so setLoading(false) is needed to show the content again.
                setLoading(true);
            }
        } else if (v.getId() == R.id.u5) {
            openNetworkSettings();
        } else if (v.getId() == R.id.h4) {
            // Without a dismiss listener, the back tap is ignored.
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }
    }

    private class WindowAttachListener implements View.OnAttachStateChangeListener {
        @Override
        public void onViewAttachedToWindow(View v) {

        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            if (animationView != null) {
                // On detach, clears the view's update listeners through LottieHelper and stops
                // playback.
                LottieHelper.INSTANCE.removeLottieUpdateListener(animationView);
                animationView.cancelAnimation();
            }
            v.removeOnAttachStateChangeListener(this);
        }
    }

    public interface RetryListener {
        void onRetry();
    }
    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Stores the listeners before setupViews runs, and that call builds the whole view tree.
     */
    public NoNetworkView(Context context, Boolean showBottomIcon, RetryListener retryListener, DismissListener dismissListener) {
        this.context = context;
        this.retryListener = retryListener;
        this.dismissListener = dismissListener;
        setupViews(showBottomIcon);
    }
}
