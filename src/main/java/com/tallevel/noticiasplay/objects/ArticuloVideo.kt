/*
 * A video article with tipo 2 that uses the media detail layout and the play icon. fill copies a
 * VideoLight into the article. The inner VideoContainer exposes the article through MediaVideo,
 * reading the outer fields each time they are accessed. Some container values are fixed:
 * urlCompartir and canal are null, and disableNewsLetter is false.
 */
package com.tallevel.noticiasplay.objects

import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.media.MediaVideo
import com.tallevel.noticiasplay.R
import java.io.Serializable

class ArticuloVideo : ArticuloBase(), Serializable {

    override var imagenUrlDetalle: String? = null 
        get() = field

        set(value) {
            field = value
        }

    /**
     * Has no storage of its own; it reads and writes tipowss, so the share path and tipowss are
     * always the same value.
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
    /**
     * Bound to this article, so player code reading it sees later changes to the article.
     */
    var video: VideoContainer = VideoContainer()

    init {
        tipo = 2
    }

    override val layoutId: Int
        get() = R.layout.fragment_detail_media

    override val mediaIcon: Int
        get() =  R.drawable.ic_play_video

    /**
     * A null argument only logs. A non-null argument overwrites each listed field, including with
     * nulls. videoUrl is not copied, so urlVideo depends on a separate assignment.
     */
    fun fill(videoLight: VideoLight?) {
        if (videoLight != null) {
            titulo = videoLight.titulo
            resumen = videoLight.resumen
            imagenUrl = videoLight.imageUrl
            infostatsIdfp = videoLight.is3idfp
            infostatsFechapub = videoLight.is3fechapub
            sharePath = videoLight.sharePath
            urlCanonica = videoLight.urlCanonica
            tipoVideo = videoLight.tipoVideo
            discoverUrl = videoLight.discoverUrl
            providerIdVideo = videoLight.providerIdVideo
            // grVideo is the source for idCanal, idPrograma and programa in the container.
            grVideo = videoLight.grVideo
            cxSiteIndex = videoLight.cxSiteIndex
        } else {
            Log.e("ArticuloVideo", "Unable to fill, provided video is null")
        }
    }


    companion object
    {
        // Creates a fresh empty ArticuloVideo and returns its container. The caller cannot reach
        // that article, so every forwarded value stays at its default, and only idSistema and
        // idCatalogo can be set.
        @JvmStatic
        fun getVideoContainer(): MediaVideo {
            return ArticuloVideo().video as MediaVideo
        }
    }

    override fun saveToFav(): Boolean = true

    inner class VideoContainer : MediaVideo, Serializable {
        /**
         * idSistema and idCatalogo are the only values stored in the container; every other
         * property reads the outer article.
         */
        override var idSistema: Int? = null

        override var idCatalogo: String? = null

        override val idVideo: Int
            get() {
                return this@ArticuloVideo.id
            }

        override val titulo: String?
            get() {
                return this@ArticuloVideo.titulo
            }

        override val resumen: String?
            get() {
                return this@ArticuloVideo.resumen
            }

        override val urlImagen: String?
            get() {
                return this@ArticuloVideo.imagenUrl
            }

        override val urlVideo: String?
            get() {
                return this@ArticuloVideo.videoUrl
            }

        override val urlCompartir: String?
            get() {
                return null
            }

        override val urlDiscover: String?
            get() {
                return this@ArticuloVideo.discoverUrl
            }

        override val is3idfp: String?
            get() {
                return this@ArticuloVideo.infostatsIdfp
            }

        override val is3fechapub: String?
            get() {
                return this@ArticuloVideo.infostatsFechapub
            }

        override val tipowss: String?
            get() {
                return this@ArticuloVideo.tipowss
            }

        override val idCanal: String?
            get() {
                // Returns null when no grVideo is set; otherwise the numeric id is converted to
                // text with toString.
                return if (this@ArticuloVideo.grVideo != null) this@ArticuloVideo.grVideo!!.idCanal.toString() else null
            }

        override val idPrograma: String?
            get() {
                return if (this@ArticuloVideo.grVideo != null) this@ArticuloVideo.grVideo!!.idPrograma.toString() else null
            }

        override val programa: String?
            get() {
                return if (this@ArticuloVideo.grVideo != null) this@ArticuloVideo.grVideo!!.nombre else null
            }

        override val canal: String?
            get() {
                return null
            }

        override val urlCanonica: String?
            get() {
                return this@ArticuloVideo.urlCanonica
            }

        override val libre: Boolean
            get() {
                return this@ArticuloVideo.isLibre
            }

        override val libreReg: Int
            get() {
                return this@ArticuloVideo.libreReg
            }

        override val cxSiteIndex: Int
            get() {
                return this@ArticuloVideo.cxSiteIndex
            }

        override val tipoVideo: Int
            get() {
                return this@ArticuloVideo.tipoVideo
            }

        override val providerIdVideo: String?
            get() {
                return this@ArticuloVideo.providerIdVideo
            }

        override val disableNewsLetter: Boolean
            get() {
                return false
            }
    }
}
