package com.tallevel.noticiasplay.fragments

import android.view.View
import com.tallevel.grshare.Share
import com.tallevel.noticiasplay.activities.ImpresaActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// The steps ImpresaSeccionFragment launches from its pager and its page-selection dialog.

/** A left swipe past the first page opens the previous section on its last page. */
internal suspend fun overscrollFirstPage(fragment: ImpresaSeccionFragment) {
    fragment.executeNavigation(0)
}

/** A right swipe past the last page opens the next section on its first page. */
internal suspend fun overscrollLastPage(fragment: ImpresaSeccionFragment) {
    fragment.executeNavigation(1)
}

/**
 * "Both pages" of a two-page spread. The share service takes one page entry, so the spread is
 * shared through its left page.
 */
internal suspend fun selectPageSuspend(fragment: ImpresaSeccionFragment) {
    fragment.shareDialog(
        fragment.viewModel.state.value.leftPage - 1,
        ShareCompleteListener(CoroutineScope(kotlinx.coroutines.Dispatchers.Main), fragment)
    )
}

/**
 * Once the share dialog shows, hides the progress bar ImpresaActivity showed when its share
 * button was pressed.
 */
internal class ShareCompleteListener(
    private val scope: CoroutineScope,
    private val fragment: ImpresaSeccionFragment
) : Share.OnCompleteShare {
    override fun onDialogShown() {
        scope.launch {
            (fragment.activity as? ImpresaActivity)?.progressBar?.visibility = View.INVISIBLE
        }
    }
}
