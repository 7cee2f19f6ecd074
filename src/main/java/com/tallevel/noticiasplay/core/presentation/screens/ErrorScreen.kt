/*
 * Shows a full-screen error state: a message from a string resource, in white on black and
 * centred, above a round accent-coloured button with a retry icon. The message arrives as a
 * resource ID and is resolved during composition. Pressing the button only invokes the caller's
 * onRetry, so any reloading is left to the caller. A preview renders it with the no-internet
 * message and an empty callback.
 */
package com.tallevel.noticiasplay.core.presentation.screens

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallevel.noticiasplay.R

@Suppress("ktlint:standard:filename")
@Composable
fun ErrorScreen(
    @StringRes messageRes: Int,
    onRetry: () -> Unit
) {
    // Although background comes before fillMaxSize, it still paints the whole screen, because it
    // draws at the size the later modifier settles on.
    Box(
        modifier = Modifier
            .background(
                Color.Black
            )
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The 32.dp horizontal padding keeps long messages off the screen edges, and the
            // explicit fontSize and fontWeight take precedence over the bodyLarge style's values.
            Text(
                text = stringResource(messageRes),
                modifier = Modifier.padding(horizontal = 32.dp),
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge
            )
            Spacer(Modifier.height(32.dp))
            // The container and content colours come from the app's colour resources, while the
            // icon sets its own white tint directly.
            ElevatedButton(
                onClick = onRetry,
                shape = CircleShape,
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorResource(R.color.colorAccent),
                    contentColor = colorResource(R.color.txt_primary_light)
                )
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_retry),
                    contentDescription = null,
                    tint = Color.White
                )
            }
        }
    }
}

@Preview
@Composable
private fun ErrorScreenPreview() {
    // The trailing lambda is onRetry, left empty because the preview needs no action.
    ErrorScreen(R.string.no_internet_error_message) { }
}
