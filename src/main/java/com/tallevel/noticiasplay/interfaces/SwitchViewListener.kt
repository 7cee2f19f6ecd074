package com.tallevel.noticiasplay.interfaces

/**
 * True requests the front page view; false requests the other view.
 */
interface SwitchViewListener {
    fun switchView(getFrontPage: Boolean)
}
