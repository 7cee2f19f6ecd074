/*
 * Shows a filled back arrow that flips for right-to-left layouts, with no accessibility
 * description.
 */
package com.tallevel.noticiasplay.portadas.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
internal fun PortadaArrowBackIcon() {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
}
