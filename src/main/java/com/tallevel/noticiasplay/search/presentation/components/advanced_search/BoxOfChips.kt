/*
 * Shows a rounded panel of selectable category chips, with an optional title above them. Each chip
 * label pairs the chip's name with its abbreviated result count, and the chips wrap onto new lines
 * inside a FlowRow. Selection state is read from each CategoryChip, and taps are passed back
 * through onClickChip. The caller therefore owns selection and must pass in updated chips for the
 * change to show.
 */
package com.tallevel.noticiasplay.search.presentation.components.advanced_search

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.core.presentation.components.SectionChip
import com.tallevel.noticiasplay.search.presentation.models.CategoryChip
import com.tallevel.noticiasplay.search.presentation.util.toAbbreviatedString

@Composable
fun BoxOfChips(
    modifier: Modifier = Modifier,
    title: String? = null,
    chips: List<CategoryChip>,
    onClickChip: (CategoryChip) -> Unit,
) {
    // Padding comes before clip and background, so the outer margins stay transparent and only the
    // inner area is rounded and filled.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp)
            .padding(bottom = 16.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(colorResource(R.color.audio_player_list_container)),
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = 12.dp),
        ) {
            // When the title is null, no heading is drawn and the chips start at the top edge of
            // the panel.
            if (title != null) {
                Text(
                    modifier = Modifier
                        .padding(vertical = 8.dp),
                    text = title,
                    style = MaterialTheme.typography.bodyLarge,
                    fontWeight = FontWeight.Medium,
                )
            }

            @OptIn(ExperimentalLayoutApi::class)
            (FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Each label reads as the name, a space, then the count from toAbbreviatedString
                // in parentheses. The chip handed to onClickChip is the same object from the list,
                // not a copy with a toggled state.
                chips.forEach { chip ->
                    val label = "${chip.label} (${chip.totalResults.toAbbreviatedString()})"
                    SectionChip(
                        label = label,
                        selected = chip.isSelected,
                        onClick = {
                            onClickChip(chip)
                        },
                    )
                }
            })
        }
    }
}
