/*
 * Mutable, Serializable video record. The three-argument constructor sets the two program ids and
 * feedUrl, leaving idCanal at 0 and nombre null.
 */
package com.tallevel.content.domain.objects

import java.io.Serializable

class GrVideo : Serializable {
    var idCanal: Int = 0
    var nombre: String? = null

    var idPrograma: Int = 0
    var idCategoriaPrograma: Int = 0

    var feedUrl: String? = null

    constructor()

    constructor(idPrograma: Int, idCategoriaPrograma: Int, feedUrl: String?) {
        this.idPrograma = idPrograma
        this.idCategoriaPrograma = idCategoriaPrograma
        this.feedUrl = feedUrl
    }
}
