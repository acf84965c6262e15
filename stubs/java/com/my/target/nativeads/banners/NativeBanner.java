// Stand-in for the myTarget SDK (com.my.target:mytarget-sdk is not served here). The content of a
// native ad; the stand-in's has no AdChoices icon.
package com.my.target.nativeads.banners;

import com.my.target.common.models.ImageData;

public class NativeBanner {
    public ImageData getAdChoicesIcon() {
        return null;
    }
}
