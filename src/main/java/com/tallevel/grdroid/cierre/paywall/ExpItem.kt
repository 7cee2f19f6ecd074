package com.tallevel.grdroid.cierre.paywall

/**
 * Regla de acceso de un módulo, sección o contenido: quantity elementos abiertos por cada period
 * días (-1/-1 abierto, 0/0 cerrado).
 */
class ExpItem {
    var id: String? = null
    var name: String? = null
    var quantity: Int = 0
    var period: Int = 0
}
