/*
 * News article model on ArticuloBase: it sets its type to TIPO_NOTA, allows saving to favourites
 * and commenting, shows in detail and sends the put event. The related-articles list and tipowss
 * are views onto articulosRelacionados and sharePath, and audio counts as present whenever mp3Url
 * holds non-blank text.
 */
package com.tallevel.content.domain.articles

import com.tallevel.content.domain.objects.IncludeRS
import com.tallevel.content.domain.objects.MediaElement
import com.tallevel.grdroid.ads.AdConfig

import java.io.Serializable

class Articulo : ArticuloBase(), Serializable {
    var texto: String? = null
    var sharePath: String? = null
    var lstAnuncios: List<AdConfig?>? = null
    var prime: List<MediaElement?>? = null
    var lstIncludeRS: List<IncludeRS>? = null
    var contenidoEspecial: ArticuloBase? = null
    var tipoElemento: Int = 0
    var mp3Url: String? = null
    var mp3SharePath: String? = null
    var tituloRiel: String? = null
    var idPlaza: Int = 0
    var ciudad: String? = null
    var articulosRelacionados: Array<ArticuloRel>? = null
    var articulosRelacionados2: Array<ArticuloRel>? = null

    /**
     * Each get builds a fresh List from the array and each set replaces the array, so editing a
     * returned list does not change the article.
     */
    var articulosRelacionadosList: List<ArticuloRel>?
        get() = articulosRelacionados?.toList()
        set(value) {
            articulosRelacionados = value?.toTypedArray()
        }

    /**
     * A null author or date is read back as an empty string, so readers never see null even though
     * the setter accepts it.
     */
    override var autor: String? = null
        get() = if(field == null) "" else field

    override var fechaHora: String? = null
        get() = if (field == null) "" else field

    init {
        tipo = TIPO_NOTA
    }

    override fun saveToFav(): Boolean {
        return true
    }

    override fun canComment(): Boolean {
        return true
    }

    override val showInDetail: Boolean get() {
        return true
    }

    override var tipowss: String?
        get() = this.sharePath
        set(sharepath) {
            this.sharePath = sharepath
        }

    override val sendPutEvento: Boolean
        get() = true

    override val hasAudio: Boolean get() {
        return !mp3Url.isNullOrBlank()
    }
}
