/*
 * Paints a full-size box in the theme's background colour and holds no content. It is meant to be
 * placed under other layers of the radio screen so the whole area shares that colour.
 */
package com.tallevel.noticiasplay.radio.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Fills the radio screen behind the title and the player.
 */
@Composable
fun RadioBackground(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    )
}
