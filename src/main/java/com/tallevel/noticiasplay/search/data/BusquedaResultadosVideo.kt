/*
 * Extends BusquedaResultados with video fields and turns itself into a Video through getVideo,
 * which combines these fields with ones not declared in this class.
 */
package com.tallevel.noticiasplay.search.data

import com.tallevel.grdroid.media.Video

class BusquedaResultadosVideo: BusquedaResultados() {

    var urlImagen: String? = null
    var texto: String? = null
    var urlVideo: String? = null
    var tipoVideo = 0
    /**
     * getVideo passes tipoVideo to Video but does not pass this value.
     */
    var tipoVideoOriginal = 0
    var idElementoCMS = 0

    var providerIdVideo: String? = null
    var idPrograma: String? = null
    var idCanal: String? = null
    var programa: String? = null

    /**
     * Builds a new Video on each call and renames fields on the way: idElementoCMS becomes
     * idVideo, and infostatsIdfp and infostatsFechapub become is3idfp and is3fechapub.
     */
    fun getVideo(): Video {

        // The search result's luceneId has no field in Video and is not passed. Null strings are passed through as
        // they are.
        return Video(
            false,
            false,
            libreReg = libreReg,
            tipoVideo = tipoVideo,
            idVideo = idElementoCMS,
            titulo = titulo,
            resumen = resumen,
            urlImagen = urlImagen,
            urlVideo = urlVideo,
            providerIdVideo = providerIdVideo,
            is3idfp = infostatsIdfp,
            is3fechapub = infostatsFechapub,
            tipowss = tipowss,
            idCanal = idCanal,
            idPrograma = idPrograma,
            programa = programa,
            cxSiteIndex = cxSiteIndex,
            urlCanonica = urlCanonica,
            idSistema = idSistema
        )

    }
}
