/*
 * Gives every IPostVolatile property a starting value: zero counts and support set to false. The
 * view property reads and writes a private string that starts empty.
 */
package com.xiaomi.glgm.forum.module.post

abstract class SimplePostVolatile : IPostVolatile {
    override var count: Int = 0
    override var supportNum: Int = 0
    private var viewCount: String = ""
    override var support: Boolean? = false
    override var view: String
        get() = viewCount
        set(value) {
            viewCount = value
        }
}
