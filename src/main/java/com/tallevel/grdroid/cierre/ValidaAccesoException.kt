/*
 * Throwable whose message wraps an optional extra detail; a null extra adds nothing.
 */
package com.tallevel.grdroid.cierre

class ValidaAccesoException(private val extra: String? = null) : Throwable() {
    override val message: String
        get() = "Fallo en valida acceso: " + (extra ?: "") + " se llama a la valvula de escape"
}
