/*
 * Draws a circular, clickable icon in a row. It picks the image from ICON_IDS by buttonId and
 * passes that same id back through onShareClick, so one handler can serve several buttons.
 */
package com.tallevel.grshare.presentation.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.tallevel.grshare.presentation.ui.ICON_IDS

@Composable
fun RowScope.ShareButton(
    buttonId: Int,
    isEnabled: Boolean = true,
    description: String,
    onShareClick: (Int) -> Unit
) {
    // buttonId serves as the index into ICON_IDS, so it must name an entry there.
    val painter = painterResource(ICON_IDS[buttonId])
    Image(
        painter = painter,
        contentDescription = description,
        modifier = Modifier
            .padding(4.dp)
            .weight(1f, fill = false)
            .size(54.dp)
            .aspectRatio(1f, matchHeightConstraintsFirst = false)
            .clip(CircleShape)
            .clickable(
                enabled = isEnabled,
                role = Role.Button,
                onClick = remember(onShareClick, buttonId) {
                    { onShareClick(buttonId) }
                }
            ))
}
