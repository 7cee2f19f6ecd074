/*
 * Draws a Material 3 switch in the app's resource colors, leaving the checked state with the
 * caller.
 */
package com.tallevel.noticiasplay.core.presentation.components

import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import com.tallevel.noticiasplay.R

@Composable
fun CoreSwitch(
    checked: Boolean,
    onToggle: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    // Only the disabled-checked colors are overridden for the disabled look, so a disabled
    // unchecked switch keeps the SwitchDefaults colors.
    val colors = SwitchDefaults.colors(
        checkedThumbColor = colorResource(R.color.white),
        checkedTrackColor = colorResource(R.color.colorPrimary),
        uncheckedThumbColor = colorResource(R.color.white),
        uncheckedTrackColor = colorResource(R.color.buttons),
        disabledCheckedThumbColor = colorResource(R.color.buttons),
        disabledCheckedTrackColor = colorResource(R.color.buttons).copy(alpha = 0.3f)
    )

    // Shows whatever `checked` is passed; a tap only calls onToggle with the new value, so the
    // switch stays put unless the caller updates that value.
    Switch(
        checked = checked,
        onCheckedChange = onToggle,
        modifier = modifier,
        enabled = enabled,
        colors = colors
    )
}
