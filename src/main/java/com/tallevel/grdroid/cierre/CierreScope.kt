package com.tallevel.grdroid.cierre

/** Interface para poder verificar el estado del cierre.
 **/
interface CierreScope {
    /**
     * Verifica el estado del cierre actual.
     */
    fun checkCierre(statusNav: Int)
}
