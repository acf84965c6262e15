/*
 * Listener for the instant loading dialog: closing does nothing, while continuing tags the item's
 * source and opens the game.
 */
package com.fenririx.play

import com.fenririx.play.game.GameLaunchHelper
import com.fenririx.play.game.InstantLoadingDialog
import com.fenririx.play.home.GameItem

class MainFragmentInstantListener(
    private val item: GameItem,
    private val fragment: MainFragment
) : InstantLoadingDialog.InstantLoadingListener {

    override fun onClose() {
    }

    override fun onContinue() {
        // When instantInfo is null the tag is skipped, but the game still opens.
        item.instantInfo?.gameSourceFrom = "homeIcon"
        // requireContext throws if the fragment is no longer attached.
        GameLaunchHelper.openGame(fragment.requireContext(), item, fragment.shareViewModel)
    }
}
