package com.tallevel.noticiasplay.search.presentation.components.results

import androidx.compose.ui.tooling.preview.Preview

/**
 * Preview of a component on a phone-sized screen with the background drawn.
 */
@Preview(name = "Ultamovil", showBackground = true, device = "id:pixel_6")
annotation class PreviewUltamovil
