package com.tallevel.noticiasplay.objects

import com.tallevel.grdroid.media.MediaVideo

class BusquedaResultadosVideo : BusquedaResultados() {

    /**
     * As an inner class it reads this result's fields on each call, so the player sees later
     * changes.
     */
    var video = VideoContainer()

    var urlImagen: String? = null
    var texto: String? = null
    var urlVideo: String? = null
    var providerIdVideo: String? = null
    var idPrograma: String? = null
    var idCanal: String? = null
    var programa: String? = null
    var tipoVideo = 0
    var tipoVideoOriginal = 0
    var idElementoCMS = 0

    /**
     * Objeto para manejar los videos al usar el reproductor GR
     */
    inner class VideoContainer : MediaVideo {
        override var idSistema: Int? = null

        private var idCatalogo: String? = null

        override fun getIdCatalogo(): String? = idCatalogo

        override fun setIdCatalogo(value: String?) {
            idCatalogo = value
        }


        /**
         * The player id comes from idElementoCMS, not idProducto or luceneId.
         */
        override fun getIdVideo(): Int {
            return idElementoCMS
        }

        override fun getTitulo(): String? {
            return titulo
        }

        override fun getResumen(): String {
            return resumen ?: ""
        }

        override fun getUrlImagen(): String? {
            return urlImagen
        }

        override fun getUrlVideo(): String? {
            return urlVideo
        }

        override fun getDisableNewsLetter(): Boolean {
            return false
        }

        override fun is3idfp(): String? {
            return infostatsIdfp
        }

        override fun is3fechapub(): String {
            return infostatsFechapub ?: ""
        }

        override fun getCanal(): String? {
            return null
        }

        override fun getIdCanal(): String {
            return idCanal ?: ""
        }

        override fun getIdPrograma(): String {
            return idPrograma ?: ""
        }

        override fun getPrograma(): String? {
            return programa
        }

        override fun getUrlCanonica(): String? {
            return urlCanonica
        }

        override fun getCxSiteIndex(): Int {
            return cxSiteIndex
        }

        /**
         * Always false, whatever the inherited libre flag holds, while libreReg below is passed
         * through.
         */
        override fun getLibre(): Boolean {
            return false
        }

        /**
         * Always null. The inherited tipowss is not forwarded.
         */
        override fun getTipowss(): String {
            return null ?: ""
        }

        override fun getUrlCompartir(): String? {
            return null
        }

        override fun getUrlDiscover(): String? {
            return null
        }

        /**
         * Sends tipoVideo, not tipoVideoOriginal.
         */
        override fun getTipoVideo(): Int {
            return tipoVideo
        }

        override fun getLibreReg(): Int {
            return libreReg
        }

        override fun getProviderIdVideo(): String? {
            return providerIdVideo
        }
    }
}
