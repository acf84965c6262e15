/*
 * Declares start, stop and liveness hooks for recorders, plus integer event-type codes such as the
 * view-click type that EventRecorder stores.
 */
package com.miui.miapm.record;

public interface RecorderLifecycle {
    int LIFECYCLE_TYPE_CUSTOM = 0;
    int LIFECYCLE_TYPE_APPLICATION = 1;
    int LIFECYCLE_TYPE_ACTIVITY = 2;
    int LIFECYCLE_TYPE_SERVICE = 3;
    int LIFECYCLE_TYPE_RECEIVER = 4;
    int LIFECYCLE_TYPE_FRAGMENT = 5;
    int LIFECYCLE_TYPE_CONTENT_PROVIDER = 6;
    int LIFECYCLE_TYPE_VIEW_CLICK = 7;

    void onStart();

    void onStop();

    boolean isAlive();
}
