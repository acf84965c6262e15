package com.fenririx.play.friend

/**
 * Default content type for list items: none.
 */
val FriendsRecommendKeyDefault: (Any?) -> Any? = object : (Any?) -> Any? {
    // Returns null for every argument, so every item gets the same value.
    override fun invoke(account: Any?): Void? {
        return null
    }
}
