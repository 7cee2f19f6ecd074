/*
 * Wraps a Material 3 outlined text field in one fixed look: white text on a transparent container,
 * a primary-colored indicator and a gray label, the same whether focused, unfocused or disabled.
 * The field keeps no state of its own, so the caller passes the current text and stores each edit
 * it receives through onChangeText.
 */
package com.tallevel.noticiasplay.ojo_ciudadano.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import com.tallevel.noticiasplay.R

/**
 * The caller's modifier comes first and fillMaxWidth is appended to it, and enabled has no
 * default, so each call site must choose it.
 */
@Composable
fun GossipTextField(
    label: String,
    text: String,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    enabled: Boolean,
    onChangeText:(String) -> Unit,
) {
    val textStyle = TextStyle(fontSize = 18.sp)
    // Every state gets the same colors, so disabling the field blocks input without changing its
    // look.
    val colors: TextFieldColors = TextFieldDefaults.colors(
        focusedTextColor = colorResource(R.color.white),
        unfocusedTextColor = colorResource(R.color.white),
        disabledTextColor = colorResource(R.color.white),
        focusedContainerColor = colorResource(R.color.transparent),
        unfocusedContainerColor = colorResource(R.color.transparent),
        disabledContainerColor = colorResource(R.color.transparent),
        focusedIndicatorColor = colorResource(R.color.colorPrimary),
        unfocusedIndicatorColor = colorResource(R.color.colorPrimary),
        disabledIndicatorColor = colorResource(R.color.colorPrimary),
        focusedLabelColor = Color.Gray,
        unfocusedLabelColor = Color.Gray,
        disabledLabelColor = Color.Gray
    )
    // readOnly stays false, so only enabled decides whether the user can type, and an edit appears
    // on screen only once the caller passes it back as text.
    OutlinedTextField(
        value = text,
        onValueChange = onChangeText,
        modifier = modifier.fillMaxWidth(),
        enabled = enabled,
        readOnly = false,
        textStyle = textStyle,
        label = {
            Text(
                text = label,
                fontSize = 16.sp,
                style = MaterialTheme.typography.labelMedium)
        },
        placeholder = { Text(text = placeholder)  },
        colors = colors
    )
}

@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
@Composable
fun GossipTextFieldPreview() {
    // Disabled, with fixed text and a no-op callback, so the preview shows a field that cannot
    // change.
    GossipTextField(label = "Para: ", placeholder = "", text = "contact@newsroom.example", enabled = false, onChangeText = {})
}
