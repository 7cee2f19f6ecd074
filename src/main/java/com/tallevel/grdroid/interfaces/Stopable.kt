package com.tallevel.grdroid.interfaces

/**
 * Tarea en segundo plano que puede detenerse.
 */
interface Stopable {
    fun stopExecution()
}
