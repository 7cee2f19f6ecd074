/*
 * Draws the Material filled close icon; the null content description marks it as decorative for
 * accessibility.
 */
package com.tallevel.noticiasplay.detail.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
internal fun CloseIcon() {
    Icon(Icons.Default.Close, null)
}
