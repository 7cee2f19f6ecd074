/*
 * Holds the status id and the two description texts that AsociaRedSocialContentHandler fills from
 * XML.
 */
package com.tallevel.grdroid.objects

class AsociaRedSocial {
    var idEstatus: String? = null
    var descripcion: String? = null
    var descripcionSp: String? = null
}
