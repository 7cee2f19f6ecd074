/*
 * Draws the comments panel header: a close button beside a title and a count line, all coloured
 * from the detail colour scheme in LocalDetailColors. It only passes onClose into the close
 * button, so whoever calls it decides what closing the panel means.
 */
package com.tallevel.noticiasplay.detail.presentation.comments.components

import com.tallevel.noticiasplay.detail.ui.CloseIcon
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.tallevel.content.detail.LocalDetailColors
import com.tallevel.noticiasplay.R

@Composable
fun CommentsHeader(
    count: Int,
    onClose: () -> Unit,
    onClickNewComment: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Background comes before padding in the chain, so the card colour also fills the 8dp padded
    // area, and fillMaxWidth stretches that colour across the row.
    Row(
        modifier = modifier
            .background(color = LocalDetailColors.current.detailBackgroundCard)
            .fillMaxWidth()
            .padding(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // contentColor tints the CloseIcon with the same primary text colour as the labels.
        IconButton(
            onClick = onClose,
            colors = IconButtonDefaults.iconButtonColors(contentColor = LocalDetailColors.current.detailTextPrimary)
        ) {
            CloseIcon()
        }

        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(id = R.string.comments),
                color = LocalDetailColors.current.detailTextPrimary,
                fontWeight = FontWeight.Normal,
                style = MaterialTheme.typography.titleLarge
            )
            // Reuses the title's string resource, lowercased with Kotlin's locale-independent
            // lowercase(). For example, count 9 gives "9 " followed by the lowercased title.
            Text(
                text = "$count ${stringResource(id = R.string.comments).lowercase()}",
                color = LocalDetailColors.current.detailTextPrimary,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.labelLarge
            )
        }
    }
}

/**
 * Renders the header with a count of 9 and callbacks that do nothing.
 */
@Composable
private fun CommentsHeaderPreview() {
    CommentsHeader(9, {}, {})
}
