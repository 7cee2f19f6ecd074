/*
 * Describes one app inside AppsTour on top of Thumbnail; the SerializedName keys tell Gson which
 * JSON fields fill the store links, icon, name and description, while package, id and version come
 * through the constructor.
 */
package com.tallevel.noticiasplay.objects

import com.google.gson.annotations.SerializedName
import com.tallevel.grdroid.imagenes.Thumbnail

class AppTour(
    var sPackage: String,
    var idApp: Int = 0,
    var version: String
) : Thumbnail() {

    @SerializedName("Icono")
    var icono: String = ""

    @SerializedName("Nombre")
    var nombre: String =  ""

    @SerializedName("URlPlayStore")
    var urlPlayStore: String = ""

    @SerializedName("URLAmazonStore")
    var urlAmazonStore: String = ""

    @SerializedName("URLBlackBerry")
    var urlBBStore: String = ""

    @SerializedName("Descripcion")
    var descripcion: String = ""
    /**
     * Backticks allow the keyword as a name; it reads sPackage.
     */
    val `package`: String
        get() = sPackage
}
