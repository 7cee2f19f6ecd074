package com.tallevel.noticiasplay.contact.ui.screens

import android.content.res.Configuration
import androidx.compose.ui.tooling.preview.Preview

/**
 * Previews a screen twice: in the light theme and in the dark one.
 */
@Preview(name = "Light", showBackground = true)
@Preview(name = "Dark", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_YES)
annotation class CombinedPreviews
