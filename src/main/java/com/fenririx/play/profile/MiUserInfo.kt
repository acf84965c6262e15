/*
 * Holds a nullable display name and avatar with value equality: two instances are equal when both
 * fields match, and a null field hashes as 0.
 */
package com.fenririx.play.profile

/**
 * 用户信息数据类
 */
class MiUserInfo(val name: String?, val avatar: String?) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MiUserInfo) return false

        if (name != other.name) return false
        return avatar == other.avatar
    }

    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (avatar?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MiUserInfo(name=$name, avatar=$avatar)"
    }
}
