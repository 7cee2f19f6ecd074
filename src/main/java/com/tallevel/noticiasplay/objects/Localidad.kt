/*
 * Groups dependencies under a name; both counts treat a null list as 0.
 */
package com.tallevel.noticiasplay.objects

class Localidad {
    var nombre: String? = null
    var dependencias: MutableList<Dependencia>? = null

    val cantidadDependencias: Int
        get() = dependencias?.let {
            it.size
        } ?: 0

    /**
     * Sums cantidadTels over every dependency; for example, dependencies with 2 and 3 give 5.
     */
    val cantidadElementos: Int
        get() {
            var tels = 0
            dependencias?.forEach { tels += it.cantidadTels() }
            return tels
        }

    /**
     * Returns null when the list is null; an out-of-range index throws.
     */
    fun getDependencia(index: Int) = dependencias?.let {
        it[index]
    }
}
