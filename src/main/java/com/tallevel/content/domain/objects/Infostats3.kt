/*
 * Serializable holder of four nullable strings, all null until assigned, with no behaviour.
 */
package com.tallevel.content.domain.objects

import java.io.Serializable

class Infostats3: Serializable{
    var idMod: String? = null
    var idFp: String? = null
    var fechaPub: String? = null
    var urlCanonica: String? = null
}
