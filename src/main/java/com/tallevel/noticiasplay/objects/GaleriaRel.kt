/*
 * Carries a gallery's photo array plus two nullable strings that Galeria's constructor copies into
 * its infostats fields.
 */
package com.tallevel.noticiasplay.objects

import java.io.Serializable

class GaleriaRel : Serializable {
    var fotos: Array<Foto?>? = null

    constructor()

    constructor(fotos: Array<Foto?>) {
        this.fotos = fotos
    }

    /**
     * The JvmName annotations fix the JVM accessor names as is3idfp and set3idfp.
     */
    @set:JvmName("set3idfp")
    @get:JvmName("is3idfp")
    var `is3idfp`: String? = null
    @set:JvmName("set3fechapub")
    @get:JvmName("is3fechapub")
    var `is3fechapub`: String? = null
}
