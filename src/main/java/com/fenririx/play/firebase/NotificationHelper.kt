/*
 * Posts system notifications from two kinds of input: a push payload, given as JSON or as a ready
 * NotificationData, and a recommendation payload listing games. For a push, showNotification
 * parses the payload, checks permission and loads one bitmap, then showPushNotification builds the
 * click and delete intents and style-dependent RemoteViews and passes them to showFcmNotification.
 * For a recommendation, loadRecommendImages fetches a small and a large rounded image for every
 * game into two maps, and buildRecommendNotification runs only once both maps are full. The
 * companion's notificationCounter is read from and written back to PrefHelper and supplies push
 * ids and request codes. Every posted notification is followed by a "show" event sent through
 * FirebaseReportHelper.
 */
package com.fenririx.play.firebase

import android.app.Notification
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
import com.fenririx.play.MainActivity
import com.fenririx.play.NotifyCancelReceiver
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.helper.PrefHelper
import com.fenririx.play.local.loader.RecommendNotificationData
import com.fenririx.play.local.loader.RecommendNotificationGamesData
import com.xiaomi.glgm.R
import com.xiaomi.glgm.home.ui.SplashActivity

import app.privacy.PrivacyManager
import app.util3.SystemUtil
import app.image.ImageLoader
import app.miui.AppContextHolder

import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * The constructor is private, so the only way in is the companion's instance, which is built with
 * the application context.
 */
class NotificationHelper private constructor(private val context: Context) {
    
    companion object {
        /**
         * Created on first access, under a lock, so concurrent first callers get the same object.
         */
        val instance: NotificationHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            NotificationHelper(AppContextHolder.getAppContext())
        }
        
        val smallIconRes: Int = R.drawable.P0
        
        /**
         * Loaded once when the companion is initialised and shared by every push. Its current
         * value is the request code for the push PendingIntents. showFcmNotification then adds
         * 2000 to it for a generated id, increments it and stores it back.
         */
        private var notificationCounter = PrefHelper.notificationId
    }
    
    private val notificationManager: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val defaultSoundUri: Uri? = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
    
    /**
     * Either a non-empty JSON string or a ready object is enough. When both are given, the object
     * is used and the string is ignored.
     */
    fun showNotification(messageData: String?, notificationData: NotificationData? = null) {
        if (TextUtils.isEmpty(messageData) && notificationData == null) return
        
        // A null result from Gson trips the !!, so the same catch handles it as a parse failure,
        // and nothing is shown or reported.
        val data = notificationData ?: try {
            Gson().fromJson(messageData, NotificationData::class.java)!!
        } catch (e: Exception) {
            Logger.log("FCM_MSG", "parseNotificationData fail")
            return
        }
        
        // Permission is checked after parsing, so a malformed payload returns before
        // hasNotificationPermission sends its permission event.
        if (!hasNotificationPermission()) {
            Logger.log("FCM_MSG", "parseNotificationData, no notification permission")
            return
        }
        
        // The callback runs at once for local resources and later for a remote URL, so the
        // notification may be posted after this method has returned.
        loadBitmap(data.imgUrl, data.resId, Int.MIN_VALUE, Int.MIN_VALUE) { bitmap ->
            showPushNotification(data, bitmap)
        }
    }
    
    private fun showPushNotification(data: NotificationData, bitmap: Bitmap?) {
        // A failed remote load gives null here, and the push is then dropped with no show event
        // and no counter change.
        if (bitmap == null) return
        
        // The schema and push id travel as extras. Source falls back to "data_push", and "circle"
        // is added only when isCircle is exactly true.
        val intent = Intent(context, MainActivity::class.java).apply {
            putExtra("push_id", data.pushId)
            putExtra("schema", data.schema)
            putExtra("source", data.type ?: "data_push")
            putExtra("style", data.style)
            if (data.isCircle == true) {
                putExtra("circle", "1")
            }
        }.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        
        // The request code is the counter's value before showFcmNotification increments it. So a
        // generated notification id equals this request code plus 2000.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        val pendingIntent = PendingIntent.getActivity(
            context, notificationCounter, intent, flags
        )
        
        val deleteIntent = Intent(context, NotifyCancelReceiver::class.java).apply {
            action = "notification_cancelled"
        }
        // Uses the same request code as the content intent, but targets a broadcast to
        // NotifyCancelReceiver instead of an activity.
        val deletePendingIntent = PendingIntent.getBroadcast(
            context, notificationCounter, deleteIntent,
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) PendingIntent.FLAG_ONE_SHOT else PendingIntent.FLAG_MUTABLE
        )
        
        // A positive contentId becomes the notification id. Otherwise getNotificationId returns
        // null and showFcmNotification generates one from the counter.
        showFcmNotification(
            data.title,
            data.content,
            pendingIntent,
            deletePendingIntent,
            createContentViews(bitmap, data),
            createBannerViews(bitmap, data),
            data.ongoing == true,
            data.tag,
            createMediaStyle(data),
            getNotificationId(data)
        )
        
        // Runs only after notify has been called, so the stored id and the show event both
        // describe a notification that was posted.
        PrefHelper.setLatestNotificationId(data.pushId)
        reportShowEvent(data.pushId, data.type ?: "data_push", data.style, data.isCircle)
    }
    
    /**
     * Permission is checked before any image work, so a denied state starts no downloads.
     */
    fun showRecommendNotification(recommendData: RecommendNotificationData) {
        if (!hasNotificationPermission()) {
            Logger.log("FCM_MSG", "parseRecommendNotificationData, no notification permission")
            return
        }
        
        loadRecommendImages(recommendData) { largeSizeImages, smallSizeImages ->
            buildRecommendNotification(this, recommendData, largeSizeImages, smallSizeImages)
        }
    }

    /**
     * The only shown caller passes this as helper, so helper.context is the same application
     * context.
     */
    private fun buildRecommendNotification(helper: NotificationHelper,
        data: RecommendNotificationData,
        largeSizeImages: ConcurrentHashMap<String, Bitmap>?,
        smallSizeImages: ConcurrentHashMap<String, Bitmap>?) {

        // The maps are full only when each holds one image per game, so a list of three or more
        // games always passes here. A null map means the list had fewer than three games.
        if (largeSizeImages == null || largeSizeImages.size < 3 || smallSizeImages == null || smallSizeImages.size < 3) {
            return
        }

        // The card gets an expanded view on Android 12 and later, or whenever
        // SystemUtil.isAutoBrightnessOff returns true for this context.
        val supportExpandable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ||
            SystemUtil.isAutoBrightnessOff(helper.context)) {
            1
        } else {
            0
        }
        
        val notificationManager = helper.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notificationBuilder = NotificationCompat.Builder(helper.context, "default_notification_channel_recommend_card")

        // "lp_new" and "lp_fix_tool" share one layout, and every other type, null included, uses
        // the other.
        val layoutId = if (data.type == "lp_new") {
            R.layout.o1
        } else {
            if (data.type == "lp_fix_tool") {
                R.layout.o1
            } else {
                R.layout.m1
            }
        }

        val remoteViews = RemoteViews(helper.context.packageName, layoutId)
        // Request codes are 1000 for the body, 1001 to 1003 for the three games and 1004 for the
        // play button. createPendingIntent then adds ten times the display duration to each.
        val contentIntent = helper.createPendingIntent(helper.context, data.pushId + "_5", 1000, data.schema, data)
        
        notificationBuilder.setTicker(data.title)
        notificationBuilder.setSmallIcon(smallIconRes)
        notificationBuilder.setContentTitle(data.title)
        notificationBuilder.setContentText(data.detail)
        notificationBuilder.setContentIntent(contentIntent)
        notificationBuilder.setAutoCancel(true)
        notificationBuilder.setPriority(Notification.PRIORITY_MAX)
        notificationBuilder.setGroupSummary(false)
        notificationBuilder.setCustomContentView(remoteViews)
        notificationBuilder.setOngoing(data.ongoing == true)
        // The small images go into the collapsed view. The large ones go into the expanded view
        // below, when one exists.
        helper.bindRecommendImages(helper.context, remoteViews, data, smallSizeImages)
        
        // When expandable, w2 is hidden in the collapsed layout and a separate expanded layout is
        // built with its own title, detail and image click targets.
        if (supportExpandable != 0) {
            remoteViews.setViewVisibility(R.id.w2, View.GONE)
            val expandViews = RemoteViews(helper.context.packageName, R.layout.n1)
            expandViews.setTextViewText(R.id.C7, data.title)
            expandViews.setTextViewText(R.id.z7, data.detail)
            notificationBuilder.setCustomBigContentView(expandViews)
            notificationBuilder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
            helper.bindRecommendImages(helper.context, expandViews, data, largeSizeImages)
        }
        
        // The channel is created before every post. Repeating the call with an existing id does
        // not reset importance the user has changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    "default_notification_channel_recommend_card",
                    "GameRecommendNotifyChannel",
                    NotificationManager.IMPORTANCE_HIGH
                ).apply {
                    enableLights(true)
                    lightColor = Color.RED
                    setShowBadge(true)
                }
            )
        }
        
        val notification = notificationBuilder.build()
        
        // The id is contentId when positive, otherwise 3000. With the same tag, two cards that
        // have no contentId replace each other.
        notificationManager.notify(data.tag, helper.getDisplayDuration(data), notification)
        // The style is passed as 0, so reportShowEvent leaves out the "style" key. The type falls
        // back to "lp_fix".
        helper.reportShowEvent(data.pushId, data.type ?: "lp_fix", 0, data.isCircle)
    }

    /**
     * Only the first three games are bound, looked up by the keys "0", "1" and "2". Any game after
     * the third is loaded but not shown.
     */
    private fun bindRecommendImages(context: Context, layoutScroll: RemoteViews?, data: RecommendNotificationData, 
                                   smallSizeImages: ConcurrentHashMap<String, Bitmap>) {
        if (data.games.size < 3 || smallSizeImages.size < 3) return
        
        layoutScroll?.apply {
            smallSizeImages[0.toString()]?.let { setImageViewBitmap(R.id.n2, it) }
            smallSizeImages[1.toString()]?.let { setImageViewBitmap(R.id.o2, it) }
            smallSizeImages[2.toString()]?.let { setImageViewBitmap(R.id.p2, it) }

            // Each image opens its own game's schema, with a push id suffix from _1 to _3. B6
            // opens playSchema with suffix _4, so each click can be told apart.
            setOnClickPendingIntent(R.id.n2, 
                createPendingIntent(context, data.pushId + "_1", 1001, data.games[0].schema, data))
            setOnClickPendingIntent(R.id.o2, 
                createPendingIntent(context, data.pushId + "_2", 1002, data.games[1].schema, data))
            setOnClickPendingIntent(R.id.p2, 
                createPendingIntent(context, data.pushId + "_3", 1003, data.games[2].schema, data))
            setOnClickPendingIntent(R.id.B6, 
                createPendingIntent(context, data.pushId + "_4", 1004, data.playSchema, data))
        }
    }

    /**
     * A positive resId wins and is decoded synchronously. Otherwise an empty URL falls back to a
     * bundled drawable, and only a non-empty URL loads asynchronously. If a resource can't be
     * decoded, decodeResource returns null and the callback gets null.
     */
    private fun loadBitmap(imgUrl: String?, resId: Int, width: Int, height: Int, completion: (Bitmap?) -> Unit) {
        if (resId > 0) {
            completion(BitmapFactory.decodeResource(context.resources, resId))
        } else if (TextUtils.isEmpty(imgUrl)) {
            completion(BitmapFactory.decodeResource(context.resources, R.drawable.a))
        } else {
            ImageLoader.preload(context, imgUrl, width, height, ImageReadyListener(completion))
        }
    }

    /**
     * Starts two loads per game and keys each result by the game's index. The maps are concurrent
     * because callbacks can arrive from different threads. Whichever callback fills the last slot
     * calls completion. A failed load never adds its entry, so completion is then never called.
     */
    private fun loadRecommendImages(
        recommendData: RecommendNotificationData,
        completion: (ConcurrentHashMap<String, Bitmap>?, ConcurrentHashMap<String, Bitmap>?) -> Unit
    ) {
        val games = recommendData.games
        val gameCount = games.size
        
        if (gameCount < 3) {
            completion(null, null)
            return
        }
        
        // Dimensions are read in pixels, and the sizes are truncated to whole pixels for the
        // loads.
        val smallImageSize = context.resources.getDimension(R.dimen.j).toInt()
        val largeImageSize = context.resources.getDimension(R.dimen.n).toInt()
        val largeImageHeight = context.resources.getDimension(R.dimen.f).toInt()
        val smallImageCornerRadius = context.resources.getDimension(R.dimen.k)
        val largeImageCornerRadius = context.resources.getDimension(R.dimen.c)
        
        val largeSizeImages = ConcurrentHashMap<String, Bitmap>()
        val smallSizeImages = ConcurrentHashMap<String, Bitmap>()
        
        for (i in 0 until gameCount) {
            val game = games[i]
            
            // Example: with three games there are six loads, and completion runs after the sixth
            // successful one, when both maps hold keys "0", "1" and "2".
            loadBitmap(game.icon, getDrawableResId(game.localIcon), smallImageSize, smallImageSize) {
                if (it != null) {
                    smallSizeImages[i.toString()] = roundCorners(it, smallImageCornerRadius)
                    
                    if (smallSizeImages.size == gameCount && largeSizeImages.size == gameCount) {
                        completion(largeSizeImages, smallSizeImages)
                    }
                }
            }
            
            loadBitmap(game.imgUrl, getDrawableResId(game.localImage), largeImageSize, largeImageHeight) {
                if (it != null) {
                    largeSizeImages[i.toString()] = roundCorners(it, largeImageCornerRadius)
                    
                    if (smallSizeImages.size == gameCount && largeSizeImages.size == gameCount) {
                        completion(largeSizeImages, smallSizeImages)
                    }
                }
            }
        }
    }
    
    /**
     * getIdentifier returns 0 for an unknown name, which makes loadBitmap fall back to the URL
     * path in the same way as a missing name.
     */
    private fun getDrawableResId(name: String?): Int {
        return if (name.isNullOrEmpty()) 0 else context.resources.getIdentifier(name, "drawable", context.packageName)
    }
    
    /**
     * The drawable is stretched to the exact size given, drawn onto a new ARGB bitmap, and that
     * bitmap is returned.
     */
    private fun drawableToBitmap(drawable: Drawable, width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }
    
    /**
     * The style decides the collapsed layout. 1 and 3, and 2 and 4, share layouts; 5 and 6 add a
     * gradient background; 7 shows only the image; 8 shows only text. Any other style returns
     * null, and the system's standard content view is used.
     */
    private fun createContentViews(bitmap: Bitmap, data: NotificationData): RemoteViews? {
        return when (data.style) {
            1, 3 -> RemoteViews(context.packageName, R.layout.q1).apply {
                setImageViewBitmap(R.id.n2, bitmap)
                setTextViewText(R.id.C7, data.title)
                setTextViewText(R.id.R5, data.content)
            }
            2, 4 -> RemoteViews(context.packageName, R.layout.k1).apply {
                setImageViewBitmap(R.id.n2, bitmap)
                setTextViewText(R.id.C7, data.title)
                setTextViewText(R.id.R5, data.content)
            }
            5 -> RemoteViews(context.packageName, R.layout.r1).apply {
                createGradientBackground(data)?.let { setImageViewBitmap(R.id.E1, it) }
                setImageViewBitmap(R.id.n2, bitmap)
                setTextViewText(R.id.C7, data.title)
                setTextViewText(R.id.R5, data.content)
            }
            6 -> RemoteViews(context.packageName, R.layout.l1).apply {
                createGradientBackground(data)?.let { setImageViewBitmap(R.id.E1, it) }
                setImageViewBitmap(R.id.n2, bitmap)
                setTextViewText(R.id.C7, data.title)
                setTextViewText(R.id.R5, data.content)
            }
            7 -> RemoteViews(context.packageName, R.layout.j1).apply {
                setImageViewBitmap(R.id.n2, bitmap)
            }
            8 -> RemoteViews(context.packageName, R.layout.p1).apply {
                setTextViewText(R.id.C7, data.title)
                setTextViewText(R.id.R5, data.content)
            }
            else -> null
        }
    }
    
    /**
     * Only styles 3 and 4 get an expanded view, and that view holds the same image and text as the
     * collapsed one.
     */
    private fun createBannerViews(bitmap: Bitmap, data: NotificationData): RemoteViews? {
        return when (data.style) {
            3, 4 -> RemoteViews(context.packageName, R.layout.i1).apply {
                setImageViewBitmap(R.id.I1, bitmap)
                setTextViewText(R.id.C7, data.title)
                setTextViewText(R.id.R5, data.content)
            }
            else -> null
        }
    }
    
    private fun createMediaStyle(data: NotificationData): NotificationCompat.Style? {
        // Every style except 8 gets MediaStyle. When an expanded view exists, showFcmNotification
        // replaces it with DecoratedCustomViewStyle.
        return if (data.style == 8) null else androidx.media.app.NotificationCompat.MediaStyle()
    }
    
    /**
     * Returns null when no colours are given or when any colour fails to parse, and the layout
     * then keeps its own background.
     */
    private fun createGradientBackground(data: NotificationData): Bitmap? {
        val backColors = data.backColor
        if (backColors.isNullOrEmpty()) return null
        
        val gradientDrawable = try { GradientDrawable().apply {
            cornerRadius = DeviceInfo.dpToPxFloat(12f, context)
            
            if (backColors.size == 1) {
                // A single colour gives a flat fill, and two or more give a left-to-right
                // gradient. Color.parseColor throws IllegalArgumentException for an unrecognised
                // string, which is caught below so the view gets no background image.
                setColor(Color.parseColor(backColors[0]))
            } else {
                val colors = IntArray(backColors.size)
                backColors.forEachIndexed { index, color ->
                    colors[index] = Color.parseColor(color)
                }
                setColors(colors)
                orientation = GradientDrawable.Orientation.LEFT_RIGHT
            }
        } } catch (e: Exception) {
            return null
        }
        
        // The bitmap is the screen width minus 44dp wide and 68dp high, converted through
        // DeviceInfo.
        val width = DeviceInfo.getScreenWidth(context) - DeviceInfo.dpToPx(44f, context)
        val height = DeviceInfo.dpToPx(68f, context)
        
        return drawableToBitmap(gradientDrawable, width, height)
    }
    
    private fun getNotificationId(data: NotificationData): Int? {
        // Zero or a negative contentId gives null, which tells showFcmNotification to generate an
        // id from the counter.
        return if (data.contentId > 0) data.contentId.toInt() else null
    }
    
    private fun getDisplayDuration(recommendData: RecommendNotificationData): Int {
        // The same contentId rule as getNotificationId, but with 3000 as the fallback. Its result
        // serves both as the recommendation's notification id and as a factor in request codes.
        return if (recommendData.contentId > 0) recommendData.contentId.toInt() else 3000
    }
    
    private fun showFcmNotification(contentTitle: String?,
        contentMessage: String?,
        contentIntent: PendingIntent?,
        deleteIntent: PendingIntent?,
        customContentView: RemoteViews?,
        customBigContentView: RemoteViews?,
        ongoing: Boolean,
        tag: String?,
        mediaStyle: NotificationCompat.Style?,
        inputNotificationId: Int?) {
        
        // setStyle keeps only the last style it was given, so the decorated style below overrides
        // the media style whenever an expanded view is present.
        val notificationBuilder = NotificationCompat.Builder(context, "default_notification_channel_fcm").apply {
            setTicker(contentTitle)
            setSmallIcon(smallIconRes)
            setContentTitle(contentTitle)
            setContentText(contentMessage)
            setAutoCancel(true)
            setPriority(Notification.PRIORITY_MAX)
            setSound(defaultSoundUri)
            setGroupSummary(false)
            setContentIntent(contentIntent)
            setDeleteIntent(deleteIntent)
            setCustomContentView(customContentView)
            mediaStyle?.let { setStyle(it) }
            customBigContentView?.let {
                setStyle(NotificationCompat.DecoratedCustomViewStyle())
                setCustomBigContentView(it)
            }
            setOngoing(ongoing)
        }
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    "default_notification_channel_fcm",
                    "GameNotifyChannel",
                    NotificationManager.IMPORTANCE_HIGH
                ).apply {
                    enableLights(true)
                    lightColor = Color.RED
                    setShowBadge(true)
                }
            )
        }
        
        Logger.log("FCM_MSG", "notificationId = $inputNotificationId")
        // The counter advances on every notification, even when an explicit id is given
        val generatedNotificationId = notificationCounter++ + 2000
        
        // An explicit id wins. Example: with the counter at 5 and no contentId, the id is 2005 and
        // the counter becomes 6.
        notificationManager.notify(tag, inputNotificationId ?: generatedNotificationId, notificationBuilder.build())
        // Saved only after notify, so if notify throws, the incremented counter stays in memory
        // but is not stored.
        PrefHelper.notificationId = notificationCounter
    }

    /**
     * Until privacy is agreed, a tap opens SplashActivity instead of MainActivity, with the same
     * extras either way.
     */
    private fun createPendingIntent(context: Context, pushId: String, requestCode: Int, schema: String?, recommendData: RecommendNotificationData): PendingIntent {
        val source = recommendData.type
        val displayDuration = getDisplayDuration(recommendData)
        
        val intent = if (!PrivacyManager.getInstance().isPrivacyAgreed()) {
            Intent(context, SplashActivity::class.java)
        } else {
            Intent(context, MainActivity::class.java)
        }.apply {
            putExtra("push_id", pushId)
            // Carries the same value that buildRecommendNotification passed to notify as the id,
            // together with the tag when one is present.
            putExtra("notification_id", displayDuration)
            if (!TextUtils.isEmpty(recommendData.tag)) {
                putExtra("notification_tag", recommendData.tag)
            }
            if (recommendData.isCircle == true) {
                putExtra("circle", "1")
            }
            putExtra("schema", schema)
            putExtra("source", source ?: "")
        }
        
        // On Android 12 and later the intent is immutable. FLAG_UPDATE_CURRENT lets a repeat post
        // with the same request code replace the stored extras.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) 
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE 
        else 
            PendingIntent.FLAG_UPDATE_CURRENT
            
        // Example: with contentId 0 the duration is 3000, so the body's code is 1000 + 30000 =
        // 31000 and the first game's is 31001.
        return PendingIntent.getActivity(
            context, 
            requestCode + displayDuration * 10, 
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT), 
            flags
        )
    }
    
    /**
     * Style is sent only when it is positive, and "circle" only when isCircle is exactly true. A
     * null push id is sent as an empty string.
     */
    private fun reportShowEvent(pushId: String?, type: String?, style: Int, isCircle: Boolean?) {
        val params = HashMap<String, String?>().apply {
            put("push_id", pushId ?: "")
            put("event_type", "show")
            put("type", type)
            if (style > 0) put("style", style.toString())
            if (isCircle == true) put("circle", "1")
        }
        Logger.log("FCM_MSG", "reportShowEvent, params = $params")
        FirebaseReportHelper.reportWithParams("push", params)
    }
    
    /**
     * An opaque rounded rectangle is drawn first. SRC_IN then keeps the bitmap's pixels only
     * inside that shape, which gives the corners. If anything throws, the original bitmap comes
     * back with square corners.
     */
    private fun roundCorners(bitmap: Bitmap, cornerRadius: Float): Bitmap {
        return try {
            val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output)
            val paint = Paint()
            val rect = Rect(0, 0, bitmap.width, bitmap.height)
            val rectF = RectF(rect)
            
            paint.apply {
                isAntiAlias = true
                isFilterBitmap = true
                xfermode = null
            }
            
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(bitmap, rect, rect, paint)
            output
        } catch (e: Exception) {
            bitmap
        }
    }
    
    /**
     * The tag and id must both match the pair given to notify, or nothing is cancelled.
     */
    fun cancelNotification(tag: String?, id: Int) {
        notificationManager.cancel(tag, id)
    }
    
    fun getActiveNotifications2(): Array<StatusBarNotification> {
        return notificationManager.activeNotifications
    }
    
    /**
     * Returns false without checking when DeviceInfo.isAndroid81() is true, or when the check
     * throws. The result is reported on every call, including from both show paths.
     */
    fun hasNotificationPermission(): Boolean {
        var hasPermission = false
        if (!DeviceInfo.isAndroid81()) {
            try {
                hasPermission = NotificationManagerCompat.from(context).areNotificationsEnabled()
            } catch (e: Exception) {
                // ignore
            }
        }
        FirebaseReportHelper.reportWithParam("permission", "notification", if (hasPermission) "1" else "0")
        return hasPermission
    }
    
    /**
     * Turns a Glide result into the single completion callback. Returning false lets Glide go on
     * to deliver the result to its target as usual.
     */
    private class ImageReadyListener(private val completion: (Bitmap?) -> Unit) : RequestListener<Bitmap> {
        override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            Logger.log("FCM_MSG", "checkImageReady onResourceReady, resource = ${resource.width}*${resource.height}")
            completion(resource)
            return false
        }
        
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
            Logger.log("FCM_MSG", "checkImageReady onLoadFailed")
            completion(null)
            return false
        }
    }
}
