/*
 * Fills the space its parent gives and centres an indeterminate spinner in the accent colour. It
 * takes no state, so the caller decides when to swap it for the questions or the error screen.
 */
package com.tallevel.noticiasplay.surveys.presentation.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import com.tallevel.noticiasplay.R

/**
 * Shown while the questions load: a spinner in the middle of the popup.
 */
@Composable
fun SurveyLoadingScreen(modifier: Modifier = Modifier) {
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = colorResource(R.color.colorAccent))
    }
}
