/*
 * Renders a centered empty-search state: a large search icon above a bold title and a smaller hint
 * line, all taken from app resources, plus a preview for the design tools. The caller's modifier
 * is applied only to the outer box, which fills the available space and centers the column inside
 * it.
 */
package com.tallevel.noticiasplay.search.presentation.components.results

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallevel.noticiasplay.R

/**
 * Shows an empty state when there are no search results to display.
 *
 * @param modifier Optional modifier for layout customization.
 */
@Composable
fun NoResultsBox(modifier: Modifier = Modifier) {

    // fillMaxSize is chained after the caller's modifier, so the box still expands to the
    // remaining space even when the caller passes no size.
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // contentDescription is null, so accessibility services skip the icon and read only
            // the two texts below.
            Icon(
                imageVector = ImageVector.vectorResource(R.drawable.ic_search),
                contentDescription = null,
                modifier = Modifier.size(80.dp),
                tint = colorResource(R.color.white)
            )

            // The explicit fontSize and fontWeight override the values from titleMedium, so only
            // its other attributes, such as line height, take effect.
            Text(
                text = stringResource(R.string.noResultados),
                color = colorResource(R.color.txt_primary_light),
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium,
            )

            Text(
                text = stringResource(R.string.no_hay_resultados_busqueda_consejo),
                color = colorResource(R.color.txt_primary_light),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                style = MaterialTheme.typography.titleMedium,
            )
        }
    }

}

@PreviewUltamovil
@Composable
private fun NoResultsBoxPreview() {
    NoResultsBox()
}
