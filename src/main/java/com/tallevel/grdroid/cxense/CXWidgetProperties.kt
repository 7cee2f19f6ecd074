/*
 * Keeps process-wide mutable state: for each field of a Cxense cell, the name of the WidgetItem
 * property that carries it. Each name starts from a fixed default, and any caller can replace it
 * through the static setters. The values live only in memory, so a new process starts again from
 * the defaults.
 */
package com.tallevel.grdroid.cxense

/**
 * Nombres de las propiedades de un WidgetItem de Cxense que llevan cada campo de la celda
 * (configurables: descriptionCx, imageCx, idfpCx, categoryCx, datePubCx, autorCx).
 */
object CXWidgetProperties {
    /**
     * A name can be set to null. The getter then returns null, and the default is not restored.
     */
    private var descriptionCx: String? = "description"
    private var imageCx: String? = "dominantimage"
    private var idfpCx: String? = "articleid"
    private var categoryCx: String? = "category0"
    private var fechaPubCx: String? = "publishtime"
    private var autorCx: String? = "author"

    @JvmStatic fun getDescriptionCx(): String? = descriptionCx
    @JvmStatic fun setDescriptionCx(name: String?) { descriptionCx = name }
    @JvmStatic fun getImageCx(): String? = imageCx
    @JvmStatic fun setImageCx(name: String?) { imageCx = name }
    @JvmStatic fun getIdfpCx(): String? = idfpCx
    @JvmStatic fun setIdfpCx(name: String?) { idfpCx = name }
    @JvmStatic fun getCategoryCx(): String? = categoryCx
    @JvmStatic fun setCategoryCx(name: String?) { categoryCx = name }
    @JvmStatic fun getFechaPubCx(): String? = fechaPubCx
    @JvmStatic fun setFechaPubCx(name: String?) { fechaPubCx = name }
    @JvmStatic fun getAutorCx(): String? = autorCx
    @JvmStatic fun setAutorCx(name: String?) { autorCx = name }
}
