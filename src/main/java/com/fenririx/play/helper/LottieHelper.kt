/*
 * Detaches the progress update listener held by a LottieAnimationView's internal LottieDrawable,
 * reaching both private fields by reflection and logging each step; any failure is logged rather
 * than thrown.
 */
package com.fenririx.play.helper

import android.animation.ValueAnimator
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.fenririx.Logger

object LottieHelper {
    fun removeLottieUpdateListener(lottieAnimationView: LottieAnimationView) {
        Logger.log("LottieHelper", "removeUpdateListener start")
        try {
            // The names lottieDrawable and progressUpdateListener must match the Lottie library's
            // private members; if either is absent, getDeclaredField throws NoSuchFieldException
            // and the catch below logs it.
            val field = lottieAnimationView.javaClass.getDeclaredField("lottieDrawable")
            field.isAccessible = true
            val lottieDrawable = field.get(lottieAnimationView) as? LottieDrawable

            lottieDrawable?.let {
                Logger.log("LottieHelper", "lottieDrawable = $it")
                val listenerField = it.javaClass.getDeclaredField("progressUpdateListener")
                listenerField.isAccessible = true
                val updateListener =
                    listenerField.get(lottieDrawable) as? ValueAnimator.AnimatorUpdateListener

                updateListener?.let {
                    Logger.log("LottieHelper", "updateListener = $it")
                    lottieAnimationView.removeUpdateListener(it)
                    Logger.log("LottieHelper", "removeUpdateListener success")
                }
            }
        } catch (t: Throwable) {
            Logger.log("LottieHelper", "removeUpdateListener error: $t")
        }
    }
}
