/*
 * Builds the CTA status event from the tracker's config and analysis config and hands it to the
 * tracker's callback as onetrack_cta_status.
 */
package com.xiaomi.onetrack.api;

import com.xiaomi.onetrack.util.Logger;

class CtaEventTask implements Runnable {
    final BaseOneTrack tracker;

    CtaEventTask(BaseOneTrack tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        try {
            // Once the tracker is closed, no event is sent.
            if (tracker.isClosed()) return;
            tracker.getCallback().onEvent("onetrack_cta_status",
                    EventUtils.buildCtaEvent(tracker.config, tracker.analysisConfig));
        } catch (Exception e) {
            // Failures are only logged, so the caller never sees an exception.
            Logger.e("BaseOneTrackImp", "cta event error: " + e.toString());
        }
    }
}
