/*
 * Holds a media item's content type together with nullable gallery and video references.
 */
package com.tallevel.noticiasplay.objects

import com.tallevel.content.domain.articles.Galeria
import com.tallevel.grdroid.media.Video

class ImpresaMediaDetalle {
    var tipoContenido: String? = null
    var galeria: Galeria? = null
    var video: Video? = null
}
