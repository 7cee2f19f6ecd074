/*
 * Asks an implementer to reload, passing one integer parameter with the request.
 */
package com.tallevel.noticiasplay.interfaces

interface Reloadable {
    fun onReload(reloadParams: Int)
}
