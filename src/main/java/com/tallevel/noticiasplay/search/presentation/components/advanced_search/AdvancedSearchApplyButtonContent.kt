/*
 * Provides the text label for the advanced search apply button; as a RowScope extension it can
 * only be called inside a row-like content slot, such as a button's.
 */
package com.tallevel.noticiasplay.search.presentation.components.advanced_search

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.tallevel.noticiasplay.R

@Composable
fun RowScope.AdvancedSearchApplyButtonContent() {
    // The explicit font weight and size here override the ones set in labelLarge.
    Text(
        text = stringResource(R.string.aplicar),
        style = MaterialTheme.typography.labelLarge,
        fontWeight = FontWeight.Normal,
        fontSize = 15.sp,
    )
}
