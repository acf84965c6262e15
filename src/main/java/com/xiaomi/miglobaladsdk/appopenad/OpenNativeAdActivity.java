/*
 * Takes the native ad from the registry's holder and shows its view full screen, with a skip label
 * in the top end corner and a five-second countdown. The first of a skip tap, an ad click, the
 * countdown's end or destruction calls end. That call cancels the timer, tells the holder's
 * binding the outcome, releases the holder and finishes, and any later call is ignored. With no
 * holder, no ad or no view it ends at once, reporting a show error when a binding exists.
 */
package com.xiaomi.miglobaladsdk.appopenad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.miglobaladsdk.internal.adholder.AdInteractionListener;
import com.xiaomi.miglobaladsdk.internal.adholder.NativeAdHolder;
import com.xiaomi.miglobaladsdk.internal.adholder.NativeAdRegistry;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

/**
 * Shows a native app-open ad full screen for 5 seconds with a skip control counting down. The end
 * is told to the holder's binding: completed, skipped, clicked, or a show error.
 */
public class OpenNativeAdActivity extends Activity {
    private static final long SHOW_MILLIS = 5000L;
    private NativeAdHolder holder;
    private CountDownTimer timer;
    private boolean ended;

    static void start(Activity activity) {
        activity.startActivity(new Intent(activity, OpenNativeAdActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        holder = NativeAdRegistry.getInstance().getAdHolder();
        INativeAd ad = holder != null ? holder.getNativeAd() : null;
        // Reuses a view the ad already built, else asks the ad to create one against this
        // activity.
        View adView = ad == null ? null : ad.getAdView() != null ? ad.getAdView() : ad.createAdView(this);
        if (adView == null) {
            end(b -> b.onAdShowError("no ad view"));
            return;
        }
        // A view can have only one parent, so it is detached from any earlier container before
        // being added here.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        FrameLayout root = new FrameLayout(this);
        root.addView(adView);
        final TextView skip = new TextView(this);
        root.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        skip.setOnClickListener(v -> end(AdInteractionListener::onAdSkipped));
        ad.setAdOnClickListener(a -> end(AdInteractionListener::onAdClicked));
        setContentView(root);
        timer = new CountDownTimer(SHOW_MILLIS, 1000L) {
            @Override
            public void onTick(long left) {
                // Rounds the remaining milliseconds up to whole seconds: 4999 shows 5, 3200 shows
                // 4.
                skip.setText("Skip " + ((left + 999) / 1000));
            }

            @Override
            public void onFinish() {
                end(AdInteractionListener::onAdCompleted);
            }
        }.start();
    }

    private interface Outcome {
        void tell(AdInteractionListener binding);
    }

    private void end(Outcome outcome) {
        // Guards against a second outcome, such as a click after the countdown or onDestroy after
        // finish, being reported again.
        if (ended) {
            return;
        }
        ended = true;
        if (timer != null) {
            timer.cancel();
        }
        AdInteractionListener binding = holder != null ? holder.getBinding() : null;
        if (binding != null) {
            outcome.tell(binding);
        }
        if (holder != null) {
            holder.release();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If no outcome was reported before destruction, the ad counts as skipped; otherwise this
        // call does nothing.
        end(AdInteractionListener::onAdSkipped);
    }
}
