/*
 * Holds five nullable strings describing one photo, all starting null.
 */
package com.tallevel.noticiasplay.objects

class FotoLMR {
    var pieDeFoto: String? = null
    var fotoGrande: String? = null
    var fotoPreview: String? = null
    var personajes: String? = null
    var rotar: String? = null
}
