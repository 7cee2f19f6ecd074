package com.tallevel.grdroid.media

interface MediaVideo {

    companion object {
        /**
         * These flags are strings, not booleans.
         */
        const val ENABLED: String = "1"
        const val DISABLED: String = "0"

        /**
         * Values returned by getTipoVideo. TYPE_UNDEFINED marks a type that is not known.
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
         * Both equal -5, which is apart from every other type code.
         */
        const val SUM_LOCAL_FALLBACK: Int = -5
        const val TYPE_FALLBACK: Int = -5
    }
    fun getResumen(): String

    fun getDisableNewsLetter(): Boolean

    fun getCanal(): String?

    fun getPrograma(): String?

    fun getTipowss(): String

    var idSistema: Int?

    fun getIdCatalogo(): String?

    fun setIdCatalogo(value:String?)

    fun getTipoVideo(): Int

    fun getCxSiteIndex(): Int

    fun getUrlVideo(): String?

    fun getTitulo(): String?

    fun getUrlImagen(): String?

    fun getIdVideo(): Int

    fun getIdCanal(): String

    fun getIdPrograma(): String

    fun is3fechapub(): String

    fun getUrlDiscover(): String?

    fun getLibreReg(): Int

    fun getProviderIdVideo(): String?

    fun getUrlCanonica(): String?

    fun is3idfp(): String?

    fun getUrlCompartir(): String?

    fun getLibre(): Boolean
}
