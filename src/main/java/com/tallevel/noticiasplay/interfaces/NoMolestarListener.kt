/*
 * Callback told, as a single Boolean, whether alerts are enabled.
 */
package com.tallevel.noticiasplay.interfaces

interface NoMolestarListener {
    fun onAlertsEnabled(alertEnabled: Boolean)
}
