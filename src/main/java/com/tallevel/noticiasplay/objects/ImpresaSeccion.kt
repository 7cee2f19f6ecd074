/*
 * A section of a printed edition that holds its pages and flags; each string setter turns "1" into
 * true and any other value into false, and urlImgPortada also becomes the thumbnail URL.
 */
package com.tallevel.noticiasplay.objects

import com.tallevel.grdroid.imagenes.Thumbnail

class ImpresaSeccion : Thumbnail() {
    var idPublicacion = 0
    var localUri: String? = null
    var id: String? = null
    var nombre: String? = null
    var posicion = 0
    var fechaPublicacion: String? = null
    /**
     * Starts as an empty array, not null.
     */
    var nexusIds = arrayOfNulls<String>(0)
    var aspect = 0f
    var urlCanonica: String? = null
    var paginasUnidas = false
    var cortar = false
    var browsingBehaviorToShow = 0
    /**
     * Starts empty and is mutable, so pages can be appended to it directly.
     */
    var paginas: MutableList<ImpresaPagina> = ArrayList()
    var imgHeight = 0
    var libreReg = false

    var urlImgPortada: String? = null
        set(value) {
            field = value
            thumbnailUrl = value
        }

    var libre = false

    fun isLibre() = libre
    fun isLibreReg() = libreReg

    fun setLibre(libre: String) {
        this.libre = "1".equals(libre, ignoreCase = true)
    }

    fun setLibreReg(libreReg: String) {
        this.libreReg = "1".equals(libreReg, ignoreCase = true)
    }

    fun isCortar() = cortar

    fun setCortar(cortar: String) {
        this.cortar = "1".equals(cortar, ignoreCase = true)
    }

    fun isPaginasUnidas() = paginasUnidas

    fun setPaginasUnidas(paginasUnidas: String) {
        // Uses the TRUE constant, which equals "1", so it behaves like the other flag setters.
        this.paginasUnidas = TRUE.equals(paginasUnidas, ignoreCase = true)
    }

    companion object {
        private const val TRUE = "1"
    }
}
