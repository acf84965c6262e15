/*
 * Builds a function object that forwards each clicked GameItem to the fragment's
 * onGameItemClicked.
 */
package com.fenririx.play.home

internal class GameItemClickHandler(
    private val receiver: HomeFragment
) : (GameItem) -> Unit by receiver::onGameItemClicked
