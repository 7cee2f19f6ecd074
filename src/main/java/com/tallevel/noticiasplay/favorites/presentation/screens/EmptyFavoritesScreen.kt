/*
 * Shows the placeholder for an empty favorites folder: a centered message above a favorites icon,
 * both in the same secondary text color. The column fills the space the caller's modifier allows
 * and keeps a horizontal inset so the message wraps instead of reaching the edges.
 */
package com.tallevel.noticiasplay.favorites.presentation.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.tallevel.noticiasplay.R

@Composable
fun EmptyFavoritesScreen(
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes first, so its constraints apply before fillMaxSize and the 32 dp
    // inset.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.msg_mi_carpeta_vacia),
            color = colorResource(R.color.txt_secondary_light),
            style = MaterialTheme.typography.bodyLarge,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
        )
        // With a null contentDescription the icon is treated as decorative by accessibility
        // services; the text above carries the meaning.
        Icon(
            imageVector = ImageVector.vectorResource(R.drawable.ic_favoritos),
            contentDescription = null,
            modifier = Modifier
                .padding(8.dp)
                .size(50.dp),
            tint = colorResource(R.color.txt_secondary_light)
        )
    }
}

/**
 * Renders the screen with its default Modifier for the design-time preview.
 */
@Preview
@Composable
private fun EmptyFavoritesScreenPreview() {
    EmptyFavoritesScreen()
}
