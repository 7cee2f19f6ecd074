/*
 * Extends Thumbnail with nullable string metadata for one item plus an advertisement flag; every
 * field starts null or false and callers set it after construction.
 */
package com.tallevel.noticiasplay.objects

import com.tallevel.grdroid.imagenes.Thumbnail

class Fototienda : Thumbnail() {
    var tipoElemento: String? = null
    var fecha: String? = null
    var pathPreview: String? = null
    var seccion: String? = null
    var isAdvertisement = false
    var evento: String? = null
    var fotografo: String? = null
    var personajes: String? = null
    var captions: String? = null
    var folio: String? = null
    var urlTeaser: String? = null
    var urlCanonica: String? = null
}
