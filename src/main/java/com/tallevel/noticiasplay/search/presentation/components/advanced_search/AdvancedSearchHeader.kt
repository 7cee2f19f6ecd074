/*
 * Draws a one-row header with a close button on the left, a centered title in the middle and a
 * right-hand slot. The three parts have equal weight, so each takes a third of the width. Tapping
 * the close button calls onCancel.
 */
package com.tallevel.noticiasplay.search.presentation.components.advanced_search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * Renders the header with sample labels, flag set to true and no-op callbacks for both actions.
 */
@Composable
private fun AdvancedSearchHeaderPreview(){
    AdvancedSearchHeader("Avanzada", "Aplicar", true, {}, {})
}

@Composable
fun AdvancedSearchHeader(
    title: String,
    textButtonRightLabel: String,
    flag: Boolean,
    onCancel: () -> Unit,
    onApply: () -> Unit,
    modifier: Modifier = Modifier
){
    // All three children use weight 1f, so they split the full width evenly and the title stays
    // centered whatever the sides contain.
    Row (
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ){
        // The left slot is weighted like the others, so its width does not depend on the icon's
        // size.
        Row(
            modifier = Modifier
                .padding(horizontal = 8.dp)
                .weight(1f),
            horizontalArrangement =  Arrangement.Start,
            verticalAlignment = Alignment.Top
        ){
            IconButton(onClick = onCancel, content = {
                Icon(imageVector = Icons.Rounded.Close, contentDescription = null)
            })
        }
        // The title fills the middle third, and TextAlign.Center centers the text inside that
        // slot.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleLarge
        )
        // The right slot mirrors the left one with End alignment. It draws nothing, so it only
        // reserves the space that balances the title.
        Row(
            modifier = Modifier
                .padding(horizontal = 8.dp)
                .weight(1f),
            horizontalArrangement =  Arrangement.End,
            verticalAlignment = Alignment.Top
        ){

        }
    }
}
