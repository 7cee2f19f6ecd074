package com.tallevel.grdroid.utilerias

/**
 * Consulta de si la verificación de acceso está desactivada. La verificación de acceso nunca se
 * desactiva: siempre responde false.
 */
class EncDecDate {
    fun verificationDisabled(): Boolean = false
}
