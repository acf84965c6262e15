/*
 * Declares mutable post state: a nullable support flag, support number, count and view text.
 */
package com.xiaomi.glgm.forum.module.post

interface IPostVolatile {
    // 点赞相关
    var support: Boolean?
    var supportNum: Int

    var count: Int

    // 观看相关
    var view: String
}
