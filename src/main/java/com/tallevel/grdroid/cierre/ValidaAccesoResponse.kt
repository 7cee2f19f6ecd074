/*
 * Pairs a success flag with the optional ValidaAcceso result of a validation.
 */
package com.tallevel.grdroid.cierre

data class ValidaAccesoResponse(
    val successful: Boolean,
    val validaAcceso: ValidaAcceso?
)
