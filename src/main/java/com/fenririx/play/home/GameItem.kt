/*
 * Holds one entry of the home game list: a game's constructor data plus display, ad and list-state
 * fields that screens fill in after construction. Equality, hashing, copy and the Parcel format
 * all cover the same 20 constructor properties, so those four members must be changed together
 * whenever a constructor property is added. writeToParcel and CREATOR.createFromParcel must stay
 * in the same field order. itemViewType, set after construction, is what getItemType reports to
 * the list adapter, and createErrorItem is how the error row gets built. toShortcutData and
 * localizedRating derive outside-facing values from the stored fields.
 */
package com.fenririx.play.home

import android.os.Parcel
import android.os.Parcelable

import com.fenririx.play.ad.NativeAdHolder
import com.fenririx.play.ad.miAds.MiAdInfo
import com.fenririx.play.game.cdnCache.CdnZipData
import com.fenririx.play.game.shortcut.ShortcutData
import com.fenririx.play.instant.entity.InstantInfo
import com.xiaomi.glgm.R
import adapter.ItemTypeProvider
import app.miui.AppContextHolder

/**
 * 游戏项数据类，用于表示游戏列表中的一个游戏项
 * 实现Parcelable接口，实现ItemTypeProvider接口以提供列表项类型
 */
class GameItem(
    /** 游戏标题 */
    val title: String,
    /** 游戏图标URL，可空 */
    var icon: String? = null,
    /** 游戏URL，可空 */
    val url: String? = null,
    /** 文档ID，可空 */
    val docid: String? = null,
    /** 来源，可空 */
    var source: String? = null,
    /** 评分，可空 */
    val rating: String? = null,
    /** 视频链接，可空 */
    var videoUrl: String? = null,
    /** 视频图片，可空 */
    var coverUrl: String? = null,
    /** 屏幕方向，默认为0 */
    val orientation: Int = 0,
    /** 即时信息，可空 */
    var instantInfo: InstantInfo? = null,
    /** CDN压缩包数据，可空 */
    val cdnZipAcc: CdnZipData? = null,
    /** APK信息，可空 */
    var apkInfo: GameApkInfo? = null,
    /** 标签列表，可空 */
    val tags: List<String>? = null,
    /** 游戏类型，可空 */
    var gameType: String? = null,
    /** 原始URL，可空 */
    var originUrl: String? = null,
    /** 是否可交互，默认为false */
    var isInteractive: Boolean = false,
    /** 金币数量，可空 */
    val coins: Long? = 0,
    /** CDN更新时间，可空 */
    val cdnUt: Long? = 0,
    /** 房间ID，可空 */
    var roomId: String? = null,
    /** 分类信息，可空 */
    val categoryInfo: CategoryInfo? = null
) : Parcelable, ItemTypeProvider {

    /** 广告数据，瞬态属性，不参与序列化 */
     @Transient
    var nativeAd: NativeAdHolder? = null

    /** 小米广告列表，瞬态属性，不参与序列化 */
    @Transient
    var miAds: List<MiAdInfo>? = null

    /** 位置，默认为0 */
    var position = 0

    /** 热门游戏列表，可空 */
    var gameList: List<GameItem>? = null

    /** 历史记录列表，可空 */
    var guessLikeList: List<GameItem>? = null

    /** 大卡片列表，可空 */
    var cardList: MutableList<GameItem>? = null

    /** 分类列表，可空 */
    var categoryList: List<GameItem>? = null

    /** 弹窗优先级，默认为0 */
    var popupPriority = 0

    /** 更新时间，默认为0L */
    var updateTime = 0L

    /** 类型，可空 */
    var module: Int? = null

    /** 是否已关注，默认为false */
    var isFollowed: Boolean = false

    /** 首次点击标记，瞬态属性，不参与序列化 */
    @Transient
    var firstClick: Boolean = false

    /** 是否启用acc，瞬态属性，不参与序列化 */
    @Transient
    var enableAcc: Boolean = false

    /** 是否启用加速，瞬态属性，不参与序列化 */
    @Transient
    var enableBoost: Boolean = false

    /** 启动来源，瞬态属性，不参与序列化 */
    @Transient
    var launchFrom: Int = 0

    /** 是否已上报过，默认为false */
    var isReported: Boolean = false
    /**卡片名称 */
    var card: String? = null

    /**
     * None of the fields from here down to hotFlag reach equals, hashCode, copy or the Parcel, so
     * any screen that needs them after a parcel round trip or a copy has to set them again.
     */
    var gameSource: String? = null
    var label: String? = null
    var labelCount: Int? = null
    var summary: String? = null
    var playerTag: String? = null
    var avatarUrl: String? = null
    var badgeText: String? = null
    var subtitle: String? = null
    var playCount: Long? = null
    var isHot: Boolean? = null
    var iconType: Int? = null
    var limitText: String? = null
    /** 额外信息，AI 游戏为 "ai_my_game" */
    var extraInfo: String? = null
    var hotFlag: Int = 0

    /**
     * These aliases are getters evaluated on each read, so gameId, iconUrl and type reflect later
     * changes to docid, icon and gameType; gameId stays nullable like docid.
     */
    val gameId get() = docid
    val name get() = title
    val gameName get() = title
    val iconUrl get() = icon
    val type get() = gameType

    /**
     * 获取快捷方式数据
     * @return 返回ShortcutData对象
     */
    fun toShortcutData(): ShortcutData {
        // Null docid, icon, url and gameType become empty strings through orEmpty, so a GameItem
        // with no docid yields gameUid "". The unnamed false is matched by position to the sixth
        // ShortcutData parameter, so it must stay in that slot between the named arguments.
        return ShortcutData(
            gameUid = docid.orEmpty(),
            title = title,
            imgUrl = icon.orEmpty(),
            url = url.orEmpty(),
            gameType = gameType.orEmpty(),
            false,
            instantInfo = instantInfo,
            roomId = roomId
        )
    }

    /**
     * 获取评分文本
     * 如果评分不为空，则返回格式化后的评分文本，否则返回空字符串
     */
    val localizedRating : String
        get() {
            // This is computed on every read rather than stored, so it uses the string resources
            // of the current context. A null rating gives "", and a rating such as "4.5" is passed
            // as the single format argument.
            return rating?.let { AppContextHolder.getContext().getString(R.string.game_rating_format, it) } ?: ""
        }

    /**
     * 复制当前游戏项对象
     * @return 返回一个新的GameItem对象，包含当前对象除分类信息外的构造属性值
     */
    fun copy(): GameItem {
        // categoryInfo is not passed, so a copy of an item that has categoryInfo does not equal
        // its source. Body properties such as itemViewType, position and nativeAd start at their
        // defaults. List and object fields are shared by reference, not duplicated.
        return GameItem(
            title, icon, url, docid, source, rating, videoUrl, coverUrl, orientation, instantInfo, cdnZipAcc, apkInfo,
            tags, gameType, originUrl,
            isInteractive = this.isInteractive,
            coins = this.coins,
            cdnUt = this.cdnUt,
            roomId = roomId
        )
    }

    /**
     * 返回游戏项的字符串表示
     */
    override fun toString(): String {
        // Only three fields are printed, so two items with the same title, docid and roomId print
        // identically even when equals returns false.
        return "title = $title, gameId = ${docid}, roomId = $roomId"
    }

    /**
     * 重写equals方法，比较两个GameItem对象是否相等
     */
    override fun equals(other: Any?): Boolean {
        // Only constructor properties are compared. itemViewType, position, isReported and other
        // body fields are ignored, so an error item equals GameItem("") with default fields.
        if (this === other) return true
        // GameItem is final, so this check admits only GameItem instances.
        if (other !is GameItem) return false

        // The checks return false at the first mismatch, and they run in the same order as the
        // constructor parameters.
        if (title != other.title) return false
        if (icon != other.icon) return false
        if (url != other.url) return false
        if (docid != other.docid) return false
        if (source != other.source) return false
        if (rating != other.rating) return false
        if (videoUrl != other.videoUrl) return false
        if (coverUrl != other.coverUrl) return false
        if (orientation != other.orientation) return false
        // instantInfo, cdnZipAcc, apkInfo and categoryInfo are compared with their own types'
        // equals, so equality here depends on how those types define it.
        if (instantInfo != other.instantInfo) return false
        if (cdnZipAcc != other.cdnZipAcc) return false
        if (apkInfo != other.apkInfo) return false
        // Kotlin == on lists compares elements in order, so the same tags in a different order
        // make the items unequal.
        if (tags != other.tags) return false
        if (gameType != other.gameType) return false
        if (originUrl != other.originUrl) return false
        if (isInteractive != other.isInteractive) return false
        // coins and cdnUt are boxed Long? values, and Kotlin == compares their values, not their
        // references.
        if (coins != other.coins) return false
        if (cdnUt != other.cdnUt) return false
        if (roomId != other.roomId) return false
        if (categoryInfo != other.categoryInfo) return false

        return true
    }

    /**
     * 重写hashCode方法，计算GameItem对象的哈希码
     */
    override fun hashCode(): Int {
        // The hash uses exactly the properties that equals compares, which keeps equal items at
        // equal hashes. Several of them are var properties such as icon and source, so changing
        // one after the item is stored as a HashSet or HashMap key changes its hash.
        var result = title.hashCode()
        // A null field contributes 0, and each step multiplies the running result by 31 before
        // adding the next field.
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (docid?.hashCode() ?: 0)
        result = 31 * result + (source?.hashCode() ?: 0)
        result = 31 * result + (rating?.hashCode() ?: 0)
        result = 31 * result + (videoUrl?.hashCode() ?: 0)
        result = 31 * result + (coverUrl?.hashCode() ?: 0)
        result = 31 * result + orientation.hashCode()
        result = 31 * result + (instantInfo?.hashCode() ?: 0)
        result = 31 * result + (cdnZipAcc?.hashCode() ?: 0)
        result = 31 * result + (apkInfo?.hashCode() ?: 0)
        result = 31 * result + (tags?.hashCode() ?: 0)
        result = 31 * result + (gameType?.hashCode() ?: 0)
        result = 31 * result + (originUrl?.hashCode() ?: 0)
        // Boolean hashes are 1231 for true and 1237 for false. For an item from createErrorItem,
        // every earlier step adds 0, so the result stays 0 until this step adds 1237.
        result = 31 * result + isInteractive.hashCode()
        result = 31 * result + (coins?.hashCode() ?: 0)
        result = 31 * result + (cdnUt?.hashCode() ?: 0)
        result = 31 * result + (roomId?.hashCode() ?: 0)
        result = 31 * result + (categoryInfo?.hashCode() ?: 0)

        // Int overflow in the 31 * result steps wraps around silently, so negative hashes are
        // normal.
        return result
    }

    /**
     * 实现ItemTypeProvider接口的getItemType方法，返回列表项的类型
     */
    override fun getItemType(): Int {
        // itemViewType is declared below, but as a property it is initialised before any call, so
        // this returns 0 (ITEM_TYPE_GAME) unless a caller has changed it.
        return itemViewType
    }

    /** 列表项类型，默认为0 */
    var itemViewType: Int = 0

    /**
     * 将GameItem对象写入Parcel
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The field order here must match createFromParcel exactly, because a Parcel carries no
        // field names. title is always written non-null, and the reader asserts that with !!. Only
        // constructor properties are written. Body properties such as itemViewType, position,
        // isReported and the transient ad fields are dropped. After a round trip itemViewType is
        // back to 0 (ITEM_TYPE_GAME), so an error item no longer reports ITEM_TYPE_ERROR.
        parcel.writeString(title)
        parcel.writeString(icon)
        parcel.writeString(url)
        parcel.writeString(docid)
        parcel.writeString(source)
        parcel.writeString(rating)
        parcel.writeString(videoUrl)
        parcel.writeString(coverUrl)
        parcel.writeInt(orientation)
        // instantInfo is a var, so it is copied to a local val to allow the smart cast. cdnZipAcc
        // and categoryInfo are val properties and can be smart-cast directly.
        val instantInfo = this.instantInfo
        if (instantInfo == null) {
            // This 0 or 1 marker is read first by createFromParcel, which calls the nested CREATOR
            // only when it sees a nonzero value.
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested object writes its fields inline, so InstantInfo.CREATOR must consume
            // exactly those bytes, or every field after it is misread.
            instantInfo.writeToParcel(parcel, flags)
        }
        if (cdnZipAcc == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            cdnZipAcc.writeToParcel(parcel, flags)
        }
        val apkInfo = this.apkInfo
        if (apkInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            apkInfo.writeToParcel(parcel, flags)
        }
        // A null list is written as a -1 length and comes back as null from createStringArrayList,
        // while an empty list comes back empty.
        parcel.writeStringList(tags)
        parcel.writeString(gameType)
        parcel.writeString(originUrl)
        // The reader treats any nonzero int as true.
        parcel.writeInt(if (isInteractive) 1 else 0)
        // coins defaults to 0 but is nullable, so the marker keeps null distinct from 0 across the
        // Parcel.
        if (coins == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(coins)
        }
        if (cdnUt == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(cdnUt)
        }
        // roomId must stay between cdnUt and categoryInfo to match the reader.
        parcel.writeString(roomId)
        if (categoryInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            categoryInfo.writeToParcel(parcel, flags)
        }
    }

    /**
     * 描述内容的方法，始终返回0
     */
    override fun describeContents(): Int {
        // Returning 0 flags no special contents such as file descriptors.
        return 0
    }

    companion object {
        /** 游戏列表项类型 */
        const val ITEM_TYPE_GAME = 0

        /** 历史记录列表项类型 */
        const val ITEM_TYPE_HISTORY = 1

        /** 大卡片列表项类型 */
        const val ITEM_TYPE_BIG_CARD = 2

        /** 频道列表项类型 */
        const val ITEM_TYPE_CHANNEL = 3

        /** 标题列表项类型 */
        const val ITEM_TYPE_TITLE = 4

        /** 广告列表项类型 */
        const val ITEM_TYPE_AD = 5

        /** 猜你喜欢列表项类型 */
        const val ITEM_TYPE_GUESS_LIKE = 6

        /** 猜你喜欢（旧）列表项类型 */
        const val ITEM_TYPE_GUESS_LIKE_OLD = 7

        /** 搜索广告列表项类型 */
        const val ITEM_TYPE_SEARCH_AD = 8

        /** 首页视频广告列表项类型 */
        const val ITEM_TYPE_HOME_VIDEO_AD = 9

        /** 顶部横幅列表项类型 */
        const val ITEM_TYPE_TOP_BANNER = 10

        /** 新游戏列表项类型 */
        const val ITEM_TYPE_NEW_GAME = 11

        /** 顶部游戏列表项类型 */
        const val ITEM_TYPE_TOP_GAME = 12

        /** 分类列表项类型 */
        const val ITEM_TYPE_CATEGORY = 13

        /** 排行榜列表项类型 */
        const val ITEM_TYPE_RANK_GAME = 14

        /** 错误列表项类型 */
        const val ITEM_TYPE_ERROR = 100

        /**
         * 创建一个错误类型的游戏项
         * @return 返回一个新的GameItem对象，类型为ITEM_TYPE_ERROR
         */
        fun createErrorItem(): GameItem {
            // itemViewType is not a constructor parameter, so it is set in also after
            // construction. Every other field keeps its default, so each error item equals every
            // other error item.
            return GameItem("").also { it.itemViewType = ITEM_TYPE_ERROR }
        }

        /**
         * 创建一个包含错误项的列表
         * @return 返回一个包含单个错误项的列表
         */
        fun createErrorList(): List<GameItem> {
            // Each call builds a new error item inside a read-only list of one element.
            return listOf(createErrorItem())
        }

        /**
         * Parcelable的Creator实现
         */
        @JvmField
        val CREATOR: Parcelable.Creator<GameItem> = object : Parcelable.Creator<GameItem> {
            /**
             * 从Parcel创建一个新的GameItem对象
             * @param parcel Parcel数据
             * @return 返回一个新的GameItem对象
             */
            override fun createFromParcel(parcel: Parcel) = GameItem(
                title = parcel.readString()!!,
                icon = parcel.readString(),
                url = parcel.readString(),
                docid = parcel.readString(),
                source = parcel.readString(),
                rating = parcel.readString(),
                videoUrl = parcel.readString(),
                coverUrl = parcel.readString(),
                orientation = parcel.readInt(),
                instantInfo = if (parcel.readInt() == 0) null else InstantInfo.CREATOR.createFromParcel(parcel),
                cdnZipAcc = if (parcel.readInt() == 0) null else CdnZipData.CREATOR.createFromParcel(parcel),
                apkInfo = if (parcel.readInt() == 0) null else GameApkInfo.CREATOR.createFromParcel(parcel),
                tags = parcel.createStringArrayList(),
                gameType = parcel.readString(),
                originUrl = parcel.readString(),
                isInteractive = parcel.readInt() != 0,
                coins = if (parcel.readInt() == 0) null else parcel.readLong(),
                cdnUt = if (parcel.readInt() == 0) null else parcel.readLong(),
                roomId = parcel.readString(),
                categoryInfo = if (parcel.readInt() != 0) CategoryInfo.CREATOR.createFromParcel(parcel) else null
            )

            /**
             * 创建一个指定大小的GameItem对象数组
             * @param size 数组大小
             * @return 返回一个GameItem对象数组
             */
            override fun newArray(size: Int): kotlin.Array<out GameItem?> = kotlin.arrayOfNulls(size)
        }
    }
}
