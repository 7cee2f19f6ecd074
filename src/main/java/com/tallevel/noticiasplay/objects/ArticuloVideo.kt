package com.tallevel.noticiasplay.objects

import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.media.MediaVideo
import com.tallevel.noticiasplay.R
import java.io.Serializable

class ArticuloVideo : ArticuloBase(), Serializable {

    /**
     * Assigning writes imagenUrl; the backing field is never written, so reading gives null.
     */
    override var imagenUrlDetalle: String? = null 
        get() = field

        set(value) {
            imagenUrl = value
        }

    /**
     * Alias of tipowss; reads and writes go to the same value.
     */
    var sharePath: String? 
        get() = tipowss
        set(value) {
            tipowss = value
        }

    var videoUrl: String? = null
    var discoverUrl: String? = null
    var providerIdVideo: String? = null
    var tipoVideo: Int = 0
    var video: VideoContainer = VideoContainer()

    init {
        tipo = 2
    }

    override val layoutId: Int
        get() = R.layout.fragment_detail_media

    override val mediaIcon: Int
        get() =  R.drawable.ic_play_video

    /**
     * Copies the light video's fields over this article. Null only logs and leaves every field as
     * it was.
     */
    fun fill(videoLight: VideoLight?) {
        if (videoLight != null) {
            titulo = videoLight.getTitulo()
            resumen = videoLight.getResumen()
            imagenUrl = videoLight.imageUrl
            infostatsIdfp = videoLight.is3idfp()
            infostatsFechapub = videoLight.is3fechapub()
            sharePath = videoLight.sharePath
            urlCanonica = videoLight.getUrlCanonica()
            tipoVideo = videoLight.getTipoVideo()
            discoverUrl = videoLight.discoverUrl
            providerIdVideo = videoLight.getProviderIdVideo()
            grVideo = videoLight.grVideo
            cxSiteIndex = videoLight.getCxSiteIndex()
        } else {
            Log.e("ArticuloVideo", "Unable to fill, provided video is null")
        }
    }


    companion object
    {
        // Each call builds a new empty ArticuloVideo with tipo 2 and null fields, and returns its
        // container.
        @JvmStatic
        fun getVideoContainer(): MediaVideo {
            return ArticuloVideo().video as MediaVideo
        }
    }

    override fun saveToFav(): Boolean = true

    /**
     * Live view on the enclosing video; every getter reads the current field at call time.
     */
    inner class VideoContainer : MediaVideo, Serializable {
        override var idSistema: Int? = null

        private var idCatalogo: String? = null

        override fun getIdCatalogo(): String? = idCatalogo

        override fun setIdCatalogo(value: String?) {
            idCatalogo = value
        }

        override fun getIdVideo(): Int {
            return this@ArticuloVideo.id
        }

        override fun getTitulo(): String? {
            return this@ArticuloVideo.titulo
        }

        override fun getResumen(): String {
            return this@ArticuloVideo.resumen ?: ""
        }

        override fun getUrlImagen(): String? {
            return this@ArticuloVideo.imagenUrl
        }

        override fun getUrlVideo(): String? {
            return this@ArticuloVideo.videoUrl
        }

        /**
         * Always null; the share path is exposed through getTipowss instead.
         */
        override fun getUrlCompartir(): String? {
            return null
        }

        override fun getUrlDiscover(): String? {
            return this@ArticuloVideo.discoverUrl
        }

        override fun is3idfp(): String? {
            return this@ArticuloVideo.infostatsIdfp
        }

        override fun is3fechapub(): String {
            return this@ArticuloVideo.infostatsFechapub ?: ""
        }

        override fun getTipowss(): String {
            return this@ArticuloVideo.tipowss ?: ""
        }

        override fun getIdCanal(): String {
            // Channel, program id and program name are null when grVideo is not set.
            return if (this@ArticuloVideo.grVideo != null) this@ArticuloVideo.grVideo!!.idCanal.toString() else ""
        }

        override fun getIdPrograma(): String {
            return if (this@ArticuloVideo.grVideo != null) this@ArticuloVideo.grVideo!!.idPrograma.toString() else ""
        }

        override fun getPrograma(): String? {
            return if (this@ArticuloVideo.grVideo != null) this@ArticuloVideo.grVideo!!.nombre else null
        }

        override fun getCanal(): String? {
            // Always null for this article type.
            return null
        }

        override fun getUrlCanonica(): String? {
            return this@ArticuloVideo.urlCanonica
        }

        override fun getLibre(): Boolean {
            return this@ArticuloVideo.isLibre
        }

        override fun getLibreReg(): Int {
            return this@ArticuloVideo.libreReg
        }

        override fun getCxSiteIndex(): Int {
            return this@ArticuloVideo.cxSiteIndex
        }

        override fun getTipoVideo(): Int {
            return this@ArticuloVideo.tipoVideo
        }

        override fun getProviderIdVideo(): String? {
            return this@ArticuloVideo.providerIdVideo
        }

        override fun getDisableNewsLetter(): Boolean {
            // The newsletter is never disabled for these videos.
            return false
        }
    }
}
