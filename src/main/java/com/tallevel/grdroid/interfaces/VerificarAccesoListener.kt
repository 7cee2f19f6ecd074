package com.tallevel.grdroid.interfaces

import com.tallevel.grdroid.cierre.CierreDialog

/**
 * Actividad que recibe el diálogo de cierre que se le muestra, para poder cerrarlo.
 */
interface VerificarAccesoListener {
    fun setDialogoCierre(dialogoCierre: CierreDialog?)
}
