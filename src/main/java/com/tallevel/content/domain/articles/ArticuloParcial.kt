package com.tallevel.content.domain.articles

import java.io.Serializable

/**
 * Representa un articulo parcial, no tiene tipo de artículo, es el padre temporal que solo
 * existirá antes de saber que tipo de articulo es.
 */
open class ArticuloParcial : ArticuloBase(), Serializable {

    var urlArticulo: String? = null

    /**
     * Articulo completo; si es web, toma el titulo, resumen e imagen del articulo parcial.
     */
    var articulo: ArticuloBase? = null
        set(articulo) {
            // The copy happens only at assignment, so titulo, resumen and imagenUrl must already
            // be set on the parcial. Both titles take titulo, and both image URLs take imagenUrl,
            // overwriting the web article's values.
            if (articulo != null && articulo.tipo == TIPO_WEB) {
                articulo.tituloDetalle = titulo
                articulo.titulo = titulo

                articulo.resumen = resumen
                articulo.imagenUrlDetalle = imagenUrl
                articulo.imagenUrl = imagenUrl
            }
            // Non-web articles and null are stored unchanged.
            field = articulo
        }
    var save = false

    override val showInDetail: Boolean get() = true
}
