/*
 * Share callback that hides the host activity's progressBar once the share dialog is shown,
 * through a coroutine in the supplied scope.
 */
package com.tallevel.noticiasplay.fragments

import android.view.View
import android.widget.ProgressBar
import com.tallevel.grshare.Share
import com.tallevel.noticiasplay.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * OnCompleteShare que oculta el ProgressBar tras mostrar el diálogo de compartir.
 */
class ShareHideProgress internal constructor(
    private val scope: CoroutineScope,
    private val fragment: ImpresaSeccionFragment
) : Share.OnCompleteShare {

    override fun onDialogShown() {
        scope.launch {
            // Runs when the scope dispatches it, and requireActivity throws if the fragment has
            // detached by then.
            fragment.requireActivity().findViewById<ProgressBar>(R.id.progressBar)?.visibility =
                View.GONE
        }
    }
}
