package com.tallevel.content.domain.articles

import com.tallevel.content.domain.objects.Header
import com.tallevel.content.domain.objects.HubInfo
import java.io.Serializable

/**
 * Contiene el header o HUB de alguna categoría, es el primer elemento de un colapsable
 */
class ArticuloHeader : ArticuloBase, Serializable {

    var logoUrl: String? = null// url de la imagen del lado izq superior
    var headerUrl: String? = null//url del diseno de fondo
    var name: String? = null// The string has a name text
    var description: String? = null
    /**
     * Style id given to the HubInfo only when the header style is "opinion".
     */
    private val HUB_STYLE_ID = 12

    constructor() {
        tipo = TIPO_HEADER
    }

    constructor(header: Header) {
        tipo = TIPO_HEADER
        description = header.description
        headerUrl = header.bkgUrl
        logoUrl = header.logoUrl
        urlCanonica = header.urlCanonica
        name = header.name
        //estilos del HUB.
        val hubInfo = HubInfo(TIPO_HEADER)
        // A null or any other style leaves the HubInfo style at its default.
        if ("opinion" == header.style) {
            hubInfo.styleId = HUB_STYLE_ID
        }
        this.hubInfo = hubInfo
    }

    /**
     * Always false, so filterArticles always removes headers.
     */
    override val showInDetail: Boolean get() = false
}
