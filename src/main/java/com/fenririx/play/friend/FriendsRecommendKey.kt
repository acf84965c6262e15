/*
 * Maps a recommendation list index to its key via key(items[index]).
 */
package com.fenririx.play.friend

class FriendsRecommendKey(private val key: (Any?) -> Any?, private val items: List<*>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? {

        return key.invoke(items[index])
    }
}
