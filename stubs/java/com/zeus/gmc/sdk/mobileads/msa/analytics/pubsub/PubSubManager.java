// Stand-in for the MSA analytics SDK's upload scheduler: keeps the upload interval it is given.
package com.zeus.gmc.sdk.mobileads.msa.analytics.pubsub;

import android.content.Context;

public final class PubSubManager {
    private static volatile int uploadInterval;

    private PubSubManager() {
    }

    public static void setUploadInterval(Context context, int minutes) {
        uploadInterval = minutes;
    }
}
