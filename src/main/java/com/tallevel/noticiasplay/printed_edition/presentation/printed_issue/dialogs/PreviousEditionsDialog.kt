/*
 * Lays out a full-screen dialog for picking an earlier printed edition: a header row with the
 * title and a close button, then the months row, then the covers. It holds no state of its own.
 * The lists, the selected month and the scroll state all come in as parameters, and every tap goes
 * back through a callback for the caller to act on.
 */
package com.tallevel.noticiasplay.printed_edition.presentation.printed_issue.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.printed_edition.presentation.previous_editions.components.covers.CoversRow
import com.tallevel.noticiasplay.printed_edition.presentation.previous_editions.components.months.MonthsRow
import com.tallevel.noticiasplay.printed_edition.presentation.previous_editions.components.title.PreviousEditionsTitle
import com.tallevel.noticiasplay.printed_edition.presentation.previous_editions.model.PreviousEditionCover

/**
 * Full-screen picker of earlier issues: the title, the months (groups) as a row and the selected
 * month's covers. A month tap reports its index, a cover tap its index in publications.
 */
@Composable
fun PreviousEditionsDialog(
    isTablet: Boolean,
    publications: List<PreviousEditionCover>,
    months: List<String>,
    selectedMonth: Int,
    listState: LazyListState,
    onClickDismiss: () -> Unit,
    onClickMonth: (Int) -> Unit,
    onClickPreviousEdition: (Int) -> Unit
) {
    // Turning off the platform default width lets the content fill the whole screen instead of a
    // centred box. onClickDismiss runs for back presses as well as for the close button.
    Dialog(
        onDismissRequest = onClickDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // The background is applied before systemBarsPadding, so the colour also fills behind the
        // system bars while the content stays inset from them.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(R.color.bkg_frag_dark))
                .systemBarsPadding(),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Weighting the title keeps the close button at the end of the row.
                PreviousEditionsTitle(large = isTablet, modifier = Modifier.weight(1f))
                IconButton(onClick = onClickDismiss) {
                    Icon(imageVector = Icons.Filled.Close, contentDescription = null, tint = Color.White)
                }
            }
            // selectedMonth only marks the highlighted entry. A tap reports its index, and the
            // highlight moves only once the caller passes a new value.
            MonthsRow(
                months = months,
                state = listState,
                selectedIndex = selectedMonth,
                onSelect = onClickMonth
            )
            // publications goes to the row unfiltered, so the caller must pass only the selected
            // month's covers.
            CoversRow(
                covers = publications,
                isTablet = isTablet,
                onClick = onClickPreviousEdition
            )
        }
    }
}
