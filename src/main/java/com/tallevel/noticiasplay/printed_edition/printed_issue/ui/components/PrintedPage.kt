/*
 * Renders one printed-issue page as an image loaded asynchronously by Coil, fitted to full width,
 * with a placeholder drawable shown until loading completes; tapping the image calls the caller's
 * onClick.
 */
package com.tallevel.noticiasplay.printed_edition.printed_issue.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import coil.compose.AsyncImage
import com.tallevel.noticiasplay.R

@Composable
fun PrintedPage(imageUrl: String?, modifier: Modifier = Modifier,onClick: () -> Unit) {
    // Bottom-center alignment pins the image to the bottom of the space the caller's modifier
    // gives the box.
    Box (modifier, contentAlignment = Alignment.BottomCenter){
        AsyncImage(
            model = imageUrl, contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onClick() },
            placeholder = painterResource(id = R.drawable.dummy),
            contentScale = ContentScale.Fit
        )
    }

}



@Preview
@Composable
fun PrintedPagePreview() {
    // The trailing lambda supplies a no-op onClick.
    PrintedPage("") {

    }
}
