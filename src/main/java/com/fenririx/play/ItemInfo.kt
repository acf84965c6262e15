/*
 * Immutable value pairing a Fragment with an id, a name and an index.
 */
package com.fenririx.play

import androidx.fragment.app.Fragment

data class ItemInfo(val id: Int, val fragment: Fragment, val name: String, val index: Int) {
    companion object
}
