/*
 * Runs in-game emoji and quick-message interaction. Binding the views registers listeners on
 * MessageDispatcher that render each dispatched message and record analytics. bindSocialService
 * builds the invite session, posts its decoded payloads onto the main thread and into the
 * dispatcher, and then loads the config. Config comes from the SnapshotHolder snapshot if one
 * exists. Otherwise it is fetched remotely, and its content is read from the local cache when the
 * MD5 matches or downloaded otherwise. A message the user sends is dispatched locally only once it
 * is confirmed, so the user's own messages and the opponent's travel the same listener path.
 * release undoes all of this.
 */
package interaction

import android.os.Handler
import android.os.Looper
import app.miui.AppContextHolder
import app.account.IMEngine
import com.fenririx.play.game.multiPlayer.socialService.SocialMatchSession
import com.fenririx.play.interaction.model.InteractionConfig
import com.fenririx.play.interaction.model.InteractionContent
import com.fenririx.play.interaction.model.InteractionMessage
import com.fenririx.play.interaction.ui.BarrageView
import com.fenririx.play.interaction.ui.EmojiView
import com.fenririx.play.interaction.viewmodel.InteractionViewModel
import gameinvite.InviteSession
import interaction2.ConfigRequest
import interaction2.DetailRequest
import interaction2.InteractionCache
import interaction2.SnapshotHolder
import messaging.MessageCodec
import messaging.MessageDispatcher
import display.DisplayState
import analytics.GameAnalytics

class InteractionManager(private val viewModel: InteractionViewModel) {

    private val contentCache = InteractionCache(AppContextHolder.context)
    private val displayState = DisplayState()
    private val messageDispatcher = MessageDispatcher(contentCache)
    private val configLoader = ConfigRequest()
    private val contentLoader = DetailRequest()
    private var session: InviteSession? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    private var view: BarrageView? = null
    private var overlay: EmojiView? = null
    /**
     * Marked volatile so that a value written in a loader callback is visible to readers on other
     * threads. It can be set only inside this class.
     */
    @Volatile var interactionContent: InteractionContent? = null
        private set
    /**
     * Set from isPvpRoom. When true, sendMessage skips the session entirely.
     */
    private var postToMain: Boolean = false

    fun bindView(barrageView: BarrageView) {
        view = barrageView
        // Own messages are recognised by comparing the sender with the current account. The local
        // dispatch done after a send is therefore shown as "self".
        messageDispatcher.setQuickMessageListener { message, displayText ->
            val isOwn = message.senderId == currentUserId()
            val tag = if (isOwn) "self" else "opponent"
            barrageView.enqueueItem(BarrageView.BarrageItem(displayText, isOwn, message.type, message.contentId))
            GameAnalytics.trackEvent("show", tag, "quick_message", message.contentId)
        }
    }

    fun bindOverlay(emojiView: EmojiView) {
        overlay = emojiView
        messageDispatcher.setEmojiListener { message ->
            val isOwn = message.senderId == currentUserId()
            val tag = if (isOwn) "self" else "opponent"
            // The URL carried in the message is used first; if it is missing, the emoji is looked
            // up by id in the loaded content. If content has not loaded yet and the message has no
            // URL, nothing is shown and an "emoji_not_found" failure is recorded.
            val emojiUrl = message.emojiUrl
                ?: interactionContent?.emojis?.firstOrNull { it.emojiId == message.contentId }?.emojiUrl
            if (emojiUrl != null) {
                emojiView.showEmoji(emojiUrl, isOwn)
                GameAnalytics.trackEvent("show", tag, "emoji", message.contentId)
            } else {
                GameAnalytics.trackEvent("fail", tag, "emoji", message.contentId, "emoji_not_found")
            }
        }
    }

    fun bindSocialService(
        socialService: SocialMatchSession?,
        isPvpRoom: Boolean,
        opponentAccountIds: List<String>
    ) {
        postToMain = isPvpRoom
        // The session is null for an unsupported service or a game invite with no joined channel.
        // In that case no listeners are attached and every non-PvP send reports false.
        session = InviteSessionFactory.create(socialService, opponentAccountIds)
        session?.setMessageListener { payload ->
            mainHandler.post {
                // A payload that fails to decode is dropped without notice. Dispatching on the
                // main thread keeps listener and view work on that thread.
                val msg = MessageCodec.decode(payload) ?: return@post
                messageDispatcher.dispatch(msg)
            }
        }
        session?.setDisconnectListener {
            mainHandler.post {
                viewModel.setChatroomDisconnected(true)
            }
        }
        session?.setStatusListener { connected ->
            mainHandler.post {
                if (connected) {
                    viewModel.setChatroomDisconnected(true)
                }
            }
        }
        // Runs on every bind, so binding again reapplies the snapshot or fetches again.
        loadCachedConfig()
    }

    fun sendEmoji(emojiId: String, onResult: (Boolean) -> Unit) {
        // The URL is null when content has not loaded or the id is unknown. The message is still
        // sent, and the receiver falls back to its own lookup.
        val url = interactionContent?.emojis?.firstOrNull { it.emojiId == emojiId }?.emojiUrl
        sendMessage(InteractionMessage("emoji", emojiId, currentUserId(), System.currentTimeMillis(), url), onResult)
    }

    fun sendQuickMessage(messageId: String, onResult: (Boolean) -> Unit) {
        val content = interactionContent?.quickMessages?.firstOrNull { it.messageId == messageId }?.content
        sendMessage(InteractionMessage("quick_message", messageId, currentUserId(), System.currentTimeMillis(), content = content), onResult)
    }

    fun getDisplayState() = displayState

    fun getContent() = interactionContent

    fun release() {
        // Dropping every pending main-thread runnable means no message is dispatched after
        // teardown. It also means that onResult callbacks already queued are never invoked.
        mainHandler.removeCallbacksAndMessages(null)
        configLoader.cancel()
        contentLoader.cancel()
        session?.release()
        session = null
        messageDispatcher.setQuickMessageListener(null)
        messageDispatcher.setEmojiListener(null)
        view = null
        overlay?.clearEmojis()
        overlay = null
    }

    private fun loadCachedConfig() {
        // The snapshot path makes no network requests and takes the content exactly as it was
        // stored.
        val snapshot = SnapshotHolder.snapshot
        if (snapshot != null) {
            val config = snapshot.config
            interactionContent = snapshot.content
            displayState.update(config.cooldown.cooldownMs)
            viewModel.updateFeatureSwitch(
                config.featureSwitch.enabled,
                config.featureSwitch.emojiEnabled,
                config.featureSwitch.quickMessageEnabled
            )
            viewModel.setConfigLoaded(true)
            return
        }
        configLoader.fetch { config ->
            if (config == null) {
                viewModel.updateFeatureSwitch(false, false, false)
                viewModel.setConfigLoaded(true)
                return@fetch
            }
            applyRemoteConfig(config)
        }
    }

    private fun applyRemoteConfig(config: InteractionConfig) {
        displayState.update(config.cooldown.cooldownMs)
        viewModel.updateFeatureSwitch(
            config.featureSwitch.enabled,
            config.featureSwitch.emojiEnabled,
            config.featureSwitch.quickMessageEnabled
        )
        // When the feature is disabled, no content is loaded, so interactionContent keeps its
        // earlier value.
        if (!config.featureSwitch.enabled) return
        val cachedMd5 = contentCache.loadMd5()
        // The cache is reused only when the stored MD5 is non-empty and equals the config's; for
        // example, "a1" against "a1" with stored content skips the detail request. If the stored
        // content cannot be loaded, the code falls through to a fetch.
        if (cachedMd5 == config.configMd5 && !cachedMd5.isNullOrEmpty()) {
            val cached = contentCache.loadContent()
            if (cached != null) {
                interactionContent = cached
                SnapshotHolder.update(config, cached)
                viewModel.setConfigLoaded(true)
                return
            }
        }
        // If the download fails, stored content is used even when its MD5 did not match. The
        // snapshot is left unchanged, so the next bind fetches again.
        contentLoader.fetch(config.configMd5) { content ->
            if (content != null) {
                interactionContent = content
                contentCache.saveMd5(config.configMd5)
                contentCache.saveContent(content)
                SnapshotHolder.update(config, content)
                viewModel.setConfigLoaded(true)
            } else {
                val cached = contentCache.loadContent()
                if (cached != null) interactionContent = cached
                viewModel.setConfigLoaded(true)
            }
        }
    }

    private fun currentUserId(): String = IMEngine.getInstance().userInfo.account

    /**
     * In PvP mode the message is neither encoded nor sent; it is only dispatched locally and
     * reported as success. Otherwise it is sent, dispatched locally only when the send succeeds,
     * and the result is delivered on the main thread.
     */
    private fun sendMessage(message: InteractionMessage, onResult: (Boolean) -> Unit) {
        if (postToMain) {
            mainHandler.post {
                messageDispatcher.dispatch(message)
                onResult.invoke(true)
            }
            return
        }
        val content = MessageCodec.encode(message)
        val currentSession = session ?: run {
            // With no session, the result is reported as false at once, on the calling thread.
            onResult.invoke(false)
            return
        }
        currentSession.send(content) { ok ->
            mainHandler.post {
                if (ok) {
                    messageDispatcher.dispatch(message)
                }
                onResult.invoke(ok)
            }
        }
    }
}
