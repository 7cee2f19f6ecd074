/*
 * Represents a gallery article whose content is an array of Foto entries. It can be built empty,
 * from a base article plus related gallery data, from a base article plus one photo, or from a
 * bare photo array. Every constructor except the base-plus-related one sets tipo to 3.
 */
package com.tallevel.noticiasplay.objects

import com.tallevel.noticiasplay.R
import java.io.Serializable

class Galeria : ArticuloBase, Serializable {
    var fotos: Array<Foto?>? = null

    constructor() {
        tipo = 3
    }

    /**
     * Copies base through the superclass constructor, so base must be non-null or the cast throws.
     * A null galeriaRel leaves fotos null, and tipo is not set here.
     */
    constructor(base: ArticuloBase?, galeriaRel: GaleriaRel?) : super(base as ArticuloBase) {
        if (galeriaRel != null) {
            infostatsIdfp = galeriaRel.`is3idfp`
            infostatsFechapub = galeriaRel.`is3fechapub`
            fotos = galeriaRel.fotos
        }
    }

    /**
     * Copies the base fields one by one instead of using the superclass copy, then wraps the
     * single photo in a one-element array.
     */
    constructor(base: ArticuloBase, foto: Foto) {
        id = base.id
        titulo = base.titulo
        resumen = base.resumen
        categoria = base.categoria
        imagenUrl = base.imagenUrl
        infostatsIdfp = base.infostatsIdfp
        infostatsFechapub = base.infostatsFechapub
        tipowss = base.tipowss
        urlCanonica = base.urlCanonica

        fotos = arrayOf<Foto?>(foto)
        tipo = 3
    }

    /**
     * Delegates to the no-argument constructor so tipo is set to 3 before fotos is assigned.
     */
    constructor(fotos: Array<Foto?>) : this() {
        this.fotos = fotos
    }

    override val layoutId: Int
        get() = R.layout.fragment_detail_media

    override val mediaIcon: Int
        get() = R.drawable.ic_photo

    /**
     * Returns true unconditionally.
     */
    override fun saveToFav(): Boolean {
        return true
    }
}
