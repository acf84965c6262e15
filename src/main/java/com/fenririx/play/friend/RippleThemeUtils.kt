/*
 * Compose click modifiers that drop the press ripple by passing a null indication with a
 * remembered interaction source. The throttled variant also keeps its last accepted click time in
 * remembered state, so that repeat clicks are ignored.
 */
package com.fenririx.play.friend

import android.os.SystemClock
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

// 以下扩展仅会移除 indication（点击水波纹），不会影响原有的 onClick 逻辑

/**
 * 仅会移除水波纹！！！这里没有封装事件节流。
 * 需要同时处理长按/双击时请使用 [noRippleCombinedClickable]，合并成一个 combinedClickable。
 */
@Composable
fun Modifier.noRippleClickable(onClick: () -> Unit) = clickable(
    interactionSource = remember { MutableInteractionSource() },
    indication = null,
    onClick = onClick
)

/**
 * 仅会移除水波纹！！！这里没有封装事件节流。
 */
@Composable
fun Modifier.noRippleCombinedClickable(
    enabled: Boolean = true,
    onClick: () -> Unit = {},
    onLongClick: (() -> Unit)? = null,
    onDoubleClick: (() -> Unit)? = null
) = combinedClickable(
    interactionSource = remember { MutableInteractionSource() },
    indication = null,
    enabled = enabled,
    onLongClick = onLongClick,
    onDoubleClick = onDoubleClick,
    onClick = onClick
)

/**
 * 无水波纹且带节流的点击：距上次生效点击不足 throttleMillis 的点击会被忽略。
 */
@Composable
fun Modifier.noRippleThrottledClickable(throttleMillis: Long = 500L, onClick: () -> Unit): Modifier {
    // Starts at 0, so the first click passes as long as elapsedRealtime is at least
    // throttleMillis; remember keeps the value across recompositions.
    var lastClickTime by remember { mutableLongStateOf(0L) }

    return this.clickable(
        indication = null,
        interactionSource = remember { MutableInteractionSource() }
    ) {
        // elapsedRealtime counts from boot and does not jump when the wall clock is changed, so
        // the gap between clicks stays meaningful.
        val currentTime = SystemClock.elapsedRealtime()
        // With throttleMillis 500 and clicks at 1000 and 1400 ms, the second click gives a gap of
        // 400 and is dropped, while a click at 1500 passes. Dropped clicks leave lastClickTime
        // unchanged, so the window always runs from the last accepted click.
        if (currentTime - lastClickTime >= throttleMillis) {
            lastClickTime = currentTime
            onClick()
        }
    }
}
