/*
 * Turns push payloads into posted notifications along two paths. In the first, handleFcmMessage
 * parses a JSON string with Gson, or takes a ready debug object, and checks notification
 * permission. It then loads one image and hands it to showFcmWithBitmap, which builds open and
 * delete intents, picks RemoteViews layouts from the numeric style, and posts through
 * postFcmNotification. In the second, showRecommendNotification loads an icon and a card image for
 * every game into two concurrent maps; once both maps are full, buildRecommendNotification binds
 * the first three of each into custom views with one click intent per image. One instance built on
 * the application context is shared through getInstance, while notificationCounter in the
 * companion is read from PrefHelper and written back after each post.
 */
package com.fenririx.play.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.service.notification.StatusBarNotification
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import com.fenririx.Logger
import com.fenririx.play.NotifyCancelReceiver
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.helper.PrefHelper
import com.fenririx.play.local.loader.RecommendNotificationData
import com.xiaomi.glgm.R

import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

import kotlin.LazyThreadSafetyMode

import app.privacy.PrivacyManager

import app.util3.SystemUtil

import app.miui.AppContextHolder

import app.image.ImageLoader

/**
 * The constructor is private, so callers reach the class only through getInstance, which builds it
 * on AppContextHolder's application context.
 */
class FcmNotificationHelper private constructor(private val context: Context) {
    /**
     * Looked up once and used for posting, cancelling and listing; buildRecommendNotification
     * fetches its own manager instead.
     */
    private val notificationManager =
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    /**
     * Only postFcmNotification applies this sound; the recommend builder sets none.
     */
    private val defaultSoundUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

    companion object {
        // The SYNCHRONIZED mode makes concurrent first calls to getInstance share a single
        // instance.
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            createInstance()
        }
        private val smallIconRes = R.drawable.ic_notification_small

        // Seeded from the persisted value when the companion loads. It serves as the request code
        // for both FCM PendingIntents and, plus 2000, as the fallback notification id. It is
        // incremented once per FCM post and saved back, so the codes and ids keep rising across
        // restarts.
        private var notificationCounter = PrefHelper.notificationId

        fun getInstance() = instanceLazy.value

        fun getSmallIconResId() = smallIconRes

        private fun createInstance(): FcmNotificationHelper {
            return FcmNotificationHelper(AppContextHolder.getAppContext())
        }

        // Style 8 gets the text-only layout and no MediaStyle; every other style value gets
        // MediaStyle in buildStyle.
        const val CUSTOM_STYLE_TYPE = 8
    }

    /**
     * When both inputs are given, debugData wins and dataStr is ignored. An empty dataStr with no
     * debugData does nothing at all. Gson returning null makes the !! throw, which the catch turns
     * into a log line and a return, so a null payload never reaches the permission check.
     */
    fun handleFcmMessage(dataStr: String?, debugData: NotificationData? = null) {
        if (!TextUtils.isEmpty(dataStr) || debugData != null) {
            val data = debugData ?: try {
                Gson().fromJson(dataStr, NotificationData::class.java)!!
            } catch (ex: Exception) {
                Logger.log("FCM_MSG", "parseNotificationData fail")
                return
            }
            // The permission check follows a successful parse, so each handled message sends
            // exactly one permission report.
            if (hasNotificationPermission()) {
                // The callback may run at once, for a local resource or the placeholder, or later,
                // when ImageLoader finishes.
                loadBitmap(data.imageUrl, data.localImageRes) { bitmap ->
                    showFcmWithBitmap(data, bitmap)
                }
            } else {
                Logger.log("FCM_MSG", "parseNotificationData, no notification permission")
            }
        }
    }

    /**
     * The permission check happens before any image loads. The built notification is dropped
     * without a log when fewer than three images of either kind arrive.
     */
    fun showRecommendNotification(data: RecommendNotificationData) {
        if (hasNotificationPermission()) {
            loadRecommendImages(data) { backDownFlagImg, frontImg ->
                buildRecommendNotification(
                    data,
                    backDownFlagImg,
                    frontImg
                )
            }
        } else {
            Logger.log("FCM_MSG", "parseRecommendNotificationData, no notification permission")
        }
    }

    /**
     * Tag and id must match the notify call: data.tag with contentId or 2000 plus the counter for
     * FCM posts, and data.tag with getTimeout for recommend posts.
     */
    fun cancelNotification(tag: String?, id: Int) {
        notificationManager.cancel(tag, id)
    }

    fun getActiveNotifications2(): Array<StatusBarNotification> {
        return notificationManager.activeNotifications
    }

    /**
     * When DeviceInfo.isAndroid81() is true, the result stays false without asking the system. A
     * thrown exception also counts as no permission. Every call sends a permission report, so this
     * check is not free of side effects.
     */
    fun hasNotificationPermission(): Boolean {
        var hasPermission = false
        if (!DeviceInfo.isAndroid81()) {
            try {
                hasPermission = NotificationManagerCompat.from(context)
                    .areNotificationsEnabled()
            } catch (e: Exception) {
                hasPermission = false
            }
        }
        FirebaseReportHelper.reportWithParam(
            "permission",
            "notification",
            if (hasPermission) "1" else "0"
        )
        return hasPermission
    }

    /**
     * A null bitmap, meaning a failed load, skips everything below: nothing is posted, the latest
     * push id is not saved, and no show event is reported.
     */
    private fun showFcmWithBitmap(data: NotificationData, bitmap: Bitmap?) {
        bitmap?.let {
            val intent = Intent().setClassName(context, "com.fenririx.play.MainActivity")
            intent.putExtra("push_id", data.pushId)
            intent.putExtra("schema", data.schema)
            // The same default "data_push" is used again for the show report, so the extra and the
            // report agree.
            intent.putExtra("source", data.type ?: "data_push")
            intent.putExtra("style", data.style)
            intent.putExtra("push_open_type", "normal")
            if (data.isCircle == true) {
                intent.putExtra("circle", "1")
            }
            // notificationCounter has not yet been incremented here, so this request code equals
            // the n used in postFcmNotification. Each post therefore gets its own PendingIntent
            // rather than updating an earlier one. On S and above the flag is FLAG_MUTABLE alone;
            // below S it is FLAG_UPDATE_CURRENT.
            val pendingIntent = PendingIntent.getActivity(
                context, notificationCounter, intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT),
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE
                else PendingIntent.FLAG_UPDATE_CURRENT
            )

            // Registered as the delete intent, so NotifyCancelReceiver gets the
            // "notification_cancelled" broadcast when the user dismisses the notification.
            val cancelIntent = Intent(context, NotifyCancelReceiver::class.java)
            cancelIntent.setAction("notification_cancelled")
            val cancelPendingIntent = PendingIntent.getBroadcast(
                context, notificationCounter, cancelIntent,
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) PendingIntent.FLAG_ONE_SHOT
                else PendingIntent.FLAG_MUTABLE
            )
            val title = data.title
            val content = data.content
            // The collapsed custom view comes from buildRemoteViews. The expanded view exists only
            // for styles 3 and 4; when it is null, the style from buildStyle is kept.
            postFcmNotification(
                title,
                content,
                pendingIntent,
                cancelPendingIntent,
                buildRemoteViews(it, data),
                createSimpleRemoteViews(it, data),
                data.ongoing == true,
                data.tag,
                buildStyle(data),
                getOptionalId(data)
            )
            // 记录上一次推送id
            PrefHelper.setLatestNotificationId(data.pushId)
            // Sent after the post, with the same default type used in the intent.
            reportShowEvent(data.pushId, data.type ?: "data_push", data.style, data.isCircle)
        }
    }

    /**
     * Width and height must be positive, or createBitmap throws. The drawable is stretched to fill
     * the whole bitmap.
     */
    private fun drawableToBitmap(
        drawable: Drawable,
        width: Int,
        height: Int
    ): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * A positive contentId doubles as the notification id; otherwise the id is 3000. For example,
     * contentId 12 gives 12 and contentId 0 gives 3000. The same value feeds notify, the
     * "notification_id" extra, and the request-code offset in createContentIntent.
     */
    private fun getTimeout(data: RecommendNotificationData): Int {
        return if (data.contentId > 0) data.contentId else 3000
    }

    /**
     * Null makes postFcmNotification fall back to 2000 plus the counter.
     */
    private fun getOptionalId(data: NotificationData): Int? {
        return if (data.contentId > 0) data.contentId else null
    }

    /**
     * Unknown style values also get MediaStyle. For styles 3 and 4, postFcmNotification later
     * replaces it with DecoratedCustomViewStyle.
     */
    private fun buildStyle(data: NotificationData): NotificationCompat.Style? {
        return if (data.style == CUSTOM_STYLE_TYPE) {
            null
        } else {
            androidx.media.app.NotificationCompat.MediaStyle()
        }
    }

    /**
     * Styles 3 and 4 reuse the collapsed view's bitmap in the expanded layout; every other style
     * has no expanded view.
     */
    private fun createSimpleRemoteViews(mainBitmap: Bitmap, data: NotificationData): RemoteViews? {
        return when (data.style) {
            3, 4 -> {
                val view = RemoteViews(context.packageName, R.layout.notification_push_expanded)
                view.setImageViewBitmap(R.id.iv_expanded_image, mainBitmap)
                view.setTextViewText(R.id.tv_title, data.title)
                view.setTextViewText(R.id.tv_content, data.content)
                view
            }

            else -> null
        }
    }

    /**
     * Mapping: 1 and 3 use a small image, 2 and 4 a large image, 5 and 6 a gradient background, 7
     * an image with no text, and 8 text only with the bitmap unused. Any other style returns null,
     * so setCustomContentView receives null.
     */
    private fun buildRemoteViews(mainBitmap: Bitmap, data: NotificationData): RemoteViews? {
        return when (data.style) {
            1, 3 -> {
                val view = RemoteViews(context.packageName, R.layout.notification_push_small_image)
                view.setImageViewBitmap(R.id.iv_image1, mainBitmap)
                view.setTextViewText(R.id.tv_title, data.title)
                view.setTextViewText(R.id.tv_content, data.content)
                view
            }

            2, 4 -> {
                val view = RemoteViews(context.packageName, R.layout.notification_push_large_image)
                view.setImageViewBitmap(R.id.iv_image1, mainBitmap)
                view.setTextViewText(R.id.tv_title, data.title)
                view.setTextViewText(R.id.tv_content, data.content)
                view
            }

            5 -> {
                val view = RemoteViews(context.packageName, R.layout.notification_push_gradient_small)
                // When the gradient cannot be built, the background set in the layout stays.
                buildGradientBitmap(data)?.let { gradient ->
                    view.setImageViewBitmap(R.id.iv_background, gradient)
                }
                view.setImageViewBitmap(R.id.iv_image1, mainBitmap)
                view.setTextViewText(R.id.tv_title, data.title)
                view.setTextViewText(R.id.tv_content, data.content)
                view
            }

            6 -> {
                val view = RemoteViews(context.packageName, R.layout.notification_push_gradient_large)
                buildGradientBitmap(data)?.let { gradient ->
                    view.setImageViewBitmap(R.id.iv_background, gradient)
                }
                view.setImageViewBitmap(R.id.iv_image1, mainBitmap)
                view.setTextViewText(R.id.tv_title, data.title)
                view.setTextViewText(R.id.tv_content, data.content)
                view
            }

            7 -> {
                val view = RemoteViews(context.packageName, R.layout.notification_push_image_only)
                view.setImageViewBitmap(R.id.iv_image1, mainBitmap)
                view
            }

            CUSTOM_STYLE_TYPE -> {
                val view = RemoteViews(context.packageName, R.layout.notification_push_text)
                view.setTextViewText(R.id.tv_title, data.title)
                view.setTextViewText(R.id.tv_content, data.content)
                view
            }

            else -> null
        }
    }

    /**
     * The target is MainActivity once privacy is agreed, and SplashActivity otherwise. The request
     * code is requestCode + timeout × 10; with contentId 0 the timeout is 3000, so codes 1000 to
     * 1004 become 31000 to 31004. The five click targets therefore keep separate PendingIntents,
     * while FLAG_UPDATE_CURRENT refreshes the extras of an existing one with the same code.
     */
    private fun createContentIntent(
        context: Context,
        pushId: String?,
        requestCode: Int,
        schema: String?,
        data: RecommendNotificationData,
        pushOpenType: String?
    ): PendingIntent {
        val pushType = data.type
        val timeout = getTimeout(data)

        val activityIntent: Intent = if (PrivacyManager.getInstance()
                .isPrivacyAgreed()
        ) Intent().setClassName(context, "com.fenririx.play.MainActivity")
        else Intent().setClassName(context, "com.xiaomi.glgm.home.ui.SplashActivity")

        val pendingIntent = PendingIntent.getActivity(
            context,
            requestCode + timeout * 10,
            activityIntent
                .putExtra("push_id", pushId)
                .putExtra("notification_id", timeout)
                .apply {
                    if (!TextUtils.isEmpty(data.tag)) {
                        putExtra("notification_tag", data.tag)
                    }
                    if (data.isCircle == true) {
                        putExtra("circle", "1")
                    }
                    // A null type is sent as an empty source, unlike the FCM path, which uses
                    // "data_push".
                    putExtra("schema", schema).putExtra("source", pushType ?: "")
                    putExtra("push_open_type", pushOpenType)
                }.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT),
            PendingIntent.FLAG_UPDATE_CURRENT or
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else 0)
        )

        return pendingIntent
    }

    /**
     * One color gives a solid fill; several give a left-to-right gradient. An unparseable color
     * string gives null, so the layout background stays. The size is display width minus 44dp
     * by 68dp.
     */
    private fun buildGradientBitmap(data: NotificationData): Bitmap? {
        // Stays null when backColor is null or empty.
        var bitmap: Bitmap? = null
        data.backColor?.takeIf { it.isNotEmpty() }?.let { backColor ->
            val drawable = GradientDrawable()
            drawable.cornerRadius = DeviceInfo.dpToPxFloat(12f, context)
            try {
                // A single entry goes through setColor; two or more become the gradient color
                // array.
                if (backColor.size == 1) {
                    drawable.setColor(Color.parseColor(backColor[0]))
                } else {
                    val colors = IntArray(backColor.size)
                    backColor.forEachIndexed { index, color ->
                        colors[index] = Color.parseColor(color)
                    }
                    drawable.colors = colors
                    drawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
                }
            } catch (e: Exception) {
                Logger.log("FCM_MSG", "buildGradientBitmap, invalid backColor")
                // This return exits buildGradientBitmap itself, because let is inline. Any entry
                // that Color.parseColor rejects therefore discards the whole background.
                return null
            }
            // The size is display pixels minus dpToPx(44) by dpToPx(68). For example, if 44dp
            // converts to 132 px on a 1080 px wide display, the bitmap is 948 px wide.
            bitmap = drawableToBitmap(
                drawable,
                DeviceInfo.getDisplayWidth(context) - DeviceInfo.dpToPx(44f, context),
                DeviceInfo.dpToPx(68f, context)
            )
        }
        return bitmap
    }

    /**
     * Posts with auto-cancel, maximum priority and the default sound. The channel id used here
     * must match the channel created below.
     */
    private fun postFcmNotification(
        title: String?,
        content: String?,
        contentPendingIntent: PendingIntent,
        cancelPendingIntent: PendingIntent,
        customRemoteViews: RemoteViews?,
        bigRemoteViews: RemoteViews?,
        ongoing: Boolean,
        tag: String?,
        style: NotificationCompat.Style?,
        optionalId: Int?
    ) {
        val builder = NotificationCompat.Builder(context, "default_notification_channel_fcm")
            .setTicker(title)
            .setSmallIcon(smallIconRes)
            .setContentTitle(title)
            .setContentText(content)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setSound(defaultSoundUri)
            .setGroupSummary(false)
            .setContentIntent(contentPendingIntent)
            .setDeleteIntent(cancelPendingIntent)
            .setCustomContentView(customRemoteViews)
        // Set first so that a following DecoratedCustomViewStyle overrides it. MediaStyle
        // therefore survives only when there is no expanded view.
        style?.let {
            builder.setStyle(style)
        }
        bigRemoteViews?.let {
            builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
            builder.setCustomBigContentView(it)
        }
        builder.setOngoing(ongoing)

        // Created on every post. Creating a channel whose id already exists keeps its current
        // importance and the user's settings, so changes to these values do not reach devices that
        // already have it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "default_notification_channel_fcm",
                "GameNotifyChannel",
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.enableLights(true)
            channel.lightColor = Color.RED
            channel.setShowBadge(true)
            notificationManager.createNotificationChannel(channel)
        }
        Logger.log("FCM_MSG", "notificationId = $optionalId")
        // The counter's old value sets the fallback id, and the incremented value is persisted.
        // For example, counter 5 with no contentId gives id 2005, and 6 is stored.
        val n = notificationCounter++
        notificationManager.notify(tag, optionalId ?: (2000 + n), builder.build())
        PrefHelper.notificationId = notificationCounter
    }

    /**
     * In this call the first map holds card images and the second holds icons, matching the order
     * in which loadRecommendImages invokes its callback. Without at least three of each, nothing
     * is posted or reported.
     */
    private fun buildRecommendNotification(
        data: RecommendNotificationData,
        backDownFlagImg: ConcurrentHashMap<String, Bitmap>?,
        frontImg: ConcurrentHashMap<String, Bitmap>?
    ) {
        if (backDownFlagImg != null && backDownFlagImg.size >= 3 && frontImg != null && frontImg.size >= 3) {
            // isHideSmallIcon is true only below S when SystemUtil.isAutoBrightnessOff returns
            // false. In that case no expanded view or decorated style is added, and iv_small_icon
            // keeps its layout visibility.
            val isFolder =
                Build.VERSION.SDK_INT < Build.VERSION_CODES.S
            val isHideSmallIcon = isFolder && !SystemUtil.isAutoBrightnessOff(context)
            val noti = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val builder = NotificationCompat.Builder(context, "default_notification_channel_recommend_card")
            // Both "lp_new" and "lp_fix_tool" use the newer layout; any other or null type uses
            // the older one.
            val baseLayoutId = when (data.type) {
                "lp_new" -> R.layout.notification_recommend_new
                "lp_fix_tool" -> R.layout.notification_recommend_new
                else -> R.layout.notification_recommend
            }
            val baseView = RemoteViews(context.packageName, baseLayoutId)

            // Uses request code 1000 and suffix/open type 5, leaving 1001 to 1004 for the item and
            // play buttons bound below.
            val baseIntent = createContentIntent(
                context,
                "${data.pushId}_5",
                1000,
                data.schema,
                data,
                "fix_5"
            )
            builder.setTicker(data.title)
            builder.setSmallIcon(smallIconRes)

            builder.setContentTitle(data.title)
            builder.setContentText(data.detail)
            builder.setContentIntent(baseIntent)
            builder.setAutoCancel(true)
            builder.setPriority(NotificationCompat.PRIORITY_MAX)
            builder.setGroupSummary(false)

            builder.setCustomContentView(baseView)
            builder.setOngoing(data.ongoing == true)
            // The collapsed view shows the icons; the expanded view, when present, shows the card
            // images.
            bindRecommendItems(context, baseView, data, frontImg)
            if (!isHideSmallIcon) {
                baseView.setViewVisibility(R.id.iv_small_icon, View.GONE)
                val bigView = RemoteViews(context.packageName, R.layout.notification_recommend_expanded)
                bigView.setTextViewText(R.id.tv_title, data.title)
                bigView.setTextViewText(R.id.tv_detail, data.detail)
                builder.setCustomBigContentView(bigView)
                builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
                bindRecommendItems(context, bigView, data, backDownFlagImg)
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    "default_notification_channel_recommend_card",
                    "GameRecommendNotifyChannel",
                    NotificationManager.IMPORTANCE_HIGH
                )
                channel.enableLights(true)
                channel.lightColor = Color.RED
                channel.setShowBadge(true)
                noti.createNotificationChannel(channel)
            }
            val notification = builder.build()
            // The id comes from getTimeout, so cancelling needs data.tag together with contentId
            // or 3000. The report passes style 0, which leaves the style key out.
            noti.notify(data.tag, getTimeout(data), notification)
            reportShowEvent(data.pushId, data.type ?: "lp_fix", 0, data.isCircle)
        }
    }

    /**
     * A null pushId is sent as an empty string, and a null type stays null in the map. The style
     * key is added only when style is above 0, and circle only when it is true.
     */
    private fun reportShowEvent(
        pushId: String?,
        type: String?,
        style: Int,
        circle: Boolean?
    ) {
        val value: MutableMap<String, String?> = HashMap()
        value["push_id"] = pushId ?: ""
        value["event_type"] = "show"
        value["type"] = type
        if (style > 0) {
            value["style"] = style.toString()
        }
        if (circle == true) {
            value["circle"] = "1"
        }
        Logger.log("FCM_MSG", "reportShowEvent, params = $value")
        FirebaseReportHelper.reportWithParams("push", value)
    }

    private fun bindRecommendItems(
        context: Context,
        view: RemoteViews?,
        data: RecommendNotificationData,
        frontMap: ConcurrentHashMap<String, Bitmap>?
    ) {
        // Only keys "0", "1" and "2" are bound; images for further games are loaded but never
        // shown.
        if (data.games.size >= 3 && frontMap != null && frontMap.size >= 3 && view != null) {
            frontMap["0"]?.let { view.setImageViewBitmap(R.id.iv_image1, it) }
            frontMap["1"]?.let { view.setImageViewBitmap(R.id.iv_image2, it) }
            frontMap["2"]?.let { view.setImageViewBitmap(R.id.iv_image3, it) }
            // Each image opens its own game's schema, while btn_play opens playSchema. The request
            // codes 1001 to 1004 are offset by the timeout in createContentIntent. Calling this
            // for both views creates identical intents, and the second call updates the first.
            view.setOnClickPendingIntent(
                R.id.iv_image1,
                createContentIntent(
                    context,
                    "${data.pushId}_1",
                    1001,
                    data.games[0].schema,
                    data,
                    "fix_1"
                )
            )
            view.setOnClickPendingIntent(
                R.id.iv_image2,
                createContentIntent(
                    context,
                    "${data.pushId}_2",
                    1002,
                    data.games[1].schema,
                    data,
                    "fix_2"
                )
            )
            view.setOnClickPendingIntent(
                R.id.iv_image3,
                createContentIntent(
                    context,
                    "${data.pushId}_3",
                    1003,
                    data.games[2].schema,
                    data,
                    "fix_3"
                )
            )
            view.setOnClickPendingIntent(
                R.id.btn_play,
                createContentIntent(
                    context,
                    "${data.pushId}_4",
                    1004,
                    data.playSchema,
                    data,
                    "fix_4"
                )
            )
        }
    }

    /**
     * Order of choice: a positive defaultId is decoded synchronously, an empty url gets the
     * placeholder, and only otherwise does ImageLoader load it asynchronously. A resource that
     * cannot be decoded reaches the callback as null. The Int.MIN_VALUE defaults equal Glide's
     * Target.SIZE_ORIGINAL value.
     */
    private fun loadBitmap(
        url: String?,
        defaultId: Int = 0,
        reqW: Int = Int.MIN_VALUE,
        reqH: Int = Int.MIN_VALUE,
        callback: (Bitmap?) -> Unit
    ) {
        if (defaultId > 0) {
            callback.invoke(BitmapFactory.decodeResource(context.resources, defaultId))
        } else if (TextUtils.isEmpty(url)) {
            callback.invoke(
                BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.ic_notification_placeholder
                )
            )
        } else {
            ImageLoader.preload(context, url, reqW, reqH, ImageReadyListener(callback))
        }
    }

    /**
     * getIdentifier returns 0 for an unknown name, so loadBitmap then falls through to the url
     * path.
     */
    private fun getDrawableId(key: String?): Int {
        return if (key.isNullOrEmpty()) 0 else context.resources.getIdentifier(
            key,
            "drawable",
            context.packageName
        )
    }

    /**
     * Both callbacks return false, so Glide still delivers the result to its target as usual; a
     * failed load reaches the callback as null.
     */
    class ImageReadyListener(private val callback: (Bitmap?) -> Unit) :
        RequestListener<Bitmap> {
        override fun onResourceReady(
            resource: Bitmap,
            model: Any,
            target: Target<Bitmap>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            Logger.log(
                "FCM_MSG",
                "checkImageReady onResourceReady, resource = ${resource.width}*${resource.height}"
            )
            callback.invoke(resource)
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap>,
            isFirstResource: Boolean
        ): Boolean {
            Logger.log(
                "FCM_MSG",
                "checkImageReady onLoadFailed"
            )
            callback.invoke(null)
            return false
        }
    }

    /**
     * With fewer than three games, the callback gets two nulls and buildRecommendNotification
     * exits. Otherwise two loads start per game, keyed by the game's index as a string.
     */
    private fun loadRecommendImages(
        data: RecommendNotificationData,
        callback: (ConcurrentHashMap<String, Bitmap>?, ConcurrentHashMap<String, Bitmap>?) -> Unit
    ) {
        val size = data.games.size
        if (size < 3) {
            callback.invoke(null, null)
        } else {
            val iconSize = context.resources.getDimension(R.dimen.notification_icon_size)
                .toInt() // 游戏icon大小
            val cardWidth =
                context.resources.getDimension(R.dimen.notification_card_width).toInt() // 卡片图片宽度
            val cardHeight =
                context.resources.getDimension(R.dimen.notification_card_height).toInt() // 卡片图片高度
            val radius0 =
                context.resources.getDimension(R.dimen.notification_icon_radius) // icon的圆角
            val radius1 =
                context.resources.getDimension(R.dimen.notification_card_radius) // 卡片的圆角
            // bitmapKey0 collects rounded icons and bitmapKey1 collects rounded cards.
            val bitmapKey0 = ConcurrentHashMap<String, Bitmap>()
            val bitmapKey1 = ConcurrentHashMap<String, Bitmap>()
            // The callback fires only when both maps hold size entries. If any of the 2 × size
            // loads yields null, that map never fills and no recommend notification appears.
            repeat(size) { i ->
                val game = data.games[i]
                loadBitmap(
                    game.icon,
                    getDrawableId(game.localIcon),
                    iconSize,
                    iconSize
                ) { bitmap -> onFirstBitmapLoaded(bitmapKey0, i, radius0, bitmapKey1, size, callback, bitmap) }
                loadBitmap(
                    game.imgUrl,
                    getDrawableId(game.localImage),
                    cardWidth,
                    cardHeight
                ) { bitmap -> onSecondBitmapLoaded(bitmapKey1, i, radius1, size, bitmapKey0, callback, bitmap) }
            }
        }
    }

    /**
     * Null bitmaps are dropped without storing anything. The fullness check runs after each
     * insert, so the last load to finish finds both maps full.
     */
    private fun onSecondBitmapLoaded(
        bitmapKey1: ConcurrentHashMap<String, Bitmap>,
        i: Int,
        radius1: Float,
        size: Int,
        bitmapKey0: ConcurrentHashMap<String, Bitmap>,
        callback: (ConcurrentHashMap<String, Bitmap>?, ConcurrentHashMap<String, Bitmap>?) -> Unit,
        bitmap: Bitmap?
    ) {
        bitmap?.let {
            bitmapKey1[i.toString()] = it.toRoundedBitmap(radius1)
            if (bitmapKey0.size == size && bitmapKey1.size == size) {
                callback.invoke(bitmapKey1, bitmapKey0)
            }
        }
    }

    /**
     * Mirrors onSecondBitmapLoaded for icons and passes the maps in the same (cards, icons) order.
     */
    private fun onFirstBitmapLoaded(
        bitmapKey0: ConcurrentHashMap<String, Bitmap>,
        i: Int,
        radius0: Float,
        bitmapKey1: ConcurrentHashMap<String, Bitmap>,
        size: Int,
        callback: (ConcurrentHashMap<String, Bitmap>?, ConcurrentHashMap<String, Bitmap>?) -> Unit,
        bitmap: Bitmap?
    ) {
        bitmap?.let {
            bitmapKey0[i.toString()] = it.toRoundedBitmap(radius0)
            if (bitmapKey0.size == size && bitmapKey1.size == size) {
                callback.invoke(bitmapKey1, bitmapKey0)
            }
        }
    }

    /**
     * A rounded rectangle is drawn first, then the source is drawn with SRC_IN, so pixels remain
     * only inside the rectangle and the corners become transparent. The radius is in pixels from
     * the dimen resources. On any exception, the original square bitmap is returned.
     */
    private fun Bitmap.toRoundedBitmap(radius: Float): Bitmap {
        return try {
            val output = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output)
            val paint = Paint()
            val rect = Rect(0, 0, this.width, this.height)
            val rectF = RectF(rect)
            paint.isAntiAlias = true
            paint.isFilterBitmap = true
            paint.xfermode = null
            canvas.drawRoundRect(rectF, radius, radius, paint)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(this, rect, rect, paint)
            output
        } catch (e: Exception) {
            this
        }
    }
}
