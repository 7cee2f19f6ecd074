/*
 * Holds one app's store data for the tour and extends Thumbnail; its text and store links start as
 * empty strings.
 */
package com.tallevel.noticiasplay.app_tour.data

import com.tallevel.grdroid.imagenes.Thumbnail

class AppTour(
    var sPackage: String,
    var idApp: Int = 0,
    var version: String
) : Thumbnail() {
    var icono = ""
    var nombre = ""
    var urlPlayStore = ""
    var urlAmazonStore = ""
    var urlBBStore = ""
    var descripcion = ""

    /**
     * Read-only alias of sPackage, backticked because package is a Kotlin keyword.
     */
    val `package`: String
        get() = sPackage
}
