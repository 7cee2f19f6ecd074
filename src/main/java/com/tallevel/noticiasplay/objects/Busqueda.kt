/*
 * Search state holding its type, current page, page limit and total count, plus a results list
 * that grows one add at a time.
 */
package com.tallevel.noticiasplay.objects

class Busqueda(var tipo : Int) {
    var pagina: Int = 0
    var maximoDePaginas: Int = 0
    var totalDeResultados: Int = 0
    var resultados: MutableList<BusquedaResultados> = mutableListOf()

    fun addResultado(busquedaResultados : BusquedaResultados){
        resultados.add(busquedaResultados)
    }

}
