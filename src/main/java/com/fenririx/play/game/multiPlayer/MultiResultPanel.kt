/*
 * Fills and shows the multiplayer result overlay from per-player results and routes both the quit
 * icon and the confirm button to one close listener. show makes the root visible, offsets the quit
 * icon by the given top margin, then binds each player into the winner or loser row. The winner's
 * entry also picks the win or lose artwork through showResult, depending on whether that winner is
 * the current user.
 */
package com.fenririx.play.game.multiPlayer

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.image.ImageLoader
import com.fenririx.play.helper.applyPressEffect
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.LayoutMultiResultBinding
import com.xiaomi.glgm.databinding.LayoutMultiResultInfoBinding

class MultiResultPanel(
    private val binding: LayoutMultiResultBinding,
    private val context: Context
) {
    var closeListener: ResultCloseListener? = null

    fun hide() {
        binding.root.visibility = View.GONE
    }

    fun isShowing() = binding.root.visibility == View.VISIBLE

    fun showResult(win: Boolean) {
        if (win) {
            binding.ivResultText.setImageResource(R.drawable.multi_result_text_win)
            binding.ivBigIcon.setImageResource(R.drawable.multi_result_icon_win)
            binding.ivBigIcon.contentDescription = context.getString(R.string.multi_result_win)
        } else {
            binding.ivResultText.setImageResource(R.drawable.multi_result_text_lose)
            binding.ivBigIcon.setImageResource(R.drawable.multi_result_icon_lose)
            binding.ivBigIcon.contentDescription = context.getString(R.string.multi_result_lose)
        }
    }

    fun show(
        gameResult: List<UserGameResult>,
        topMargin: Int
    ) {
        binding.root.visibility = View.VISIBLE

        // Changes the quit icon's existing margin params in place rather than assigning new ones.
        val params = binding.ivQuit.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = topMargin

        binding.btnConfirm.applyPressEffect()

        // Each entry overwrites its group's row, so with several winners or losers only the last
        // of each stays. An entry with win 1 and isMySelf 1 shows the win art; win 1 with isMySelf
        // 0 shows the lose art.
        for (item in gameResult) {
            if (item.win == 1) {
                showResult(item.isMySelf == 1)
                bindResultRow(item, binding.layoutWin)
            } else {
                bindResultRow(item, binding.layoutLose)
            }
        }

        binding.ivQuit.setOnClickListener {
            closeListener?.close()
        }

        binding.btnConfirm.setOnClickListener {
            closeListener?.close()
        }
    }

    private fun bindResultRow(item: UserGameResult, binding: LayoutMultiResultInfoBinding) {
        ImageLoader.loadCircle(item.avatar, binding.ivResultAvatar, R.drawable.ic_avatar_default)
        // 如果头像框不为空则显示头像框
        if (item.avatarFrame.isNullOrEmpty().not()) {
            // When the frame is null or empty this view is left untouched.
            ImageLoader.load(item.avatarFrame, binding.ivResultAvatarFrame)
        }
        // Uses the default nickname string when the name is null or empty.
        binding.tvResultName.text = if (item.nickName.isNullOrEmpty()) context.getString(R.string.default_nickname) else item.nickName
        // Negative coin counts show as zero, so -5 becomes "+0".
        binding.tvResultGem.text = "+${item.coins.coerceAtLeast(0)}"
    }

    interface ResultCloseListener {
        fun close()
    }
}
