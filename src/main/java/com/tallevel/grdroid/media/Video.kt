/*
 * Holds the metadata of one playable media item and passes it between Android components as a
 * Parcelable. The primary constructor gives every field a default. The companion builds instances
 * either from a Parcel or from any MediaVideo. writeToParcel writes the fields in the exact order
 * that the private Parcel constructor reads them back. A few helpers classify the item from
 * tipoVideo, the channel and program ids, and the video URL.
 */
package com.tallevel.grdroid.media

import android.os.Parcel
import android.os.Parcelable

/**
 * As a data class, equals, hashCode and copy cover all 24 constructor properties, including
 * errorDescription, which MediaVideo does not declare.
 */
data class Video(
    override var libre: Boolean = false,
    override var disableNewsLetter: Boolean = false,
    override var libreReg: Int = 0,
    override var tipoVideo: Int = 0,
    override var idVideo: Int = 0,
    override var titulo: String? = null,
    override var resumen: String? = null,
    override var urlImagen: String? = null,
    override var urlVideo: String? = null,
    override var providerIdVideo: String? = null,
    override var urlDiscover: String? = null,
    override var is3idfp: String? = null,
    override var is3fechapub: String? = null,
    override var tipowss: String? = null,
    override var urlCompartir: String? = null,
    override var idCanal: String? = null,
    override var canal: String? = null,
    override var idPrograma: String? = null,
    override var programa: String? = null,
    var errorDescription: String? = null,
    override var urlCanonica: String? = null,
    override var cxSiteIndex: Int = 0,
    override var idSistema: Int? = null,
    override var idCatalogo: String? = null
) : MediaVideo, Parcelable {

    /**
     * True only when idCanal and idPrograma are both non-null and non-empty; for example, idCanal
     * "5" with an empty idPrograma gives false.
     */
    val isTv: Boolean
        get() = idCanal != null && idCanal!!.isNotEmpty() && idPrograma != null && idPrograma!!.isNotEmpty()

    fun isAudio(): Boolean {
        // Plain case-sensitive substring test anywhere in the URL, so "clip.mp3?t=1" counts as
        // audio but "clip.MP3" does not.
        return urlVideo != null && urlVideo!!.contains(".mp3")
    }

    fun isYoutubeIntent(): Boolean {
        // An explicit tipoVideo decides first. URL matching happens only for TYPE_UNDEFINED. Any
        // other type returns false even when the URL contains "youtube".
        return if (tipoVideo == MediaVideo.TYPE_YOUTUBE_INTENT) {
            true
        } else if (tipoVideo == MediaVideo.TYPE_UNDEFINED && urlVideo != null) {
            urlVideo!!.contains("youtube") || urlVideo!!.contains("youtu.be")
        } else {
            false
        }
    }

    fun getOpenWeb(): Boolean {
        return tipoVideo == MediaVideo.TYPE_WEB
    }

    /**
     * Returning 0 declares that the parcel contents include no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android looks up to
     * rebuild Video instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Video> {
        override fun createFromParcel(parcel: Parcel): Video {
            return Video(parcel)
        }

        override fun newArray(size: Int): Array<Video?> {
            return arrayOfNulls(size)
        }

        /**
         * Copies every MediaVideo property one to one; errorDescription is not part of that
         * interface, so it starts as null.
         */
        fun fromMediaVideo(v: MediaVideo): Video {
            return Video(
                v.libre,
                v.disableNewsLetter,
                v.libreReg,
                v.tipoVideo,
                v.idVideo,
                v.titulo,
                v.resumen,
                v.urlImagen,
                v.urlVideo,
                v.providerIdVideo,
                v.urlDiscover,
                v.is3idfp,
                v.is3fechapub,
                v.tipowss,
                v.urlCompartir,
                v.idCanal,
                v.canal,
                v.idPrograma,
                v.programa,
                null,
                v.urlCanonica,
                v.cxSiteIndex,
                v.idSistema,
                v.idCatalogo
            )
        }
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, so a new field must go at the
     * same position in both methods. Booleans come back from ints, where only 1 means true.
     */
    private constructor(src: Parcel) : this() {
        libre = src.readInt() == 1
        disableNewsLetter = src.readInt() == 1
        libreReg = src.readInt()
        tipoVideo = src.readInt()
        idVideo = src.readInt()
        titulo = src.readString()
        resumen = src.readString()
        urlImagen = src.readString()
        urlVideo = src.readString()
        providerIdVideo = src.readString()
        urlDiscover = src.readString()
        is3idfp = src.readString()
        is3fechapub = src.readString()
        tipowss = src.readString()
        urlCompartir = src.readString()
        idCanal = src.readString()
        canal = src.readString()
        idPrograma = src.readString()
        programa = src.readString()
        errorDescription = src.readString()
        urlCanonica = src.readString()
        cxSiteIndex = src.readInt()
        idSistema = src.readInt()
        idCatalogo = src.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Parcel is given booleans as 1/0 ints here, matching the == 1 checks on the read side.
        dest.writeInt(if (libre) 1 else 0)
        dest.writeInt(if (disableNewsLetter) 1 else 0)
        dest.writeInt(libreReg)
        dest.writeInt(tipoVideo)
        dest.writeInt(idVideo)
        dest.writeString(titulo)
        dest.writeString(resumen)
        dest.writeString(urlImagen)
        dest.writeString(urlVideo)
        dest.writeString(providerIdVideo)
        dest.writeString(urlDiscover)
        dest.writeString(is3idfp)
        dest.writeString(is3fechapub)
        dest.writeString(tipowss)
        dest.writeString(urlCompartir)
        dest.writeString(idCanal)
        dest.writeString(canal)
        dest.writeString(idPrograma)
        dest.writeString(programa)
        dest.writeString(errorDescription)
        dest.writeString(urlCanonica)
        dest.writeInt(cxSiteIndex)
        // writeInt needs a non-null Int, so a null idSistema is written as 0 and reads back as 0.
        dest.writeInt(idSistema ?: 0)
        dest.writeString(idCatalogo)
    }
}
