package com.tallevel.noticiasplay.printed_edition.previous_editions.ui.components.title

import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview

/**
 * Previews a composable on a small and a regular phone in the light theme.
 */
@Preview(name = "Small phone", device = Devices.NEXUS_5, showBackground = true)
@Preview(name = "Phone", device = Devices.PIXEL_7, showBackground = true)
annotation class GroupPhonesPreviewsLight
