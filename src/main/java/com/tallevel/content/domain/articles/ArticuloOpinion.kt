package com.tallevel.content.domain.articles

import com.tallevel.content.domain.objects.IncludeRS
import com.tallevel.content.domain.objects.MediaElement
import com.tallevel.grdroid.ads.AdConfig
import java.io.Serializable

class ArticuloOpinion() : ArticuloBase(), Serializable {

    /**
     * Arreglo de articulos relacionados
     */
    var articulosRelacionados: Array<ArticuloRel>? = null

    /**
     * Arreglo de artículo relacionados 2
     */
    var articulosRelacionados2: Array<ArticuloRel>? = null

    /**
     * Lista de anuncios asociados al artículo
     */
    var lstAnuncios: List<AdConfig>? = null

    /**
     *  Url del feed
     */
    var feedUrl: String? = null

    /**
     * Id del editorialista
     */
    var idEditorialista: String? = null

    /**
     * Ciudad de publicación
     */
    var ciudad: String? = null

    /**
     * Nombre de la plaza
     */
    var origen: String? = null

    /**
     * Texto del artículo
     */
    var texto: String? = null

    /**
     * Ruta para compartir
     */
    var sharePath: String? = null

    /**
     * Tipo de elemento
     */
    var tipoElemento = 0

    /**
     * Titulo del riel al que pertenece si no es riel es vacío
     */
    var tituloRiel: String? = null

    /**
     * Id de plaza
     */
    var idPlaza = 0

    /**
     * Url del mp3
     */
    var mp3Url: String? = null

    /**
     * Path del mp3 para compartir
     */
    var mp3SharePath: String? = null

    /**
     * Elementos multimedia del artículo
     */
    var prime: List<MediaElement>? = null

    /**
     * Elementos de embeds del artículo
     */
    var lstIncludeRS: List<IncludeRS>? = null

    /**
     * Runs after the base constructor, so every ArticuloOpinion reports TIPO_OPINION.
     */
    init {
        tipo = TIPO_OPINION
    }

    /**
     * For opinion articles tipowss and sharePath are the same value: reading or writing one
     * changes the other.
     */
    override var tipowss: String?
        get() = sharePath
        set(tipowss) {
            sharePath = tipowss
        }

    /**
     * True only when mp3Url has non-whitespace text; null, "" or "   " give false.
     */
    override val hasAudio: Boolean get() = !mp3Url.isNullOrBlank()

    /**
     * Opinion articles always allow comments and saving, always pass filterArticles, and always
     * send the put event.
     */
    override fun canComment(): Boolean = true
    override fun saveToFav(): Boolean = true
    override val showInDetail: Boolean get() = true
    override val sendPutEvento: Boolean get() = true
}
