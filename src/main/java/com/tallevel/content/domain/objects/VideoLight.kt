/*
 * A light video item that exposes its fields through the MediaVideo interface and can be rebuilt
 * from a Parcel or serialized. The channel and program values come from the optional grVideo, and
 * become null when it is absent. getFoto converts the video into a new Foto carrying its image,
 * summary, share path and it value. Several interface values are fixed: it is always free,
 * newsletters are never disabled, and canal and urlCompartir are null.
 */
package com.tallevel.content.domain.objects

import android.os.Parcel
import android.os.Parcelable
import com.tallevel.grdroid.media.MediaVideo
import java.io.Serializable

class VideoLight : MediaElement, MediaVideo, Serializable {

    /**
     * Creates instances through the Parcel constructor, so any change to its read order affects
     * every unparcelled video.
     */
    companion object CREATOR : Parcelable.Creator<VideoLight> {
        override fun createFromParcel(parcel: Parcel): VideoLight {
            return VideoLight(parcel)
        }

        override fun newArray(size: Int): Array<VideoLight?> {
            return arrayOfNulls(size)
        }
    }

    var grVideo: GrVideo? = null
    override var idCatalogo: String? = null
    override var idSistema: Int? = null
    override var tipoVideo: Int = VIDEO_LIGHT_TYPE_UNDEFINED
    override var libreReg = 0
    override var titulo: String? = null
    override var resumen: String? = null
    override var urlCanonica: String? = null
    override var cxSiteIndex  = 0
    override var providerIdVideo: String? = null
    override var idVideo = 0
    var categoria: String? = null
    var videoUrl: String? = null
    var discoverUrl: String? = null
    var infostatsIdfp: String? = null
    var infostatsFechapub: String? = null
    var sharePath: String? = null

    override fun getPie(): String? = resumen
    /**
     * Builds a new Foto on each call, so changes to the result do not reach this video.
     */
    override fun getFoto() : Foto {
        val foto = Foto()
        foto.imageUrl = imageUrl
        foto.setPie(resumen)
        foto.tipowss = sharePath
        foto.it = it
        return foto
    }
    override val disableNewsLetter: Boolean get() = false
    override val urlImagen: String? get() = imageUrl
    override val libre: Boolean get() = true
    override val urlCompartir: String? get() = null
    override val urlVideo: String? get() = videoUrl
    override val urlDiscover: String? get() = discoverUrl

    override val canal: String? get() = null

    override val tipowss: String? get() = sharePath

    /**
     * The channel id is converted to text; this is null when grVideo is null.
     */
    override val idCanal: String? get() = grVideo?.let { it.idCanal.toString() }

    override val idPrograma: String? get() = grVideo?.let { it.idPrograma.toString() }

    override val programa: String? get() = grVideo?.let { it.nombre }

    override val is3idfp: String? get() = infostatsIdfp

    override val is3fechapub: String? get() = infostatsFechapub

    constructor(): super() {
        // The video type code is set here because the base constructor leaves mediaType at 0.
        mediaType = TIPO_VIDEO
    }

    /**
     * Fields are read in a fixed sequence that must match the writing order. grVideo, idCatalogo,
     * idSistema, imageUrl and it are not read, so they keep their defaults.
     */
    constructor(parcel: Parcel): this() {
        libreReg = parcel.readInt()
        tipoVideo = parcel.readInt()
        titulo = parcel.readString()
        resumen = parcel.readString()
        urlCanonica = parcel.readString()
        cxSiteIndex = parcel.readInt()
        providerIdVideo = parcel.readString()
        idVideo = parcel.readInt()
        categoria = parcel.readString()
        videoUrl = parcel.readString()
        discoverUrl = parcel.readString()
        infostatsIdfp = parcel.readString()
        infostatsFechapub = parcel.readString()
        sharePath = parcel.readString()
    }

}
