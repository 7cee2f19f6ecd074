/*
 * Exposes a current and a maximum position, and runs one navigation step given RIGHT or LEFT.
 */
package com.tallevel.noticiasplay.interfaces

interface Navigable {
    val actualPosition: Int

    val maxPosition: Int

    fun executeNavigation(navigationOption: Int)

    companion object {
        const val RIGHT = 1
        const val LEFT = 0
    }
}
