/*
 * Builds the app's Material 3 theme from one dark flag. That flag picks both a color scheme built
 * from app color resources and a matching detail palette. The palette and the flag are exposed to
 * descendants through composition locals around MaterialTheme. Any color not set in a scheme keeps
 * the default from darkColorScheme or lightColorScheme.
 */
package com.tallevel.noticiasplay.common

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import com.tallevel.content.detail.LocalDarkMode
import com.tallevel.content.detail.LocalDetailColors
import com.tallevel.content.detail.detailColorsPaletteDark
import com.tallevel.content.detail.detailColorsPaletteLight
import com.tallevel.noticiasplay.R

@Composable
fun nightColorScheme(): ColorScheme {
    val primary = colorResource(R.color.colorPrimaryDark)

    return darkColorScheme(
        primary = primary,
        onPrimary = Color.White,
        primaryContainer = colorResource(R.color.colorPrimaryDark),
        onBackground = colorResource(R.color.white),
    )
}

@Composable
fun dayColorScheme(): ColorScheme {
    // Only the light scheme sets surface, so in dark mode surface stays at the library default.
    val detailBkg = colorResource(R.color.detail_bkg)
    val primary = colorResource(R.color.colorPrimary)

    return lightColorScheme(
        primary = primary,
        onPrimary = Color.White,
        primaryContainer = colorResource(R.color.colorPrimary),
        onBackground = colorResource(R.color.black),
        surface = detailBkg
    )
}

@Composable
fun NoticiasTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // darkTheme defaults to the system setting, so callers pass it only to force a mode.
    val colorScheme = if (darkTheme) nightColorScheme() else dayColorScheme()
    val palette =  if (darkTheme) detailColorsPaletteDark(LocalContext.current) else detailColorsPaletteLight(LocalContext.current)
    // The same darkTheme value drives the palette, LocalDarkMode and the color scheme, so detail
    // screens and Material components stay in one mode.
    CompositionLocalProvider(
        LocalDetailColors provides palette,
        LocalDarkMode provides darkTheme,
    ){
        MaterialTheme(
            colorScheme = colorScheme,
            content = { content() },
        )
    }
}
