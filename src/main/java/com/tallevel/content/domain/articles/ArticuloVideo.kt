/*
 * Video article filled from a VideoLight through fill and handed to the media layer as a
 * MediaVideo through the video property. sharePath stores nothing of its own: it reads and writes
 * the inherited tipowss field. Most MediaVideo getters read this article's fields each time they
 * are called, so later changes to the article show through an object that was already returned.
 */
package com.tallevel.content.domain.articles

import android.util.Log

import com.tallevel.content.domain.objects.VideoLight
import com.tallevel.grdroid.media.MediaVideo

import java.io.Serializable

class ArticuloVideo : ArticuloBase, Serializable {
    var tipoVideo = 0
    var providerIdVideo: String? = null
    var discoverUrl: String? = null
    var videoUrl: String? = null
    /**
     * Alias of tipowss, so the share path set in fill is also what MediaVideo.tipowss reports.
     */
    var sharePath: String?
        get() = tipowss
        set(value) {
            tipowss = value
        }

    override var imagenUrlDetalle: String? = null
        get() = field
        set(imagenUrl) {
            field = imagenUrl
        }

    constructor() {
        tipo = TIPO_VIDEO
    }

    /**
     * With a null argument the call is only logged and every field keeps its current value.
     * Otherwise each listed field is overwritten, including with null values from the source.
     */
    fun fill(videoLight: VideoLight?) {
        if (null != videoLight) {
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
            grVideo = videoLight.grVideo
            cxSiteIndex = videoLight.cxSiteIndex
            videoUrl = videoLight.videoUrl
        } else Log.e("ArticuloVideo", "Unable to fill, provided video is null")
    }

    override val showInDetail: Boolean get() {
        return false
    }

    override fun saveToFav(): Boolean {
        return true
    }

    /**
     * Every read of this property creates a new anonymous object. Its idSistema and idCatalogo are
     * plain stored values, so anything set on them is not seen by the next read of video.
     */
    val video: MediaVideo
        get() = object : MediaVideo {
            override val libre: Boolean
                get() = this@ArticuloVideo.isLibre()

            override val libreReg: Int
                get() = this@ArticuloVideo.libreReg

            override val tipoVideo: Int
                get() = this@ArticuloVideo.tipoVideo

            override val idVideo: Int
                get() = id

            override val titulo: String?
                get() = this@ArticuloVideo.titulo

            override val resumen: String?
                get() = this@ArticuloVideo.resumen

            override val urlImagen: String?
                get() = imagenUrl

            override val urlVideo: String?
                get() = videoUrl

            override val providerIdVideo: String?
                get() = this@ArticuloVideo.providerIdVideo

            override val urlDiscover: String?
                get() = discoverUrl

            override val is3idfp: String?
                get() = infostatsIdfp

            override val is3fechapub: String?
                get() = infostatsFechapub

            override val tipowss: String?
                get() = this@ArticuloVideo.tipowss

            // No share URL is exposed here; the share path is available only through tipowss.
            override val urlCompartir: String?
                get() = null

            // idCanal, idPrograma and programa are all null when grVideo is unset; the channel and
            // program ids are converted to strings.
            override val idCanal: String?
                get() = if (grVideo != null) grVideo!!.idCanal.toString() else null

            override val idPrograma: String?
                get() = if (grVideo != null) grVideo!!.idPrograma.toString() else null

            override val programa: String?
                get() = if (grVideo != null) grVideo!!.nombre else null

            override val urlCanonica: String?
                get() = this@ArticuloVideo.urlCanonica

            override val cxSiteIndex: Int
                get() = this@ArticuloVideo.cxSiteIndex

            override val disableNewsLetter: Boolean
                get() = false

            override val canal: String?
                get() = null

            override var idSistema: Int? = null

            override var idCatalogo: String? = null
        }
}
