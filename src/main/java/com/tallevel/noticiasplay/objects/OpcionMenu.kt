package com.tallevel.noticiasplay.objects

import java.io.Serializable

/**
 * An entry of a menu list (a section or a printed-edition section).
 */
class OpcionMenu : Serializable {
    var id: Int = 0
    var nombre: String? = null
    var feedUrl: String? = null
}
