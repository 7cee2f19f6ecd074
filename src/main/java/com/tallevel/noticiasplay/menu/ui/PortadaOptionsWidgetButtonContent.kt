/*
 * Fills a button row with a widget icon followed by a label offering to add a widget to the home
 * screen.
 */
package com.tallevel.noticiasplay.menu.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.tallevel.noticiasplay.R

/**
 * The RowScope receiver makes this callable only inside row content, such as a Button's content
 * lambda.
 */
@Composable
fun RowScope.PortadaOptionsWidgetButtonContent() {
    Icon(
        painter = painterResource(R.drawable.baseline_widgets_24),
        contentDescription = "Icono agregar widget"
    )
    Text("Agregar widget a pantalla principal")
}
