/*
 * Draws a rounded dark card with a three-field message form and a send label. The comments field
 * is the only editable one, and it keeps no state of its own. Each keystroke goes to onChangeText,
 * and the text only shows once the caller passes the new value back in through comments. Tapping
 * send calls onClickSend with no arguments, so the caller reads the field values from its own
 * state.
 */
package com.tallevel.noticiasplay.ojo_ciudadano.presentation.gossip_email.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import com.tallevel.noticiasplay.core.presentation.components.CoreTextField

@Composable
fun GossipEmailBox(
    email: String,
    subject: String,
    comments: String,
    onChangeText: (String) -> Unit,
    onClickSend:() -> Unit,
    modifier: Modifier = Modifier
){
    // The caller's modifier comes before the clip and the background, so any padding the caller
    // sets sits outside the rounded card. The clip comes before the background so that the colour
    // fills the 12 dp rounded shape rather than a square.
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(color = colorResource(id = R.color.bkg_card_dark))
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier.padding(16.dp)
        ) {
            // Recipient and subject are read-only: their text changes are ignored
            CoreTextField(
                label = stringResource(R.string.gossip_To),
                text = email,
                enabled = false,
                singleLine = true,
                onChangeText = {}
            )
            Spacer(modifier = Modifier.height(24.dp))
            CoreTextField(
                label = stringResource(R.string.gossip_asunto),
                text = subject,
                enabled = false,
                singleLine = true,
                onChangeText = {}
            )
            Spacer(modifier = Modifier.height(24.dp))

            // The placeholder is a fixed literal, while the labels come from string resources.
            CoreTextField(
                label = stringResource(
                    R.string.gossip_comentarios
                ),
                text = comments,
                placeholder = "Escribe aquí tu comentario",
                enabled = true,
                singleLine = false,
                onChangeText = onChangeText
            )
            Spacer(modifier = Modifier.height(24.dp))
            // Arrangement.End only pushes the send label to the right edge because of
            // fillMaxWidth. Without it, the Row would shrink to its content and the Column would
            // centre it.
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.End,
                modifier = Modifier.fillMaxWidth()
            ) {
                // The send control is a plain clickable Text with no disabled state, so
                // onClickSend also fires when comments is empty.
                Text(
                    text = stringResource(R.string.text_send),
                    style = MaterialTheme.typography.labelLarge,
                    fontSize = 18.sp,
                    color = colorResource(id = R.color.colorPrimary),
                    modifier = Modifier.clickable {
                        onClickSend()
                    }
                )
            }

        }
    }
}
