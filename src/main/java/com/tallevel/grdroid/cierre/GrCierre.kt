package com.tallevel.grdroid.cierre

import com.tallevel.grdroid.cierre.paywall.CloseBehavior

/**
 * Pantalla sujeta al cierre: cada una devuelve su regla de cierre y el id con el que cuenta el
 * trial.
 */
interface GrCierre {
    fun getCloseBehavior(): CloseBehavior

    fun trialContentId(): String?
}
