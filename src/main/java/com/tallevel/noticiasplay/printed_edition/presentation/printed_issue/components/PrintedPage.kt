/*
 * Shows one page of a printed issue as a clickable, full-width image loaded through Coil. If that
 * load fails, it reloads once from a fallback URL. The same dummy drawable covers loading, error
 * and null states.
 */
package com.tallevel.noticiasplay.printed_edition.presentation.printed_issue.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import coil.compose.AsyncImage
import com.tallevel.noticiasplay.R

@Composable
fun PrintedPage(
    imageUrl: String?,
    fallbackUrl: String? = null,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Switches to the fallback URL once the first image fails to load
    val errorUrl = remember { mutableStateOf(imageUrl) }
    Box(
        modifier = modifier,
        contentAlignment = Alignment.BottomCenter
    ) {
        // If the fallback also fails, onError writes the same value again, so the model does not
        // change. A null fallbackUrl makes the model null, which shows the fallback painter.
        AsyncImage(
            model = errorUrl.value,
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onClick() },
            placeholder = painterResource(R.drawable.dummy),
            error = painterResource(R.drawable.dummy),
            fallback = painterResource(R.drawable.dummy),
            onError = { errorUrl.value = fallbackUrl },
            contentScale = ContentScale.Fit,
        )
    }
}

/**
 * Only imageUrl and onClick are passed, so fallbackUrl stays null.
 */
@Preview
@Composable
fun PrintedPagePreview() {
    PrintedPage(
        imageUrl = "",
        onClick = {}
    )
}
