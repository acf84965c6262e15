/*
 * Function object that hands each GameItem to the fragment's onComplete.
 */
package com.fenririx.play

import com.fenririx.play.home.GameItem

class MainFragmentOnCompleteCallback(private val receiver: MainFragment) : (GameItem) -> Unit {
    override fun invoke(item: GameItem) {
        receiver.onComplete(item)
    }
}
