/*
 * Sends an ad tracking request for a URL inside withIOContext.
 */
package com.fenririx.play.game

import com.fenririx.play.ad.miAds.MiAdsRequest

private suspend fun trackUrl(url: String) {
    withIOContext {
        MiAdsRequest().trackUrl(url)
    }
}
