/*
 * A Thumbnail that adds a gallery id, full and preview image URLs, a caption and a canonical URL.
 */
package com.tallevel.noticiasplay.objects

import com.tallevel.grdroid.imagenes.Thumbnail

open class ImpresaFoto : Thumbnail() {
    var idGaleria = 0
    var url: String? = null
    var prevUrl: String? = null
    var pie: String? = null
    var tipoWss: String? = null
    var urlCanonica: String? = null
}
