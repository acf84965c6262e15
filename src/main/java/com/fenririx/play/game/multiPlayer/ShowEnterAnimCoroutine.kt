/*
 * Plays the entry animation for both players. The red and blue panels slide from their current
 * horizontal offset to zero over 300 ms, while the one-shot VS view plays and then hands over to
 * the looping VS view. All views are reached through the fragment's binding.
 */
package com.fenririx.play.game.multiPlayer

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

//自己与对手入场动画
internal class ShowEnterAnimCoroutine(private val fragment: MultiGameDetailFragment) {
    fun run() {
        // The animation starts from the current translationX, so an offset set beforehand decides
        // the distance; a panel already at 0 does not move.
        val redTranslationAnimator = ObjectAnimator.ofFloat(fragment.binding.matchLayout.layoutRed, "translationX", fragment.binding.matchLayout.layoutRed.translationX, 0f).apply {
            duration = 300
            interpolator = DecelerateInterpolator()
        }
        val blueTranslationAnimator = ObjectAnimator.ofFloat(fragment.binding.matchLayout.layoutBlue, "translationX", fragment.binding.matchLayout.layoutBlue.translationX, 0f).apply {
            duration = 300
            interpolator = DecelerateInterpolator()
        }
        redTranslationAnimator.start()
        blueTranslationAnimator.start()
        fragment.binding.matchLayout.ltVsShow.run {
            playAnimation()
            addAnimatorListener(object : Animator.AnimatorListener {
                //VS静态动画结束播放循环动画
                override fun onAnimationStart(animation: Animator) {}
                // Only this end callback acts: it hides the one-shot view, then shows and starts
                // the cycle view.
                override fun onAnimationEnd(animation: Animator) {
                    this@run.visibility = View.GONE
                    fragment.binding.matchLayout.ltVsCycle.run {
                        visibility = View.VISIBLE
                        playAnimation()
                    }
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
    }
}
