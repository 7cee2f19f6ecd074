/*
 * Holds four nullable string values, all null until callers set them.
 */
package com.tallevel.noticiasplay.objects

import java.io.Serializable

class Infostats3 : Serializable {
    var idMod: String? = null

    var idFp: String? = null

    var fechaPub: String? = null

    var urlCanonica: String? = null
}
