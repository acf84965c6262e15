/*
 * Function object that passes a shortcut list and a string parameter map unchanged to the given
 * ShortcutUtils companion's addShortcuts.
 */
package com.fenririx.play

import com.fenririx.play.game.shortcut.ShortcutData
import com.fenririx.play.game.shortcut.ShortcutUtils

class MainFragmentAddShortcutsCallback(private val receiver: ShortcutUtils.Companion) : (List<ShortcutData>, Map<String, String>) -> Unit {
    override fun invoke(shortcuts: List<ShortcutData>, params: Map<String, String>) {
        receiver.addShortcuts(shortcuts, params)
    }
}
