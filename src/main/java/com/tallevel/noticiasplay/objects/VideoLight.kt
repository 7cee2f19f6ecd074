package com.tallevel.noticiasplay.objects

import com.tallevel.grdroid.media.MediaVideo
import java.io.Serializable

class VideoLight : MediaElement(), MediaVideo, Serializable {

    override var idSistema: Int? = null

    private var idCatalogo: String? = null

    override fun getIdCatalogo(): String? = idCatalogo

    override fun setIdCatalogo(value: String?) {
        idCatalogo = value
    }

    private var _libreReg = 0
    /**
     * Starts at -1 until setTipoVideo is called, while the other int fields start at 0.
     */
    private var _tipoVideo = -1
    private var _idVideo = 0
    private var _titulo: String? = null
    private var _resumen: String? = null
    private var _providerIdVideo: String? = null
    private var _urlCanonica: String? = null
    private var _cxSiteIndex = 0

    var videoUrl: String? = null

    var discoverUrl: String? = null

    var sharePath: String? = null

    var grVideo: GrVideo? = null

    var categoria: String? = null

    var infostatsIdfp: String? = null

    var infostatsFechapub: String? = null

    init {
        // Always reports TIPO_VIDEO, even when MediaElement.create received an unknown type.
        mediaType = TIPO_VIDEO
    }

    /**
     * The caption is the summary; there is no separate caption field.
     */
    override fun getPie(): String? {
        return _resumen
    }

    /**
     * Builds a new Foto on every call, so edits to it never reach this video. The summary becomes
     * the caption and sharePath becomes tipowss.
     */
    override fun getFoto(): Foto {
        val foto = Foto()
        foto.imageUrl = imageUrl
        foto.pie = getResumen()
        foto.tipowss = sharePath
        foto.it = it
        return foto
    }

    override fun getLibreReg(): Int {
        return _libreReg
    }

    fun setLibreReg(libreReg: Int) {
        _libreReg = libreReg
    }

    override fun getTipoVideo(): Int {
        return _tipoVideo
    }

    fun setTipoVideo(tipoVideo: Int) {
        _tipoVideo = tipoVideo
    }

    override fun getIdVideo(): Int {
        return _idVideo
    }

    fun setIdVideo(idVideo: Int) {
        _idVideo = idVideo
    }

    override fun getTitulo(): String? {
        return _titulo
    }

    fun setTitulo(titulo: String?) {
        _titulo = titulo
    }

    override fun getResumen(): String {
        return _resumen ?: ""
    }

    fun setResumen(resumen: String?) {
        _resumen = resumen
    }

    override fun getUrlImagen(): String? {
        return imageUrl
    }

    override fun getUrlVideo(): String? {
        return videoUrl
    }

    override fun getProviderIdVideo(): String? {
        return _providerIdVideo
    }

    fun setProviderIdVideo(providerIdVideo: String?) {
        _providerIdVideo = providerIdVideo
    }

    override fun getUrlDiscover(): String? {
        return discoverUrl
    }

    override fun getTipowss(): String {
        return sharePath ?: ""
    }

    override fun getIdCanal(): String {
        // Returns null without a grVideo; otherwise idCanal as text, "0" if it was never set.
        return if ((grVideo != null)) grVideo!!.idCanal.toString() else ""
    }

    override fun getIdPrograma(): String {
        return if ((grVideo != null)) grVideo!!.idPrograma.toString() else ""
    }

    override fun getPrograma(): String? {
        // A null nombre gives the string "null", not null, because toString is called on a
        // nullable value.
        return if ((grVideo != null)) grVideo!!.nombre.toString() else null
    }

    override fun getUrlCanonica(): String? {
        return _urlCanonica
    }

    fun setUrlCanonica(urlCanonica: String?) {
        _urlCanonica = urlCanonica
    }

    override fun getCxSiteIndex(): Int {
        return _cxSiteIndex
    }

    fun setCxSiteIndex(cxSiteIndex: Int) {
        _cxSiteIndex = cxSiteIndex
    }

    override fun is3idfp(): String? {
        return infostatsIdfp
    }

    override fun is3fechapub(): String {
        return infostatsFechapub ?: ""
    }

    /**
     * Every VideoLight counts as free, whatever libreReg holds.
     */
    override fun getLibre(): Boolean {
        return true
    }

    override fun getDisableNewsLetter(): Boolean {
        return false
    }

    /**
     * No share URL is offered; callers always get null.
     */
    override fun getUrlCompartir(): String? {
        return null
    }

    override fun getCanal(): String? {
        return null
    }
}
