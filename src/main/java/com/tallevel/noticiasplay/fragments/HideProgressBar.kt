/*
 * Hides the host activity's progressBar by setting it to GONE.
 */
package com.tallevel.noticiasplay.fragments

import android.view.View
import android.widget.ProgressBar
import com.tallevel.noticiasplay.R

/**
 * Oculta el ProgressBar de la actividad.
 */
internal class HideProgressBar(
    private val fragment: ImpresaSeccionFragment
) {
    fun run() {
        // Throws if the fragment is detached; does nothing when the layout has no progressBar.
        fragment.requireActivity().findViewById<ProgressBar>(R.id.progressBar)?.visibility =
            View.GONE
    }
}
