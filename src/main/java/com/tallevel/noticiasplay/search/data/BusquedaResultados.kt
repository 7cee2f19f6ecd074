package com.tallevel.noticiasplay.search.data

import com.tallevel.content.domain.objects.IncludeRS

/**
 * Representa un resultado general en una búsqueda.
 * Este objeto es padre de los objetos extendidos:
 *
 * - [BusquedaResultadosGenerico]
 * - [BusquedaResultadosFotogaleria]
 */
open class BusquedaResultados protected constructor() {
    /**
     * Es libre
     */
    var libre: Boolean = false

    var libreReg: Int = 0

    /**
     * La fecha de publicación
     */
    var fechaPublicacion: String? = null

    /**
     * Nombre de la seccion
     */
    var seccion: String? = null

    /**
     * El titulo de la nota.
     */
    var titulo: String? = null

    /**
     * El Detalle/Resumen de la nota
     */
    var tituloDetalle: String? = null

    /**
     * El resumen del detalle de una nota
     */
    var resumen: String? = null

    var luceneId: String? = null

    /**
     * El servicio donde originalmente se agrego la nota.
     */
    var tipowss: String? = null

    /*
     * El fpid de la nota
     */
    var infostatsIdfp: String? = null

    /*
     * La fecha de publicación de la nota.
     */
    var infostatsFechapub: String? = null

    /**
     * Id de la nota.
     */
    var it: String? = null

    /**
     * Id del producto.
     */
    var idProducto: Int = 0

    /**
     * Tipo de nota original.
     */
    var tipoElementoCMS: Int = 0

    /**
     * Tipo de nota de acuerdo al tipo de búsqueda.
     */
    var tipoElementoBusqueda: Int = 0

    /**
     * Both the list and each entry may be null, so callers check both.
     */
    var includeRS: List<IncludeRS?>? = null

    var urlCanonica: String? = null

    var cxSiteIndex: Int = 0

    var completedInfo: Boolean = false

    var resourceURL: String? = null

    /**
     * Unlike the other Int fields here, idSistema stays null until set instead of defaulting to
     * zero.
     */
    var idSistema: Int? = null

    /**
     * The property getters are getCompletedInfo and getLibre; these is-prefixed functions add the
     * second naming for callers.
     */
    fun isCompletedInfo(): Boolean = completedInfo

    fun isLibre(): Boolean = libre
}
