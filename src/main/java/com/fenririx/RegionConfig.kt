package com.fenririx

/**
 * The server region the account belongs to (e.g. "eu-…"), which picks the account service key;
 * null until the app learns it, which selects the default key.
 */
object RegionConfig {
    @JvmStatic
    var region: String? = null
}
