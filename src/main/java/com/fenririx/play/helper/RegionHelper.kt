package com.fenririx.play.helper

import app.util3.LocaleUtil

object RegionHelper {
    /** The regions whose reports go to the EU topic, the same set the network monitor routes there. */
    private val EU = setOf(
        "ES", "FR", "DE", "IT", "PL", "CZ", "GR", "GB", "UA", "PT", "BE", "HU", "AT", "CH", "IE", "RO", "SK",
        "FI", "SE", "HR", "BG", "RS", "LT", "LV", "SI", "BA", "AL", "ME", "MK", "NL", "CY", "DK",
        "EE", "IS", "LI", "LU", "MT", "NO", "AD"
    )

    fun isEu(): Boolean = LocaleUtil.regionCode in EU
}
