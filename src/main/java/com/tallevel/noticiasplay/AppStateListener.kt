/*
 * Receives notice when the app moves to the foreground or to the background.
 */
package com.tallevel.noticiasplay

interface AppStateListener {
    fun onAppForeGround()
    fun onAppBackground()
}
