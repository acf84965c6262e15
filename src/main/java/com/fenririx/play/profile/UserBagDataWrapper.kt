/*
 * Pairs an id string with a UserBagData and gives the pair value equality. equals and hashCode
 * rely on UserBagData's own equals and hashCode, so wrappers compare by content only if that class
 * does.
 */
package com.fenririx.play.profile

/**
 * 用户的数据包装类
 * 保存小米id和对应的用户数据
 */
internal class UserBagDataWrapper(
    val miId: String,
    val bagData: UserBagData
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserBagDataWrapper) return false

        if (miId != other.miId) return false
        if (bagData != other.bagData) return false

        return true
    }

    override fun hashCode(): Int {
        var result = miId.hashCode()
        result = 31 * result + bagData.hashCode()
        return result
    }

    override fun toString(): String {
        return "UserBagDataWrapper(miId=$miId, bagData=$bagData)"
    }

}
