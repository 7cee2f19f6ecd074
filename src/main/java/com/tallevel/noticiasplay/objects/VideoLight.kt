/*
 * Models a lightweight video entry that is both a MediaElement and a MediaVideo. Most MediaVideo
 * properties are backed by private fields or by public fields that callers set. The channel and
 * programme values come from an optional GrVideo. Several properties return fixed constants.
 * getFoto converts the video into a standalone Foto for image display.
 */
package com.tallevel.noticiasplay.objects

import com.tallevel.grdroid.media.MediaVideo
import java.io.Serializable

class VideoLight : MediaElement(), MediaVideo, Serializable {
    override var idSistema: Int? = null

    override var idCatalogo: String? = null

    private var _libreReg = 0
    /**
     * Starts at -1 rather than 0, unlike the other numeric backing fields.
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

    /**
     * Fixes mediaType to TIPO_VIDEO. An instance from MediaElement.create therefore reports
     * TIPO_VIDEO even when some other non-photo code was requested.
     */
    init {
        mediaType = TIPO_VIDEO
    }

    /**
     * The caption is the resumen text.
     */
    override val pie: String?
        get() = _resumen

    /**
     * Builds a new Foto on each call, copying imageUrl, resumen as the caption, sharePath as
     * tipowss, and it. Changing the returned Foto does not change this video.
     */
    override fun getFoto(): Foto {
        val foto = Foto()
        foto.imageUrl = imageUrl
        foto.pie = resumen
        foto.tipowss = sharePath
        foto.it = it
        return foto
    }

    override var libreReg: Int
        get() {
            return _libreReg
        }
        set(libreReg) {
            _libreReg = libreReg
        }

    override var tipoVideo: Int
        get() {
            return _tipoVideo
        }
        set(tipoVideo) {
            _tipoVideo = tipoVideo
        }

    override var idVideo: Int
        get() {
            return _idVideo
        }
        set(idVideo) {
            _idVideo = idVideo
        }

    override var titulo: String?
        get() {
            return _titulo
        }
        set(titulo) {
            _titulo = titulo
        }

    override var resumen: String?
        get() {
            return _resumen
        }
        set(resumen) {
            _resumen = resumen
        }

    /**
     * Read-only view of the imageUrl inherited from MediaElement.
     */
    override val urlImagen: String?
        get() {
            return imageUrl
        }

    override val urlVideo: String?
        get() {
            return videoUrl
        }

    override var providerIdVideo: String?
        get() {
            return _providerIdVideo
        }
        set(providerIdVideo) {
            _providerIdVideo = providerIdVideo
        }

    override val urlDiscover: String?
        get() {
            return discoverUrl
        }

    /**
     * Exposes sharePath under the MediaVideo name tipowss, the same value getFoto copies.
     */
    override val tipowss: String?
        get() {
            return sharePath
        }

    /**
     * Converts the numeric id to text; for example, an idCanal of 0 gives "0". The result is null
     * only when no GrVideo is attached.
     */
    override val idCanal: String?
        get() {
            return if ((grVideo != null)) grVideo!!.idCanal.toString() else null
        }

    override val idPrograma: String?
        get() {
            return if ((grVideo != null)) grVideo!!.idPrograma.toString() else null
        }

    /**
     * Also null when no GrVideo is attached.
     */
    override val programa: String?
        get() {
            // A null nombre gives null.
            return if ((grVideo != null)) grVideo!!.nombre else null
        }

    override var urlCanonica: String?
        get() {
            return _urlCanonica
        }
        set(urlCanonica) {
            _urlCanonica = urlCanonica
        }

    override var cxSiteIndex: Int
        get() {
            return _cxSiteIndex
        }
        set(cxSiteIndex) {
            _cxSiteIndex = cxSiteIndex
        }

    /**
     * Exposes the infostatsIdfp field under the MediaVideo name; is3fechapub does the same for
     * infostatsFechapub.
     */
    override val is3idfp: String?
        get() {
            return infostatsIdfp
        }

    override val is3fechapub: String?
        get() {
            return infostatsFechapub
        }

    /**
     * This and the following overrides are constants: always true here, disableNewsLetter always
     * false, and urlCompartir and canal always null.
     */
    override val libre: Boolean
        get() {
            return true
        }

    override val disableNewsLetter: Boolean
        get() {
            return false
        }

    override val urlCompartir: String?
        get() {
            return null
        }

    override val canal: String?
        get() {
            return null
        }
}
