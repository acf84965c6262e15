/*
 * Holds a user's profile figures and the bag of owned products, and keeps a process-wide cache of
 * ad-free-card data. updateUserBag scans the bag, pushes a changed avatar frame to IMEngine, then
 * saves or clears the cached bag data. That data is kept both in memory and as JSON in
 * PreDataHelper, tagged with the stored id. getUserBagProducts and isUserBagValid read the cache,
 * loading it lazily under the same lock that guards writes. Instances cross component boundaries
 * as a Parcelable, so the write and read orders must stay in step.
 */
package com.fenririx.play.profile

import android.os.Parcel
import android.os.Parcelable
import app.account.IMEngine
import app.identity.StoredIdProvider
import com.google.gson.Gson
import com.fenririx.play.helper.PreDataHelper
import com.fenririx.play.interactive.im.NIMInfo
import java.util.Locale
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class UserInfo(
    private val signInDays: Int,
    var coins: Long,
    private val todaySigned: Int,
    val showLoginReward: Boolean,
    var dailyRemainingGiftCount: Int,
    var nim: NIMInfo?,
    private val userBag: List<UserProduct>?,
    private val adDomain: List<String>?
) : Parcelable {

    /**
     * Set only by updateUserBag. It is neither parceled nor part of equals or hashCode, so a copy
     * rebuilt from a Parcel starts at null and pushes the avatar again on its first update.
     */
    var currentAvatarFrame: String? = null
        private set

    companion object {
        /**
         * Upper bound for formatCoins; any balance at or above it is shown as the cap minus one
         * with a plus sign.
         */
        const val MAX_FORMAT_COUNT = 100000000000L //1*10^11
        /**
         * Guards userBagData and its preferences copy so the in-memory value and the stored JSON
         * change together.
         */
        private val userBagDataLock = ReentrantLock()

        @Volatile
        private var userBagData: UserBagData? = null

        const val PRODUCT_TYPE_AVATAR_FRAME = 1
        const val PRODUCT_TYPE_AD_FREE_CARD = 2
        const val PRODUCT_TYPE_SIGN_CARD = 3

        /**
         * Clears both copies, so a later getUserBagData finds empty JSON and returns null.
         */
        private fun clearUserBag() {
            userBagDataLock.withLock {
                userBagData = null
                PreDataHelper.userBagData = ""
            }
        }

        /**
         * Wraps the data with the current stored id, which getUserBagData later compares in order
         * to reject data saved under another id.
         */
        private fun saveUserBag(data:UserBagData){
            userBagDataLock.withLock {
                userBagData = data
                val miId = StoredIdProvider.INSTANCE.get()
                val wrapper = UserBagDataWrapper(miId,data)
                val json = Gson().toJson(wrapper)
                PreDataHelper.userBagData = json
            }
        }

        /**
         * Valid only while the ad-free card's end time, in epoch milliseconds, lies in the future;
         * null data counts as invalid.
         */
        fun isUserBagValid(data:UserBagData? = getUserBagData()):Boolean{
            if(data == null){
                return false
            }
            return data.adFreeCardEndTime > System.currentTimeMillis()
        }

        // Loads the cached bag from preferences once; it only counts for the id it was stored with
        private fun getUserBagData(): UserBagData? {
            userBagDataLock.withLock {
                if (userBagData == null ) {
                    try {
                        val json = PreDataHelper.userBagData
                        if (json.isNullOrEmpty()) {
                            return null
                        }
                        val wrapper = Gson().fromJson(
                            json,
                            UserBagDataWrapper::class.java
                        )
                        val miId = StoredIdProvider.INSTANCE.get()
                        // On an id mismatch, null is cached, so the next call parses the JSON
                        // again.
                        return (if(wrapper.miId == miId){
                            wrapper.bagData
                        }else{
                            null
                        }).also {
                            userBagData = it
                        }
                    } catch (e: Exception) {
                        return null
                    }
                }
                return userBagData
            }
        }


        @JvmField
        val CREATOR: Parcelable.Creator<UserInfo> = UserInfoCreator()

        /**
         * Returns an empty list when there is no valid card. Otherwise it returns the saved ad
         * domains, or the defaults from UserBagData when none were saved.
         */
        fun getUserBagProducts(): List<String>? {
            val data = this.getUserBagData()
            if (data == null) {
                return emptyList()
            }
            if(!isUserBagValid(data)){
                return emptyList()
            }
            if(!data.adDomain.isNullOrEmpty()){
                return data.adDomain
            }

            return UserBagData.getBlockedDefaultUrls()
        }

    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserInfo) return false

        if (signInDays != other.signInDays) return false
        if (coins != other.coins) return false
        if (todaySigned != other.todaySigned) return false
        if (showLoginReward != other.showLoginReward) return false
        if (dailyRemainingGiftCount != other.dailyRemainingGiftCount) return false
        if (nim != other.nim) return false
        if (userBag != other.userBag) return false
        if(adDomain != other.adDomain) return false
        return true
    }

    /**
     * Groups digits using the default locale. For example, 1234567 gives "1,234,567" in an English
     * locale, and 100000000000 or more gives "99,999,999,999+".
     */
    fun formatCoins(): String {
        if (coins < MAX_FORMAT_COUNT) {
            return String.format(Locale.getDefault(), "%,d", coins)
        } else {
            return String.format(Locale.getDefault(), "%,d+", MAX_FORMAT_COUNT - 1)
        }
    }

    override fun hashCode(): Int {
        var result = signInDays.hashCode()
        result = 31 * result + coins.hashCode()
        result = 31 * result + todaySigned.hashCode()
        result = 31 * result + showLoginReward.hashCode()
        result = 31 * result + dailyRemainingGiftCount.hashCode()
        result = 31 * result + (nim?.hashCode() ?: 0)
        result = 31 * result + (userBag?.hashCode() ?: 0)
        result = 31 * result + (adDomain?.hashCode() ?: 0)
        return result
    }

    /**
     * With several ad-free cards in the bag, the last one's end time wins; an end time of zero, or
     * no card at all, clears the cached bag data.
     */
    fun updateUserBag(){
        var endTime = 0L
        userBag?.forEach {
            when(it.itemType){
                PRODUCT_TYPE_AVATAR_FRAME->{
                    // Skipping empty or unchanged URLs avoids repeated IMEngine avatar updates for
                    // the same frame.
                    if(it.productUrl.isNotEmpty() && it.productUrl != currentAvatarFrame){
                        currentAvatarFrame = it.productUrl
                        IMEngine.getInstance().updateAvatar(it.productUrl)
                    }
                }
                PRODUCT_TYPE_AD_FREE_CARD->{
                    endTime = it.validEndTime
                }
            }
        }

        if(endTime > 0){
            val data = UserBagData(adDomain,endTime)
            UserInfo.saveUserBag(data)
        }else {
            UserInfo.clearUserBag()
        }

    }

    override fun toString(): String = "fsignInDays = $signInDays, coins = $coins, todaySigned = $todaySigned, showLoginReward = $showLoginReward"

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any change on one side must
     * be mirrored on the other.
     */
    class UserInfoCreator : Parcelable.Creator<UserInfo> {
        override fun createFromParcel(parcel: Parcel): UserInfo {
            val signInDays = parcel.readInt()
            val coins = parcel.readLong()
            val todaySigned = parcel.readInt()
            val showLoginReward = parcel.readInt() != 0
            val dailyRemainingGiftCount = parcel.readInt()
            // A leading int flag, 0 for null, comes before the NIMInfo fields.
            val nim = if (parcel.readInt() == 0) null else NIMInfo.CREATOR.createFromParcel(parcel)
            // The layout is flag, count, then each product's fields as UserProduct writes them.
            val userBag = if(parcel.readInt() != 0){
                val bagSize = parcel.readInt()
                val products = ArrayList<UserProduct>(bagSize)
                for (i in 0 until bagSize) {
                    products.add(UserProduct.CREATOR.createFromParcel(parcel))
                }
                products
            }else{
                null
            }
            // createStringArrayList returns null for a list that writeStringList wrote as null, so
            // adDomain keeps its nullability.
            val domains = parcel.createStringArrayList()
            return UserInfo(
                signInDays,
                coins,
                todaySigned,
                showLoginReward,
                dailyRemainingGiftCount,
                nim,
                userBag,
                domains
            )
        }

        override fun newArray(size: Int): Array<UserInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeInt(signInDays)
            writeLong(coins)
            writeInt(todaySigned)
            writeInt(if (showLoginReward) 1 else 0)
            writeInt(dailyRemainingGiftCount)

            val nim = nim
            if(nim == null){
                writeInt(0)
            }else{
                writeInt(1)
                nim.writeToParcel(parcel,flags)
            }

            if(userBag == null){
                writeInt(0)
            }else{
                writeInt(1)
                writeInt(userBag.size)
                userBag.forEach{
                    it.writeToParcel(parcel,flags)
                }
            }

            writeStringList(adDomain)
        }
    }
}
