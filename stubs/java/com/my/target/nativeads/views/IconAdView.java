// Stand-in for the myTarget SDK (com.my.target:mytarget-sdk is not served here). An empty view slot.
package com.my.target.nativeads.views;

import android.content.Context;
import android.widget.FrameLayout;

public class IconAdView extends FrameLayout {
    public IconAdView(Context context) {
        super(context);
    }
}
