package com.tallevel.grdroid

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Maneja variables que modifican el estado de la aplicacion de manera global.
 */
object GlobalStateManager {
    /**
     * Indica si se omite el evento de onResume.
     */
    var omitOnResume: AtomicBoolean = AtomicBoolean(false)
}
