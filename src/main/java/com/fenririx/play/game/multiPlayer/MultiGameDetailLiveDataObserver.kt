/*
 * Adapts a plain Boolean callback into a LiveData Observer, passing each changed value straight
 * through.
 */
package com.fenririx.play.game.multiPlayer

import androidx.lifecycle.Observer

internal class MultiGameDetailLiveDataObserver(private val function: (Boolean) -> Unit): Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        function(value)
    }
}
