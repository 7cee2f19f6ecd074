/*
 * Holds numeric programme and category ids, a channel id, a name and a feed URL. VideoLight reads
 * idCanal, idPrograma and nombre from it.
 */
package com.tallevel.noticiasplay.objects

import java.io.Serializable

class GrVideo : Serializable {
    var idCanal = 0
    var nombre: String? = null

    var idPrograma = 0

    var idCategoriaPrograma = 0

    var feedUrl: String? = null

    constructor()

    /**
     * Leaves idCanal at 0 and nombre null.
     */
    constructor(idPrograma: Int, idCategoriaPrograma: Int, feedUrl: String?) {
        this.idPrograma = idPrograma
        this.idCategoriaPrograma = idCategoriaPrograma
        this.feedUrl = feedUrl
    }
}
