/*
 * Shows a modal card titled "Compartir" with three options: the left and right pages side by side,
 * and both pages below. The caller supplies the labels for the two single pages. Each option only
 * invokes its callback, so closing the dialog and doing the sharing are left to the caller.
 */
package com.tallevel.noticiasplay.printed_edition.presentation.printed_issue_page.dialogs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.printed_edition.presentation.printed_issue_page.components.PageOptionCard

/**
 * Asks which page of a two-page spread to share: the left one, the right one or both. The dialog
 * stays until one of the three options is chosen (each caller callback hides it).
 */
@Composable
fun SelectPageDialog(
    leftText: String,
    rightText: String,
    onLeftPageClick: () -> Unit,
    onRightPageClick: () -> Unit,
    onBothPagesClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The empty lambda is what makes back presses and taps outside the dialog do nothing.
    Dialog(onDismissRequest = {}) {
        // The caller's modifier goes on the card, which fills the dialog's default platform width.
        Card(
            colors = CardDefaults.cardColors(
                containerColor = colorResource(R.color.bkg_frag_dark)
            ),
            modifier = modifier.fillMaxWidth()
        ) {
            // Centring places the title over the options, and 12dp separates the title, the row
            // and the bottom option.
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "Compartir",
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.SemiBold,
                    color = colorResource(R.color.txt_primary_light)
                )
                // Both cards get weight(1f), so they split the row evenly whatever the length of
                // their labels.
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    PageOptionCard(
                        label = leftText,
                        iconRes = R.drawable.ic_arrow_left,
                        onClick = onLeftPageClick,
                        modifier = Modifier.weight(1f)
                    )
                    PageOptionCard(
                        label = rightText,
                        iconRes = R.drawable.ic_arrow_forward,
                        onClick = onRightPageClick,
                        modifier = Modifier.weight(1f)
                    )
                }
                // Full width stretches this option across the card's content area, below the row
                // of two.
                PageOptionCard(
                    label = "Ambas páginas",
                    iconRes = R.drawable.ic_newspaper,
                    onClick = onBothPagesClick,
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
    }
}
