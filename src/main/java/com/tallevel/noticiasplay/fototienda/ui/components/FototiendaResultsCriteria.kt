/*
 * Shows a search's criteria as three stacked accent-coloured labels: total photo count, editions
 * and date range. Every line is a resource label followed by a space and the caller's value, so
 * callers must pass the values already formatted.
 */
package com.tallevel.noticiasplay.fototienda.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R

@Composable
fun FototiendaResultsCriteria(
    totalResults: Int,
    fromDate: String,
    toDate: String,
    editions: String,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.padding(start = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.total_photos) + " $totalResults",
            color = colorResource(R.color.color_accent),
            style = MaterialTheme.typography.labelMedium
        )
        Text(
            text = stringResource(R.string.fragfototienda_lyt_txt_ediciones) + " $editions",
            color = colorResource(R.color.color_accent),
            style = MaterialTheme.typography.labelMedium
        )
        Text(
            text = stringResource(R.string.fragfototienda_lyt_txt_fecha) + " del $fromDate al $toDate",
            color = colorResource(R.color.color_accent),
            style = MaterialTheme.typography.labelMedium
        )
    }
}
