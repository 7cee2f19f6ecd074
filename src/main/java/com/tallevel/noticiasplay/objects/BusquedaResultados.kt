/*
 * Holds the fields shared by every kind of search result; each field is a plain mutable property
 * that starts at 0, false or null until it is assigned.
 */
package com.tallevel.noticiasplay.objects

/**
 * The protected constructor means only subclasses such as the video or gallery results can be
 * created.
 */
open class BusquedaResultados protected constructor() {
    var tipoElementoBusqueda = 0
    var tipoElementoCMS = 0
    var tituloDetalle: String? = null
    var resumen: String? = null
    var infostatsIdfp: String? = null
    var infostatsFechapub: String? = null
    var urlCanonica: String? = null
    var luceneId: String? = null
    var idProducto = 0
    var tipowss: String? = null
    var titulo: String? = null
    var seccion: String? = null
    var fechaPublicacion: String? = null
    // completedInfo informa que ya fue cargado el detalle de la información
    var completedInfo = false
    var cxSiteIndex = 0
    var libre = false
    var it: String? = null
    var resourceURL: String? = null
    var includeRS: List<IncludeRS>? = null
    var libreReg = 0

    /**
     * These return the same values as the completedInfo and libre properties, as Java-style
     * accessors.
     */
    fun isCompletedInfo(): Boolean {
        return completedInfo
    }

    fun isLibre(): Boolean {
        return libre
    }
}
