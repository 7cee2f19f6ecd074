/*
 * Renders a center-aligned Material 3 top bar with a title and a back-arrow button on a black
 * container, using light colours for the title and the navigation icon. A tap on the button only
 * invokes onNavigateBack, so the caller decides what going back does.
 */
package com.tallevel.noticiasplay.core.presentation.components

import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.tallevel.noticiasplay.R

@Composable
fun CoreTopBar(
    title: String,
    onNavigateBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    val topBarColors = TopAppBarDefaults.topAppBarColors(
        containerColor = colorResource(R.color.black),
        navigationIconContentColor = colorResource(R.color.txt_primary_light),
        titleContentColor = colorResource(R.color.txt_primary_light)
    )

    // The explicit fontSize and fontWeight on the title Text override those in titleMedium, so
    // only the style's other attributes come from the theme.
    CenterAlignedTopAppBar(
        title = {
            Text(
                text = title,
                fontSize = 20.sp,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium
            )
        },
        modifier = modifier,
        navigationIcon = {
            IconButton(onClick = onNavigateBack) {
                // The back icon has no content description, so it gives screen readers no label of
                // its own.
                Icon(painter = painterResource(R.drawable.ic_back), contentDescription = null)
            }
        },
        colors = topBarColors
    )
}
