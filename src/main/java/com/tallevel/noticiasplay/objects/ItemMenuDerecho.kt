/*
 * Plain holder for a menu entry: title, position, type, an icon given as a URL, a resource id or a
 * drawable, content, and expansion settings.
 */
package com.tallevel.noticiasplay.objects

import android.graphics.drawable.Drawable

class ItemMenuDerecho {
    var titulo: String? = null
    var posicion = 0
    var tipo = 0
    var urlIcono: String? = null
    var contenido: String? = null
    var libre = false
    var idIcon = 0
    var iconDrawable: Drawable? = null
    var localFile: String? = null
    var expOpenByDef = false
    var expModuleId: String? = null

    fun isLibre() = libre
}
