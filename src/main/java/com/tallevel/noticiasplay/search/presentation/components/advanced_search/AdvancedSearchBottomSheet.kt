/*
 * Shows an advanced-search panel inside a modal bottom sheet, with a date-range box, an apply
 * button, category chips and optional publication chips. The composable keeps no selection state
 * of its own. Dates and chip lists arrive as parameters and each tap goes back through a callback,
 * so the caller must pass updated dates and lists for a change to appear. One derived flag
 * controls both apply actions, and both call the same onApply.
 */
package com.tallevel.noticiasplay.search.presentation.components.advanced_search

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.rememberStandardBottomSheetState
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.SecureFlagPolicy
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.search.presentation.models.CategoryChip

/**
 * A null fromDate or toDate means that end of the range is unset. Opening a date picker and
 * toggling chips are left to the caller through the click callbacks.
 */
@Composable
fun AdvancedSearchBottomSheet(
    sheetState: SheetState,
    fromDate: String?,
    toDate: String?,
    categories: List<CategoryChip>,
    publications: List<CategoryChip>,
    onClickFromDate: () -> Unit,
    onClickToDate: () -> Unit,
    onSelectCategory: (CategoryChip) -> Unit,
    onSelectPublication: (CategoryChip) -> Unit,
    onDismiss: () -> Unit,
    onApply: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Apply needs at least one selected chip or both dates. With fromDate "01/02", toDate null and
    // no selected chips, the result is false, because one date alone does not count. The value is
    // recomputed only when one of the four keys changes.
    val isApplyEnabled = remember(categories, publications, fromDate, toDate) {
        categories.any { it.isSelected }
                || publications.any { it.isSelected }
                || (fromDate != null && toDate != null)
    }
    // onDismiss runs both for the sheet's own dismiss request and for a tap outside, because
    // shouldDismissOnClickOutside is true. SecureOff leaves the window's secure flag unset.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = modifier.fillMaxSize(),
        sheetState = sheetState,
        containerColor = colorResource(R.color.bkg_card_dark),
        contentColor = colorResource(R.color.white),
        properties = ModalBottomSheetProperties(shouldDismissOnClickOutside = true, securePolicy = SecureFlagPolicy.SecureOff)
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The header gets the same enabled flag and onApply as the lower button, and its
            // cancel action reuses onDismiss.
            AdvancedSearchHeader(
                title = stringResource(R.string.fototienda_avanzada),
                textButtonRightLabel = stringResource(R.string.aplicar),
                flag = isApplyEnabled,
                onCancel = onDismiss,
                onApply = onApply
            )
            Spacer(Modifier.height(12.dp))
            // Only this inner column scrolls, so the header above stays in place while the dates,
            // button and chips move.
            Column(
                Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                //DATES BOX
                Box (
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(colorResource(R.color.audio_player_list_container)),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The two rows share one rounded background so they read as a single range.
                    Column{
                        // If no date is set, the row shows the null_date string in place of a
                        // value. A tap only calls onClickFromDate.
                        AdvancedSearchRow(
                            colorRes = R.color.white,
                            label = stringResource(R.string.busqueda_lyt_txt_entreel),
                            placerHolder = fromDate ?: stringResource(R.string.null_date),
                            iconRes = R.drawable.ic_calendar_range,
                            onClick = onClickFromDate
                        )
                        // Same as the row above, but for the end of the range and onClickToDate.
                        AdvancedSearchRow(
                            colorRes = R.color.white,
                            label = stringResource(R.string.busqueda_lyt_txt_yel),
                            placerHolder = toDate ?: stringResource(R.string.null_date),
                            iconRes = R.drawable.ic_calendar_range,
                            onClick = onClickToDate
                        )
                    }
                }
                // The button below is disabled under the same condition as the header action and
                // switches to the disabled colours.
                Spacer(Modifier.height(8.dp))
                //APPLY BUTTON
                Button(
                    onClick = onApply,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp, vertical = 4.dp),
                    enabled = isApplyEnabled,
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colorResource(R.color.colorPrimary),
                        contentColor = colorResource(R.color.txt_primary_light),
                        disabledContainerColor = colorResource(R.color.btn_disabled_color),
                        disabledContentColor = colorResource(R.color.txt_disabled_light)
                    )
                ) {
                    // The label uses the same string as the header's right-hand action.
                    Text(stringResource(R.string.aplicar))
                }
                // The category chip box is always drawn, even for an empty list, and it has no
                // title. A clicked chip is passed unchanged to onSelectCategory.
                Spacer(Modifier.height(8.dp))
                //CATEGORY CHIPS
                BoxOfChips(
                    chips = categories,
                    onClickChip = { category -> onSelectCategory(category) }
                )
                Spacer(Modifier.height(16.dp))
                // The publication section, including its title, is left out entirely when the list
                // is empty.
                if(publications.isNotEmpty()) {
                    //PUBLICATION CHIPS
                    BoxOfChips(
                        title = stringResource(R.string.search_by_publication),
                        chips = publications,
                        onClickChip = { publication -> onSelectPublication(publication) }
                    )
                }

            }
        }
    }
}

@Composable
@Preview(showBackground = true)
private fun AdvancedSearchBottomSheetPreview() {
    // The preview starts fully expanded so the content shows without any sheet animation.
    val sheetState = rememberStandardBottomSheetState(initialValue = SheetValue.Expanded, skipHiddenState = false)
    AdvancedSearchBottomSheet(
        sheetState = sheetState,
        fromDate = null,
        toDate = null,
        categories = List(13){
            CategoryChip(
                id = "Gente",
                label = "Gente",
                totalResults = 115,
                isSelected = false
            )
        },
        publications = listOf(),
        onClickFromDate = {},
        onClickToDate = {},
        onSelectCategory = { },
        onSelectPublication = {},
        onDismiss = {},
        onApply = {}
    )
}
