/*
 * Shows the printed issue's multimedia entries in a modal dialog and reports which entry was
 * tapped by its list position. Caller supplies the list, a tap callback and a dismiss callback.
 * The dialog keeps no state, so it stays open until the caller stops composing it in response to
 * onDismiss.
 */
package com.tallevel.noticiasplay.printed_edition.presentation.printed_issue_page.dialogs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.printed_edition.presentation.printed_issue_page.components.MultimediaItem
import com.tallevel.noticiasplay.printed_edition.presentation.printed_issue_page.models.PrintedMultimedia

/**
 * The modifier is applied to the inner card, not to the dialog window.
 */
@Composable
fun PrintedMediaDialog(
    multimedia: List<PrintedMultimedia>,
    onClickItem: (position: Int) -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Back presses and taps outside both go to onDismiss. usePlatformDefaultWidth = false lets the
    // card fill the screen width minus 12 dp per side.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    ) {
        // At a fixed 480 dp height, the list scrolls in the space left below the title and
        // divider. An empty list leaves only those two.
        Card(
            colors = CardDefaults.cardColors(
                containerColor = colorResource(R.color.bkg_frag_dark)
            ),
            modifier = modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp)
                .height(480.dp)
        ) {
            Text(
                text = stringResource(R.string.multimedia),
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.SemiBold,
                color = colorResource(R.color.txt_primary_light),
                modifier = Modifier
                    .padding(start = 8.dp)
                    .padding(top = 8.dp)
            )
            HorizontalDivider(
                modifier = Modifier.padding(8.dp),
                color = colorResource(R.color.divider_light)
            )
            LazyColumn(
                modifier = Modifier.padding(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // index is the position in multimedia, so the caller must resolve it against that
                // same list.
                itemsIndexed(multimedia) { index, element ->
                    MultimediaItem(
                        media = element,
                        onClick = { onClickItem(index) }
                    )
                }
            }
        }
    }
}
