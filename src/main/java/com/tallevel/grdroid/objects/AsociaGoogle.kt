package com.tallevel.grdroid.objects

/**
 * Respuesta de asociar una cuenta de Google, llenada por AsociaGoogleContentHanlder.
 */
class AsociaGoogle {
    var idEstatus: String? = null
    var descripcion: String? = null
    var descripcionSp: String? = null
}
