/*
 * Holds a section's settings and its articles as a serializable bean of optional strings, numeric
 * flags and an article list, set and read through its properties. calculateUid derives a numeric
 * id of at most seven digits from Utilities.md5 of a text.
 */
package com.tallevel.noticiasplay.objects

import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.grdroid.utilerias.Utilities
import java.io.Serializable

class Seccion : Serializable {

    var id: Int = 0
    // tipoPortada and id side by side ("1" and "3" give 13): sections of different lists may share an id
    val uid: Int
        get() = "$tipoPortada$id".toInt()
    var nombre: String? = null
    var nombreEi: String? = null
    var categ: String? = null
    var ca: Int = 0
    var tipoP: Int = 0
    var visible: Boolean = false
    var urlCanonica: String? = null
    var posicion: Int = 0
    var buscador: Int = 0
    var media: Int = 0
    var bkgUrl: String? = null
    var logoUrl: String? = null
    var headerUrl: String? = null
    var previewUrl: String? = null
    var feedUrl: String? = null
    var description: String? = null
    var isPn: Boolean = false
    var isLibre: Boolean = false
    var style: String? = null
    var alertas: Int = 0
    var idOpinion: Int = 0
    var txtColor: String? = null
    var articulos: List<ArticuloBase>? = null
    var grcIdSubc: Int = 0
    var idCateg: String? = null
    var tipoPortada: Int = 0
    var timestamp: Long = 0
    var idGrupo: Int = 0

    var iS3IdMod: String? = null
    var checkSum: String? = null
    var checksumIndividual: String? = null
    var infostatsFechapub: String? = null
    var infostatsIdfp: String? = null

    val isVisible: Boolean
        get() = visible

    fun getlibre(): Boolean {
        return isLibre
    }

    companion object {
        /**
         * Appends the character codes of the first five hash characters and keeps the first four
         * digits. It then appends the last digit of the final character's code twice, and finally
         * how many of those six digits are even. If the codes begin 4897 and the last character is
         * 'f' (code 102), the digits are 489722, four of them even, giving 4897224.
         */
        fun calculateUid(text: String): Int {
            val cadena = Utilities.md5(text)
            val sb = StringBuilder()

            for (i in 0..4) {
                sb.append(cadena[i].code)
            }
            val res = sb.toString()
            val sbn = StringBuilder()
            for (n in res) {
                if (sbn.length == 4) break
                sbn.append(n)
            }
            sbn.append(cadena.last().code.toString().last())
            sbn.append(cadena.last().code.toString().last())
            var strRes = sbn.toString()
            var pares = 0
            for (c in strRes) {
                val n = Integer.parseInt(c.toString())
                if (n % 2 == 0) pares++
            }
            // pares lies between 0 and 6, so it adds exactly one digit and the result stays within
            // Int range.
            strRes += pares
            return Integer.parseInt(strRes)
        }

    }
}
