/*
 * Maps a recommendation index to a content type via contentType(items[index]).
 */
package com.fenririx.play.friend

class RecommendsContentType(private val contentType: (Any?) -> Any?, private val items: List<*>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? {

        return contentType.invoke(items[index])
    }
}
