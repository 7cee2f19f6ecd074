/*
 * Draws the cancel glyph from a vector drawable, tinted with the app's white color resource.
 */
package com.tallevel.noticiasplay.search.presentation.components.advanced_search

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.vectorResource
import com.tallevel.noticiasplay.R

@Composable
fun AdvancedSearchCancelIcon() {
    Icon(
        imageVector = ImageVector.vectorResource(R.drawable.ic_cancel),
        contentDescription = null,
        tint = colorResource(R.color.white),
    )
}
