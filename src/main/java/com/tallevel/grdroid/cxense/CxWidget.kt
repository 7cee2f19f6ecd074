package com.tallevel.grdroid.cxense

/**
 * Una recomendación de un widget de Cxense, con los campos que muestra una celda.
 */
interface CxWidget {
    var titulo: String?
    var resumen: String?
    var is3idfp: String?
    var imagenUrl: String?
    var url: String?
    var categoria: String?
    var fechaPub: String?
    var clickUrl: String?
    var autor: String?
}
