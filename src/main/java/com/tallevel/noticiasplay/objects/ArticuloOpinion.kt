/*
 * Holds an opinion article, adding body text, columnist, city, related articles, media, ads and
 * audio links to the base fields. Its tipo is always TIPO_OPINION and its layout is the fixed
 * opinion detail layout. It turns on saveToFav and sendPutEvento, which are both false in
 * ArticuloBase.
 */
package com.tallevel.noticiasplay.objects

import com.tallevel.grdroid.ads.AdConfig
import com.tallevel.noticiasplay.R

import java.io.Serializable

class ArticuloOpinion : ArticuloBase(), Serializable {
    var texto: String? = null
    var idPlaza = 0
    var idEditorialista: String? = null
    var ciudad: String? = null
    var articulosRelacionados: Array<ArticuloRel>? = null
    var articulosRelacionados2: Array<ArticuloRel>? = null
    var lstIncludeRS: List<IncludeRS>? = null
    var origen: String? = null
    var prime: List<MediaElement>? = null
    var tipoElemento = 0
    var mp3Url: String? = null
    var mp3SharePath: String? = null
    var lstAnuncios: List<AdConfig>? = null
    var tituloRiel: String? = null
    var feedUrl: String? = null
    var sharePath: String? = null
    /**
     * tipowss is an alias for sharePath. Reading or writing either one touches the same stored
     * value, and the base class's own backing field is bypassed.
     */
    override var tipowss: String?
        get() = sharePath
        set(value) {sharePath = value}
    override val layoutId: Int
        get() = R.layout.fragment_detail_opinion

    init {
        tipo = TIPO_OPINION
    }

    override val sendPutEvento: Boolean
        get() = true

    override fun saveToFav(): Boolean {
        return true
    }
}
