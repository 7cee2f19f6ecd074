/*
 * Lambda-friendly callback to switch views, where the Boolean says whether to get the front page.
 */
package com.tallevel.noticiasplay.interfaces

fun interface SwitchViewListener {
    fun switchView(getFrontPage: Boolean)
}
