/*
 * Throwable whose message appends an optional extra detail, omitted when null.
 */
package com.tallevel.grdroid.cierre

class ValvulaEscapeException(extra: String?) : Throwable("Ocurrió un fallo en la valvula de escape. ${extra ?: ""}")
