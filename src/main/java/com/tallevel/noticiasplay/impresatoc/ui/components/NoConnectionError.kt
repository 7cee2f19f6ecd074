package com.tallevel.noticiasplay.impresatoc.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R

/**
 * Shown in place of the contents' cards when the page's article list came back empty (the
 * contents could not be loaded).
 */
@Composable
fun NoConnectionError(modifier: Modifier = Modifier) {
    Text(
        text = stringResource(R.string.impresaToc_no_articles),
        modifier = modifier.padding(top = 32.dp),
        color = colorResource(R.color.white),
        style = MaterialTheme.typography.bodyLarge
    )
}
