/*
 * Tests the daily check-in in SigninViewModel. status() calls refreshStatus and waits for its
 * callback, and onPrimaryAction checks in and posts a SigninEffect to eventLiveData. Before the
 * check-in the UI state must be Expanded with the fetched status; after it, Collapsed with the
 * fresh status.
 */
package com.fenririx.play.interactive.signin

import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SigninViewModelTest {
    @get:Rule val server = StandInServer()

    private fun status(vm: SigninViewModel): SigninStatus {
        var status: SigninStatus? = null
        vm.refreshStatus { status = it }
        StandInServer.await { status != null }
        return status!!
    }

    @Test
    fun checkingInTwiceInADayCreditsCoinsOnce() {
        val vm = SigninViewModel()
        val effects = mutableListOf<SigninEffect>()
        vm.eventLiveData.observeForever { effects += it }
        val before = status(vm)
        assertFalse(before.todaySigned)
        assertEquals(SigninState.Expanded(before, false), vm.uiStateLiveData.value)

        vm.onPrimaryAction()
        StandInServer.await { effects.isNotEmpty() }
        val reward = (effects.single() as SigninEffect.SigninSuccess).result.rewardAmount
        // A second action on the same day must post no second effect and credit no more coins.
        vm.onPrimaryAction()
        val after = status(vm)
        assertEquals(SigninState.Collapsed(after), vm.uiStateLiveData.value)
        // Example: 100 coins and a reward of 10 must read 110 afterwards, not 120.
        assertEquals(before.coins + reward, after.coins)
        assertEquals(1, effects.size)
    }
}
