/*
 * Adds a fixed 16dp vertical gap as one item inside a lazy list.
 */
package com.tallevel.noticiasplay.alerts.presentation.alerts_configuration.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The LazyItemScope receiver means this can only be called from inside a lazy list item block.
 */
@Composable
fun LazyItemScope.AlertsSpacerItem() {
    Spacer(modifier = Modifier.height(16.dp))
}
