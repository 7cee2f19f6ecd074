/*
 * Stands in for an article whose full content is loaded later. Until articulo is set it shows the
 * deferred detail layout, and afterwards it reports the wrapped article's layout.
 */
package com.tallevel.noticiasplay.objects

import com.tallevel.noticiasplay.R

import java.io.Serializable

open class ArticuloParcial : ArticuloBase(), Serializable {
    var articulo: ArticuloBase? = null
        set(pArticulo) {
            if (pArticulo != null) {
                if (pArticulo.tipo == TIPO_WEB) {
                    pArticulo.tituloDetalle = titulo
                    pArticulo.titulo = titulo
                    pArticulo.resumen = resumen
                    pArticulo.imagenUrlDetalle = imagenUrl
                    pArticulo.imagenUrl = imagenUrl
                }
            }
            field = pArticulo
        }
    var urlArticulo: String? = null
    var save = false
    override val layoutId: Int
        get() = if (articulo != null) articulo!!.layoutId else R.layout.fragment_detail_deferred
}
