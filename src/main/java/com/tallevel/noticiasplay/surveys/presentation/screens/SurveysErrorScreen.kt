/*
 * Fills its area with a dark background and centres the no-connection message above a round retry
 * button in the accent colour. The button only forwards the tap to onRetry. Reloading, and leaving
 * this screen, are up to the caller.
 */
package com.tallevel.noticiasplay.surveys.presentation.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.tallevel.noticiasplay.R

/**
 * Shown when the questions could not be had (offline): the message and a retry button, whose icon
 * is the shared lambda of SurveysErrorScreenSingletons.
 */
@Composable
fun SurveysErrorScreen(onRetry: () -> Unit, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.fillMaxSize().background(colorResource(R.color.bkg_frag_dark)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.no_conexion_internet),
            color = colorResource(R.color.white),
            fontSize = 16.sp,
            style = MaterialTheme.typography.bodyLarge
        )
        // Clipping before the background makes the accent fill circular. The icon lambda comes
        // from SurveysErrorScreenSingletons, so the same instance is passed on every
        // recomposition.
        IconButton(
            onClick = onRetry,
            modifier = Modifier.clip(CircleShape).background(colorResource(R.color.colorAccent)),
            content = SurveysErrorScreenSingletons.retryIcon
        )
    }
}
