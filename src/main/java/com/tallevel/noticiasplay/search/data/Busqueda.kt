/*
 * Mutable holder for one search's page counters plus its result and aggregate lists. The add
 * methods append in call order and keep duplicates.
 */
package com.tallevel.noticiasplay.search.data

class Busqueda(var tipo: Int) {
    var pagina: Int = 0
    var maximoDePaginas: Int = 0
    var totalDeResultados: Int = 0
    /**
     * Both lists start empty and, being var, can be replaced wholesale.
     */
    var resultados: MutableList<BusquedaResultados> = ArrayList()
    var agregados: MutableList<BusquedaAgregado> = ArrayList()

    fun addResultado(busquedaResultados: BusquedaResultados) {
        resultados.add(busquedaResultados)
    }

    fun addAgregado(busquedaAgregado: BusquedaAgregado) {
        agregados.add(busquedaAgregado)
    }
}
