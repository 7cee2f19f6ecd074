package com.tallevel.grdroid.ads

import java.io.Serializable

/**
 * Un keyword de segmentación de Nexus (clave y valor), por defecto del catálogo o propio de un
 * placement.
 */
class Keyword() : Serializable {
    var key: String? = null
    var value: String? = null

    constructor(key: String?, value: String?) : this() {
        this.key = key
        this.value = value
    }

    override fun toString(): String {
        return "$key:$value"
    }
}
