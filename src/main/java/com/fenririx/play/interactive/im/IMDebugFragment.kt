/*
 * Provides a debug screen for trying out IM account login and logout, chatroom entry and exit,
 * text messages and a matching queue, and writes each step into a scrolling log view. Button
 * clicks go through onClick, which uses the account info held in the application-scoped
 * ShareViewModel or, when that has no nim data, requests fresh credentials through
 * NIMRegisterRequest before logging in. The fragment registers itself as the ChatroomManager's
 * matching listener, so queue changes arrive in onMatchingListUpdated and are added to the same
 * log. shareViewModel and chatRoomManager are set in onViewCreated and must exist before any
 * click, and the manager is destroyed in onDestroyView.
 */
package com.fenririx.play.interactive.im

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.account.IMEngine
import com.fenririx.nimlib.IMUserInfo
import com.fenririx.nimlib.chatroom.ChatroomJoiner.joinChatroom
import com.fenririx.nimlib.chatroom.ChatroomManager
import com.fenririx.play.ShareViewModel
import com.fenririx.play.profile.MiUserInfo
import com.fenririx.play.profile.BaseLoginFragment
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.FragmentImDebugBinding

class IMDebugFragment : BaseLoginFragment<FragmentImDebugBinding>(R.layout.L), ChatroomManager.ChatroomUpdateListener {
    private lateinit var shareViewModel: ShareViewModel

    /**
     * Holds every log line. It belongs to the fragment instance, so it survives view recreation
     * and only grows, and the whole buffer is rewritten into tvContent on each update.
     */
    private val stringContent = StringBuilder()

    private lateinit var chatRoomManager: ChatroomManager

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentImDebugBinding
        get() = { inflater, parent, attach -> FragmentImDebugBinding.inflate(inflater, parent, attach) }

    override fun addStatusBarMarginByToolBar(): Boolean {
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        shareViewModel = getApplicationScopeViewModel(ShareViewModel::class.java)
        chatRoomManager = ChatroomManager().apply {
            matchingListener = this@IMDebugFragment
        }
        // The login button and label are set from the engine's session only here; later changes
        // come from imLoginResult, joinChatroom success and the logout callback.
        if (IMEngine.getInstance().isLoggedIn) {
            binding.btnLogin.isEnabled = false
            binding.tvLoginState.text = "已登录"
        } else {
            binding.btnLogin.isEnabled = true
            binding.tvLoginState.text = "未登录"
        }
    }

    private fun updateContent(content: String) {
        // Callbacks can arrive after the view is gone, so logging is skipped when the binding is
        // no longer valid.
        if (!isBindingValid()) return
        stringContent.append(content).append("\n")
        binding.tvContent.text = stringContent.toString()
        // Posting the scroll lets it run after the new text is laid out; scrolling at once would
        // stop at the old bottom.
        binding.sv.post {
            binding.sv.fullScroll(View.FOCUS_DOWN)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A new manager is built in each onViewCreated, so each view gets its own manager,
        // released here.
        chatRoomManager.destroy()
    }

    override fun onUserInfoUpdate(userInfo: MiUserInfo?) {}

    override fun initView() {
        // Every button shares this fragment's onClick, which dispatches on the view id.
        binding?.apply {
            btnLogin.setOnClickListener(this@IMDebugFragment)
            btnEnter.setOnClickListener(this@IMDebugFragment)
            btnExit.setOnClickListener(this@IMDebugFragment)
            btnSendMsg.setOnClickListener(this@IMDebugFragment)
            btnStartMatch.setOnClickListener(this@IMDebugFragment)
            btnCancelMatch.setOnClickListener(this@IMDebugFragment)
            btnClearMatch.setOnClickListener(this@IMDebugFragment)
            oneshot.setOnClickListener(this@IMDebugFragment)
            btnLogout.setOnClickListener(this@IMDebugFragment)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Uses the stored credentials when the user info carries nim data. Otherwise it
            // registers first and logs in with the returned account, and does nothing if
            // registration yields null.
            R.id.V -> {
                val userInfo = shareViewModel.userInfoLiveData.value
                val nimInfo = userInfo?.nim
                if (nimInfo != null) {
                    updateContent("开始登录云信账号")
                    IMEngine.getInstance().login2(nimInfo.yunxinAccount, nimInfo.yunxinToken, this::imLoginResult)
                } else {
                    NIMRegisterRequest().requestNimInfo { nimInfo2: NIMInfo? ->
                        nimInfo2?.let {
                            updateContent("云信账号注册成功")
                            updateContent("开始登录云信账号")
                            IMEngine.getInstance().login2(it.yunxinAccount, it.yunxinToken, this::imLoginResult)
                        }
                    }
                }
            }
            R.id.W -> {
                // A failed logout leaves the UI in the logged-in state with the login button
                // disabled.
                IMEngine.getInstance().logout2 { success: Boolean ->
                    if (!isBindingValid()) return@logout2
                    if (success) {
                        binding.btnLogin.isEnabled = true
                        binding.tvLoginState.text = "未登录"
                        updateContent("退出云信账号")
                    } else {
                        binding.btnLogin.isEnabled = false
                        binding.tvLoginState.text = "已登录"
                        updateContent("退出云信账号失败")
                    }
                }
            }
            R.id.Q -> {
                // Entry goes ahead only when tvRoomInfo has text, and the room id is read from
                // etRoomId.
                if (!TextUtils.isEmpty(binding.tvRoomInfo.text)) {
                    chatRoomManager.enterChatroomInternal(binding.etRoomId.text.toString()) { success: Boolean ->
                        if (success) {
                            updateContent("房间登录成功")
                            // chatroomIdAndName may be null, in which case both parts of the log
                            // line read "null".
                            val pair = chatRoomManager.chatroomIdAndName
                            updateContent("房间Id : " + pair?.first + ", 房间名称：" + pair?.second)
                            binding.tvRoomInfo.text = "房间名称：" + pair?.second
                        } else {
                            updateContent("房间登录失败")
                        }
                    }
                }
            }
            R.id.j4 -> {
                val userInfo = shareViewModel.userInfoLiveData.value
                val nimInfo = userInfo?.nim
                if (nimInfo != null) {
                    updateContent("开始登录云信账号")
                    // One call logs into the account and enters the room, so on success both the
                    // login state and the room label are updated. statusCode is not used.
                    chatRoomManager.joinChatroom(nimInfo.yunxinAccount, nimInfo.yunxinToken, binding.etRoomId.text.toString()) { success: Boolean, statusCode: Int? ->
                        if (success) {
                            updateContent("登录成功")
                            binding.btnLogin.isEnabled = false
                            binding.tvLoginState.text = "已登录"
                            updateContent("房间登录成功")
                            val pair = chatRoomManager.chatroomIdAndName
                            updateContent("房间Id : " + pair?.first + ", 房间名称：" + pair?.second)
                            binding.tvRoomInfo.text = "房间名称：" + pair?.second
                        } else {
                            updateContent("房间登录失败")
                        }
                    }
                } else {
                    // This path checks the binding before using etRoomId. Its success branch
                    // updates the room label but not the login button or state label.
                    NIMRegisterRequest().requestNimInfo { nimInfo2: NIMInfo? ->
                        if (!isBindingValid()) return@requestNimInfo
                        nimInfo2?.let {
                            updateContent("云信账号注册成功")
                            updateContent("开始登录云信账号")
                            chatRoomManager.joinChatroom(it.yunxinAccount, it.yunxinToken, binding.etRoomId.text.toString()) { success: Boolean, statusCode: Int? ->
                                if (success) {
                                    updateContent("登录成功")
                                    updateContent("房间登录成功")
                                    val pair = chatRoomManager.chatroomIdAndName
                                    updateContent("房间Id : " + pair?.first + ", 房间名称：" + pair?.second)
                                    binding.tvRoomInfo.text = "房间名称：" + pair?.second
                                } else {
                                    updateContent("房间登录失败")
                                }
                            }
                        }
                    }
                }
            }
            R.id.T -> {
                // The room label is reset at once, without waiting for any result from the
                // manager.
                chatRoomManager.exit()
                binding.tvRoomInfo.text = "房间名："
            }
            // TextUtils.isEmpty only rejects null or zero length, so a message of spaces is still
            // sent.
            R.id.a0 -> if (!TextUtils.isEmpty(binding.etMsg.text)) {
                chatRoomManager.sendTextMessage(binding.etMsg.text.toString())
            }
            // Nothing is logged for these three actions here; the screen reports queue changes
            // only through onMatchingListUpdated.
            R.id.c0 -> chatRoomManager.offerQueue()
            R.id.N -> chatRoomManager.pollQueue()
            R.id.O -> chatRoomManager.dropQueue()
        }
    }

    /**
     * Serves as the callback for both plain login paths in onClick. statusCode is ignored, and
     * only success decides the log line, the button and the label.
     */
    fun imLoginResult(success: Boolean, statusCode: Int?) {
        if (!isBindingValid()) return
        if (success) {
            updateContent("登录成功，用户：" + IMEngine.getInstance().userInfo.nickName)
            binding.btnLogin.isEnabled = false
            binding.tvLoginState.text = "已登录"
        } else {
            updateContent("登录失败")
            binding.btnLogin.isEnabled = true
            binding.tvLoginState.text = "未登录"
        }
    }

    override fun onKicked() {}

    fun matchOverTime() {
        updateContent("匹配超时")
    }

    /**
     * A null list is logged as a cleared queue. Otherwise the count is logged, then each user
     * numbered from 1 (two users give lines "用户1" and "用户2"), then a separator line.
     */
    override fun onMatchingListUpdated(matchingUsers: List<IMUserInfo>?) {
        if (matchingUsers == null) {
            updateContent("队列被清空")
            return
        }
        updateContent("更新队列,当前队列中用户数量:" + matchingUsers.size)
        matchingUsers.forEachIndexed { index: Int, info: IMUserInfo? ->
            updateContent("用户" + (index + 1) + " : " + info)
        }
        updateContent("****************************************")
    }
}
