// Stand-in for the myTarget SDK (com.my.target:mytarget-sdk is not served here). An empty view slot.
package com.my.target.nativeads.views;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaAdView extends FrameLayout {
    public MediaAdView(Context context) {
        super(context);
    }
}
