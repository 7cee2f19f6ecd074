/*
 * Renders a dark rounded card with a read-only recipient field, a read-only subject field, an
 * editable comments field and a right-aligned send label. All three texts come in as parameters,
 * so the caller holds the comment text. The caller gets each edit through onChangeText and must
 * pass the new value back as comments for the field to change. Tapping the send label calls
 * onClickSend.
 */
package com.tallevel.noticiasplay.ojo_ciudadano.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallevel.noticiasplay.R

@Composable
fun GossipEmailBox(
    email: String,
    subject: String,
    comments: String,
    onChangeText: (String) -> Unit,
    onClickSend: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // The caller's modifier is applied before the clip and background, so any size or outer
    // padding it sets lies outside the rounded dark area.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(
                colorResource(R.color.bkg_card_dark)
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // fillMaxSize makes the column take the whole box, and the 16dp padding keeps the fields
        // inset from the rounded edges.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp)
        ) {
            // Edits here are discarded by the empty callback, so this field only shows email. The same holds for the subject field below.
            GossipTextField(
                label = stringResource(R.string.gossip_To),
                text = email,
                enabled = false,
                onChangeText = {}
            )
            Spacer(modifier = Modifier.height(24.dp))
            GossipTextField(
                label = stringResource(R.string.gossip_asunto),
                text = subject,
                enabled = false,
                onChangeText = {}
            )
            Spacer(modifier = Modifier.height(24.dp))
            // This is the only enabled field, and it forwards edits straight to the caller's
            // onChangeText.
            GossipTextField(
                label = stringResource(R.string.gossip_comentarios),
                text = comments,
                placeholder = "Escribe aquí tu comentario",
                enabled = true,
                onChangeText = onChangeText
            )
            Spacer(modifier = Modifier.height(24.dp))
            // The Row fills the width, so Arrangement.End pushes the send label to the right edge.
            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.End, modifier = Modifier.fillMaxWidth()) {
                // Plain text made clickable serves as the send button, with no button container or
                // ripple shape of its own.
                Text(
                    text = stringResource(R.string.text_send),
                    style = MaterialTheme.typography.labelLarge,
                    fontSize = 18.sp,
                    color = colorResource(R.color.colorPrimary),
                    modifier = Modifier.clickable(onClick = {
                        onClickSend("")
                    })
                )
            }
        }
    }
}
