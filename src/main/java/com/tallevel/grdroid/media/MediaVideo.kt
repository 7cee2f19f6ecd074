/*
 * Defines the fields a video record exposes, together with shared constants: "1"/"0" flag strings,
 * the integer codes used for tipoVideo, two YouTube host strings, an mp3 extension and two
 * fallback values. DiscoverAdapter reads tipoVideo, titulo, resumen and urlImagen to bind its
 * rows.
 */
package com.tallevel.grdroid.media

interface MediaVideo {

    companion object {
        const val ENABLED: String = "1"
        const val DISABLED: String = "0"

        /**
         * DiscoverAdapter labels codes 0 to 3; TYPE_WEB, TYPE_UNDEFINED and any other value fall
         * into its unlabelled case.
         */
        const val TYPE_LOCAL: Int = 0
        const val TYPE_YOUTUBE_INTENT: Int = 1
        const val TYPE_OOYALA: Int = 2
        const val TYPE_YOUTUBE_NATIVE: Int = 3
        const val TYPE_WEB: Int = 4
        const val TYPE_UNDEFINED: Int = -1

        const val STR_YOUTUBE: String = "youtube"
        const val STR_YOUTUBE2: String = "youtu.be"

        const val MP3_EXTENSION: String = ".mp3"

        /**
         * These two constants hold the same value, and neither equals any TYPE_ code above.
         */
        const val SUM_LOCAL_FALLBACK: Int = -5
        const val TYPE_FALLBACK: Int = -5
    }
    val resumen: String?

    val disableNewsLetter: Boolean

    val canal: String?

    val programa: String?

    val tipowss: String?

    var idSistema: Int?

    var idCatalogo: String?

    val tipoVideo: Int

    val cxSiteIndex: Int

    val urlVideo: String?

    val titulo: String?

    val urlImagen: String?

    val idVideo: Int

    val idCanal: String?

    val idPrograma: String?

    val is3fechapub: String?

    val urlDiscover: String?

    val libreReg: Int

    val providerIdVideo: String?

    val urlCanonica: String?

    val is3idfp: String?

    val urlCompartir: String?

    val libre: Boolean
}
