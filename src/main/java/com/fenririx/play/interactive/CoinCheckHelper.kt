package com.fenririx.play.interactive

import android.content.Context
import android.widget.Toast
import com.fenririx.play.firebase.RemoteConfig
import com.xiaomi.glgm.R
import app.toast.SafeToast as ToastUtil

/**
 * 检查游戏币是否足够，并通知结果
 *
 * @param context Context
 * @param coins 需要的游戏币数量，可为 null
 * @param balance 当前的游戏币余额
 * @param resultCallback 结果回调
 *        - true 表示可以继续后续操作，false 则取消后续操作
 */
fun checkCoinsAndNotify(
    context: Context,
    coins: Long?,
    balance: Long, resultCallback: (Boolean) -> Unit,
) {
    // A null cost or interact mode always proceeds. Otherwise a balance equal to the cost passes,
    // and only a shortfall shows the toast and reports false.
    if (null == coins || RemoteConfig.isLiteMode()) {
        resultCallback.invoke(true)
        return
    }

    // 检查是否有足够的游戏币
    if (balance < coins) {
        ToastUtil.makeText(context, R.string.W0, Toast.LENGTH_SHORT).show()
        resultCallback.invoke(false)
    } else {
        resultCallback.invoke(true)
    }
}
