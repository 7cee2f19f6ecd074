package com.tallevel.noticiasplay.search.data

import com.tallevel.grdroid.media.Video

class BusquedaResultadosVideo: BusquedaResultados() {

    var urlImagen: String? = null
    var texto: String? = null
    var urlVideo: String? = null
    var tipoVideo = 0
    var tipoVideoOriginal = 0
    var idElementoCMS = 0

    var providerIdVideo: String? = null
    var idPrograma: String? = null
    var idCanal: String? = null
    var programa: String? = null

    /**
     * Builds a new Video on every call from the current field values, so later edits to this
     * result leave earlier Video objects unchanged.
     */
    fun getVideo(): Video {

        // privado takes libreReg and descripcion takes resumen. Null strings are passed through as
        // they are.
        return Video(
            false,
            false,
            privado = libreReg,
            tipo = tipoVideo,
            idCMS = idElementoCMS,
            titulo = titulo,
            descripcion = resumen,
            imagen = urlImagen,
            videoURL = urlVideo,
            provider = providerIdVideo,
            idpFuente = infostatsIdfp,
            fechaPubFuente = infostatsFechapub,
            tipoInfo = tipowss,
            idCanal = idCanal,
            idPrograma = idPrograma,
            tituloPrograma = programa,
            cxSiteIndex = cxSiteIndex,
            urlCanonico = urlCanonica,
            idSistema = idSistema,
            luceneID = luceneId
        )

    }
}
