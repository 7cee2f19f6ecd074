/*
 * Search result for a video that hands itself to the video player through the nested MediaVideo
 * adapter held in video. The adapter stores only idSistema and idCatalogo itself. Each other
 * getter reads the outer result's current field at call time, so a value assigned after the
 * container is built is still what the player sees. Several getters return fixed values instead of
 * reading any field.
 */
package com.tallevel.noticiasplay.objects

import com.tallevel.grdroid.media.MediaVideo

class BusquedaResultadosVideo : BusquedaResultados() {

    /**
     * Built together with the result and bound to it as an inner class, so it never needs
     * refreshing when fields change.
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
        /**
         * These two values are kept on the container rather than on the result, and both start
         * null.
         */
        override var idSistema: Int? = null

        override var idCatalogo: String? = null


        /**
         * The player's numeric id is the CMS element id, so it is 0 until idElementoCMS is set.
         */
        override val idVideo: Int
            get() {
                return idElementoCMS
            }

        override val titulo: String?
            get() {
                return this@BusquedaResultadosVideo.titulo
            }

        override val resumen: String?
            get() {
                return this@BusquedaResultadosVideo.resumen
            }

        override val urlImagen: String?
            get() {
                return this@BusquedaResultadosVideo.urlImagen
            }

        override val urlVideo: String?
            get() {
                return this@BusquedaResultadosVideo.urlVideo
            }

        /**
         * Fixed false for every search-result video.
         */
        override val disableNewsLetter: Boolean
            get() {
                return false
            }

        /**
         * The is3 values come from the base class's infostats fields.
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
         * The channel id is passed on, but the channel name is always null here.
         */
        override val canal: String?
            get() {
                return null
            }

        override val idCanal: String?
            get() {
                return this@BusquedaResultadosVideo.idCanal
            }

        override val idPrograma: String?
            get() {
                return this@BusquedaResultadosVideo.idPrograma
            }

        override val programa: String?
            get() {
                return this@BusquedaResultadosVideo.programa
            }

        override val urlCanonica: String?
            get() {
                return this@BusquedaResultadosVideo.urlCanonica
            }

        override val cxSiteIndex: Int
            get() {
                return this@BusquedaResultadosVideo.cxSiteIndex
            }

        /**
         * Returns false whatever the result's own libre field holds, while libreReg below is
         * passed through.
         */
        override val libre: Boolean
            get() {
                return false
            }

        /**
         * tipowss, urlCompartir and urlDiscover are all null for the player, even though the base
         * class has its own tipowss.
         */
        override val tipowss: String?
            get() {
                return null
            }

        override val urlCompartir: String?
            get() {
                return null
            }

        override val urlDiscover: String?
            get() {
                return null
            }

        /**
         * Passes tipoVideo, not tipoVideoOriginal.
         */
        override val tipoVideo: Int
            get() {
                return this@BusquedaResultadosVideo.tipoVideo
            }

        override val libreReg: Int
            get() {
                return this@BusquedaResultadosVideo.libreReg
            }

        override val providerIdVideo: String?
            get() {
                return this@BusquedaResultadosVideo.providerIdVideo
            }
    }
}
