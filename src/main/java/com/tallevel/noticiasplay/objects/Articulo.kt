/*
 * A full news article built on ArticuloBase, carrying text, media, ads, related articles and
 * includes, with tipo set to 1 in init. Gson fills the two related-article arrays from lowercase
 * JSON keys, and the list-typed properties convert to and from those arrays. The overrides return
 * true for canComment, sendPutEvento and saveToFav, and point the detail screen at
 * fragment_detail.
 */
package com.tallevel.noticiasplay.objects

import com.google.gson.annotations.SerializedName
import com.tallevel.grdroid.ads.AdConfig
import com.tallevel.grdroid.media.Video
import com.tallevel.noticiasplay.R

import java.io.Serializable

class Articulo: ArticuloBase(), Serializable {

    init {
        tipo = 1
    }

    var tituloRiel: String? = null
    var video: Video? = null
    var texto: String? = null
    var mp3Url: String? = null
    var mp3SharePath: String? = null
    var sharePath: String? = null
    var lstAnuncios: List<AdConfig>? = null
    @SerializedName("articulosrelacionados")
    var articulosRelacionados: Array<ArticuloRel>? = null

    @SerializedName("articulosrelacionados2")
    var articulosRelacionados2: Array<ArticuloRel>? = null
    var prime: List<MediaElement>? = null
    var tipoElemento = 0
    var ciudad: String? = null
    var idPlaza = 0
    var lstIncludeRS: List<IncludeRS>? = null
    var contenidoEspecial: ArticuloBase? = null

    /**
     * A null author reads back as an empty string, never null; fechaHora does the same.
     */
    override var autor: String? = null
        get() = field ?: ""

    override var fechaHora: String? = null
        get() = field ?: ""

    /**
     * Has no field of its own: reading or writing tipowss goes straight to sharePath, so both
     * always hold the same value.
     */
    override var tipowss: String?
        get() = sharePath
        set(value) {
            sharePath = value
        }

    override val layoutId: Int
        get() = R.layout.fragment_detail

    override fun canComment(): Boolean {
        return true
    }

    override val sendPutEvento: Boolean
        get() = true

    override fun saveToFav(): Boolean {
        return true
    }

    /**
     * Each read copies the array into a new List, so editing the returned list leaves the array
     * unchanged; assigning null clears the array.
     */
    var articulosRelacionadosList: List<ArticuloRel>?
        get() = articulosRelacionados?.toList()
        set(value) {
            articulosRelacionados = value?.toTypedArray()
        }

    var articulosRelacionados2List: List<ArticuloRel>?
        get() = articulosRelacionados2?.toList()
        set(value) {
            articulosRelacionados2 = value?.toTypedArray()
        }
}
