package com.tallevel.noticiasplay.fragments

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.platform.LocalContext
import com.tallevel.noticiasplay.core.presentation.components.FontSizeDialog
import com.tallevel.noticiasplay.utilities.Prefs
import com.tallevel.noticiasplay.viewmodels.ImpresaDetallePagerFragmentState

/**
 * The font size dialog of the printed-edition detail pager: the size chosen is saved and the
 * activity recreated so the pages take it, as the day/night button does.
 */
@Composable
internal fun DetallePagerContent(
    fragment: ImpresaDetallePagerFragment,
    fontSizeState: State<ImpresaDetallePagerFragmentState>
) {
    if (fontSizeState.value.showFontSizeDialog) {
        val context = LocalContext.current
        FontSizeDialog(
            inverted = Prefs.getNightMode(context),
            initialSize = Prefs.getFontSize(context),
            onApply = { size ->
                Prefs.setFontSize(context, size)
                fragment.viewModel.hideFontSizeDialog()
                fragment.activity?.recreate()
            },
            onCancel = { fragment.viewModel.hideFontSizeDialog() }
        )
    }
}
