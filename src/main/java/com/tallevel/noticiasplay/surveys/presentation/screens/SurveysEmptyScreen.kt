/*
 * Fills the available space with a placeholder shown when no survey questions are available. A
 * cropped background image sits under a centered white message. Box draws its children in
 * declaration order, so the Column, declared after the Image, is drawn on top of it.
 */
package com.tallevel.noticiasplay.surveys.presentation.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.tallevel.noticiasplay.R

@Composable
fun SurveysEmptyScreen(modifier: Modifier = Modifier) {
    Box(modifier = modifier.fillMaxSize()) {
        // A null contentDescription marks the image as decorative. Crop scales the image to cover
        // the whole area and trims the edges instead of leaving empty bars.
        Image(
            painter = painterResource(R.drawable.dummy),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // The Column fills the Box, so its center arrangement and horizontal alignment place the
        // message at the middle of the screen.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The explicit 16.sp fontSize takes precedence over the size in the bodyLarge style.
            Text(
                stringResource(R.string.no_preguntas_disponibles),
                color = colorResource(R.color.white),
                fontSize = 16.sp,
                style = MaterialTheme.typography.bodyLarge
            )
        }
    }
}
