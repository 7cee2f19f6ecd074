/*
 * Holds one shared composable lambda that draws the localized send label in the primary color at
 * 18.sp, medium weight, for use as row content.
 */
package com.tallevel.noticiasplay.report_comment.presentation.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.tallevel.noticiasplay.R

internal object ReportCommentEmailBoxSingletons {
    /**
     * The lambda is built once as a property, and its RowScope receiver means it can only run
     * inside a row-like content slot.
     */
    val sendLabel: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(id = R.string.text_send),
            color = colorResource(id = R.color.colorPrimary),
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.labelLarge
        )
    }
}
