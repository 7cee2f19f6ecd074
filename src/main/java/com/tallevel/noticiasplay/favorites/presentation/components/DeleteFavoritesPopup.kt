/*
 * Shows a Material 3 confirmation dialog for deleting favorites. The caller supplies the title and
 * description text plus three callbacks, and the dialog renders them with app color resources. The
 * dialog stays on screen only while the caller keeps composing it, so each callback needs to clear
 * the caller's visibility state for the dialog to close.
 */
package com.tallevel.noticiasplay.favorites.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallevel.noticiasplay.R

/**
 * onDismiss runs for outside taps or back presses, and onCancel runs for the Cancelar button, so a
 * caller can handle these two cases differently or pass the same lambda to both.
 */
@Composable
fun DeleteFavoritesPopup(
    title: String,
    description: String,
    onDismiss: () -> Unit,
    onCancel: () -> Unit,
    onAccept: () -> Unit,
    modifier: Modifier = Modifier
) {
    // containerColor sets the dialog background to bkg_frag_dark, and the other colors are chosen
    // to contrast with it.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = onAccept,
            ) {
                // The button labels are fixed Spanish strings, so only the title and description
                // change between callers.
                Text(
                    "Aceptar",
                    style = MaterialTheme.typography.labelLarge,
                    fontWeight = FontWeight.ExtraBold,
                    color = colorResource(id = R.color.colorAccent)
                )
            }
        },
        modifier = modifier,
        dismissButton = {
            TextButton(
                onClick = onCancel,
            ) {
                // This button is styled the same as Aceptar, so the two actions look alike and are
                // told apart by their labels.
                Text(
                    "Cancelar",
                    style = MaterialTheme.typography.labelLarge,
                    fontWeight = FontWeight.ExtraBold,
                    color = colorResource(id = R.color.colorAccent)
                )
            }
        },
        icon = {
            Icon(Icons.Filled.Delete, contentDescription = null)
        },
        title = {
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .fillMaxWidth(1f)
                    .background(colorResource(id = R.color.colorAccent)),
                contentAlignment = Alignment.Center
            ) {
                // The title is drawn as white text inside a full-width, rounded, accent-colored
                // box instead of as plain dialog title text.
                Text(
                    text = title,
                    modifier = Modifier.padding(12.dp),
                    color = colorResource(id = R.color.white),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium
                )
            }
        },
        text = {
            Text(
                text = description,
                color = colorResource(id = R.color.txt_secondary_light),
                fontWeight = FontWeight.Normal,
                style = MaterialTheme.typography.bodyLarge
            )
        },
        containerColor = colorResource(id = R.color.bkg_frag_dark)
    )
}

@Preview(showBackground = true, showSystemUi = true)
@Composable
private fun DeleteFavoritesPopupPreview() {
    // The preview uses no-op callbacks, so tapping its buttons does nothing.
    DeleteFavoritesPopup(
        title = "Borrar favoritos",
        description = "¿Desea borrar los elementos seleccionados?",
        onDismiss = {},
        onCancel = {},
        onAccept = {}
    )
}
