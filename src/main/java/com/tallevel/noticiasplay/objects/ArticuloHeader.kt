/*
 * Represents a hub header. It copies a Header's name, description, background, logo and canonical
 * URLs and attaches a HubInfo typed TIPO_HEADER. Its layoutId is NO_LAYOUT, so filterArticles
 * removes it from lists.
 */
package com.tallevel.noticiasplay.objects

import com.tallevel.content.domain.objects.Header
import com.tallevel.content.domain.objects.HubInfo
import java.io.Serializable

class ArticuloHeader : ArticuloBase, Serializable {
    private val HUB_STYLE_ID = 12
    var headerUrl: String? = null
    var logoUrl: String? = null
    var name: String? = null
    var description: String? = null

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
        val info = HubInfo(TIPO_HEADER)
        // Only the exact style "opinion" sets styleId to 12. Any other style leaves styleId
        // untouched here.
        if ("opinion" == header.style) {
            info.styleId = HUB_STYLE_ID
        }
        hubInfo = info
    }

    override val layoutId: Int
        get() = NO_LAYOUT
}
