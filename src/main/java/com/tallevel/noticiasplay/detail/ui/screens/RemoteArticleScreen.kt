/*
 * Shows a loading indicator while the article is pending and, once isError is true, a centred
 * message with a retry button that calls onRetry.
 */
package com.tallevel.noticiasplay.detail.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.tallevel.content.core.LoadingScreen

@Composable
fun RemoteArticleScreen(
    isError: Boolean,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Shadows the parameter so only the error column gets full height; LoadingScreen is called
    // without any modifier.
    val modifier = modifier.fillMaxHeight()
    if (!isError) {
        LoadingScreen()
    } else {
        Column (
            modifier = modifier,
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("No fue posible cargar el art\u00edculo")
            Button(onRetry) {
                Text("Reintentar")
            }
        }
    }
}
