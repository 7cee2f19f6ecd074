/*
 * Shows a menu item's image, optionally tinted, loading it from the item's remote URL and
 * switching to the item's local icon URI when that load fails. The current source is held in
 * remembered state, so the error callback's change to it makes the image load again from the new
 * source.
 */
package com.tallevel.noticiasplay.right_menu.presentation.components

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import coil.compose.AsyncImage
import com.tallevel.noticiasplay.right_menu.domain.MenuElemento

private const val RightMenuIconTAG = "RightMenuIcon"

@Composable
fun RightMenuIcon(item: MenuElemento, color: Color? = null, modifier: Modifier = Modifier){
    // The initial value is read only on first composition, and the state survives recompositions,
    // so the fallback set in onError stays in place.
    var imageUri by remember { mutableStateOf(item.imageUrl) }

    AsyncImage(
        model = imageUri,
        contentDescription = null,
        colorFilter = color?.let { ColorFilter.tint(color) },
        modifier = modifier,
        // When the remote image fails, fall back to the locally stored icon
        onError = remember(item){{ error ->
            imageUri = item.iconLocalUri.toString()
            Log.d(RightMenuIconTAG, "Se puso el path local ${item.iconLocalUri} en lugar de ${item.imageUrl}")
        }}
    )
}
