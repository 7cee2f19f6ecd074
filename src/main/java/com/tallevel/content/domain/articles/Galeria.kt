/*
 * Photo gallery article holding an array of Foto. It can be built empty, from one photo plus
 * another article's fields, from a ready array, or from media elements. It is shown in detail and
 * can be saved as a favourite.
 */
package com.tallevel.content.domain.articles

import com.tallevel.content.domain.objects.Foto
import com.tallevel.content.domain.objects.MediaElement

import java.io.Serializable

class Galeria : ArticuloBase, Serializable {
    var fotos: Array<Foto> = emptyArray()

    constructor() {
        tipo = TIPO_GALERIA
    }

    /**
     * Crea una instancia de galeria desde un articulo base y una foto.
     */
    constructor(base: ArticuloBase, foto: Foto) {
        // Only the fields listed here are copied from base; tipo is forced to TIPO_GALERIA rather
        // than taken from base.
        id = base.id
        titulo = base.titulo
        resumen = base.resumen
        categoria = base.categoria
        imagenUrl = base.imagenUrl
        infostatsIdfp = base.infostatsIdfp
        infostatsFechapub = base.infostatsFechapub
        tipowss = base.tipowss
        urlCanonica = base.urlCanonica
        fotos = arrayOf(foto)
        tipo = TIPO_GALERIA
    }

    override val showInDetail: Boolean get() {
        return true
    }

    /**
     * Delegates to the empty constructor first so that tipo is set, then stores the given array
     * itself rather than a copy.
     */
    constructor(fotos: Array<Foto>) : this() {
        this.fotos = fotos
    }

    override fun saveToFav(): Boolean {
        return true
    }

    companion object {
        /**
         * Maps each element to a Foto in list order, so an empty list gives a gallery with no
         * photos. Apart from the photos, only the two statistics fields are set.
         */
        fun fromMediaElements(mediaElements: List<MediaElement>,
                              infostatsIdfp: String?, infosatsFechapub: String?): Galeria {
            val galeria = Galeria()
            galeria.fotos = mediaElements.map { it.getFoto() }.toTypedArray()
            galeria.infostatsIdfp = infostatsIdfp
            galeria.infostatsFechapub = infosatsFechapub

            return galeria
        }
    }
}
