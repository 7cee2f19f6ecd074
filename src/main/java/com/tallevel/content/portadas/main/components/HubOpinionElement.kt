/*
 * Draws an opinion card in which a full-size background image, loaded through Coil with
 * BlurTransformation, sits under a translucent black layer, and the author's avatar, name, date,
 * title and summary are stacked on top. A tap on the card calls onClick, and taps on the avatar
 * view or the author name call onClickAvatar. The avatar is a classic Android view hosted through
 * AndroidView. Its tag keeps the URL of its last request, so the update block queues a new Coil
 * load only when imageUrl changes. The caller controls the size through modifier, which the outer
 * Box fills.
 */
package com.tallevel.content.portadas.main.components

import android.view.ViewGroup
import android.widget.ImageView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import coil.Coil
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.tallevel.grdroid.utilerias.BlurTransformation
import com.tallevel.grdroid.views.CircleAvatar
import com.tallevel.ui.R

@Composable
fun HubOpinionElement(
    imageUrl: String,
    author: String,
    dateOfPublication: String,
    title: String,
    summary: String,
    onClick: () -> Unit,
    onClickAvatar: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The same context builds the background request, the BlurTransformation and, through the
    // factory's own parameter, the avatar view.
    val context = LocalContext.current

    // The background and the avatar both load from imageUrl, so the card's backdrop is the
    // transformed version of the author's picture.
    val imageRequest = ImageRequest.Builder(context)
        .data(imageUrl)
        .transformations(BlurTransformation(context))
        .build()
    // The caller's modifier comes before fillMaxSize, so any size constraints it sets limit how
    // far the card expands.
    Box(
        modifier = modifier
            .fillMaxSize()
    ) {
        // The source is remembered so that press state persists across recompositions, and the
        // ripple reads it while a press is in progress.
        val interactionSource = remember { MutableInteractionSource() }
        // Modifier order matters here. Padding before clip leaves a 2dp margin outside the rounded
        // corners, and clip before clickable keeps the ripple inside the rounded shape.
        Box(
            modifier = Modifier
                .padding(2.dp)
                .clip(RoundedCornerShape(10.dp))
                .fillMaxSize()
                .clickable(
                    interactionSource = interactionSource,
                    indication = ripple(color = colorResource(R.color.colorPrimary)),
                    onClick = { onClick() }
                ),
            contentAlignment = Alignment.CenterStart
        ) {
            // The same drawable serves as both the loading placeholder and the error image, so a
            // failed load looks the same as one still in progress.
            AsyncImage(
                model = imageRequest,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize(),
                placeholder = painterResource(R.drawable.dummy),
                error = painterResource(R.drawable.dummy),
                contentScale = ContentScale.Crop
            )

            // Darkens the blurred background so the text stays readable
            Box(
                Modifier
                    .background(colorResource(R.color.black).copy(alpha = 0.6f))
                    .fillMaxSize()
            )

            // The header row, spacer, title and summary are laid out in that order from top to
            // bottom.
            Column(
                Modifier.padding(12.dp)
            ) {
                // The -8dp offset moves the avatar row into the column's 12dp padding, so the
                // avatar starts 4dp from the clipped card edge instead of 12dp.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.offset(x = (-8).dp)
                ) {
                    // The factory runs once for each view. The update block reloads the avatar
                    // when imageUrl changes and refreshes the onClickAvatar listener.
                    AndroidView(
                        factory = { context ->
                            CircleAvatar(context).apply {
                                // MATCH_PARENT lets the view fill the 70dp square that the
                                // AndroidView modifier gives it.
                                layoutParams = ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT
                                )

                                status = CircleAvatar.Status.LOADING
                                // The tag records which URL this view has requested. When update
                                // runs later with the same imageUrl, the comparison matches and no
                                // second load is queued.
                                tag = imageUrl
                                // Assigning this to an ImageView-typed value compiles because
                                // CircleAvatar is an ImageView, which is what Coil's target
                                // overload takes.
                                val imageView: ImageView = this
                                val imageLoader = Coil.imageLoader(imageView.context)
                                val request = ImageRequest.Builder(imageView.context)
                                    .data(imageUrl)
                                    .target(imageView)
                                    .build()

                                // enqueue returns immediately, and Coil writes the result into the
                                // view once the load finishes.
                                imageLoader.enqueue(request)
                                // This listener is only the first one; update replaces it on every
                                // pass so that the newest onClickAvatar lambda is the one invoked.
                                setOnClickListener { onClickAvatar() }
                            }
                        },
                        update = { avatar ->
                            avatar.setOnClickListener { onClickAvatar() }
                            if (avatar.tag != imageUrl) {
                                avatar.tag = imageUrl
                                avatar.status = CircleAvatar.Status.LOADING
                                Coil.imageLoader(avatar.context).enqueue(
                                    ImageRequest.Builder(avatar.context)
                                        .data(imageUrl)
                                        .target(avatar)
                                        .build()
                                )
                            }
                        },
                        modifier = Modifier.size(70.dp)
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    Column {
                        // With indication set to null, tapping the author name calls onClickAvatar
                        // without any ripple or visual feedback.
                        val avatarAuthorInteraction = remember { MutableInteractionSource() }
                        Text(
                            text = author,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            fontWeight = FontWeight.SemiBold,
                            color = colorResource(R.color.accent_opinion),
                            style = MaterialTheme.typography.titleMedium,
                            modifier = Modifier.clickable(
                                interactionSource = avatarAuthorInteraction,
                                indication = null,
                                onClick = { onClickAvatar() }
                            )
                        )
                        // The date string is shown exactly as passed, with no parsing or
                        // formatting.
                        Text(
                            text = dateOfPublication,
                            fontWeight = FontWeight.Normal,
                            color = colorResource(R.color.txt_secondary_light),
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }

                Spacer(modifier = Modifier.height(12.dp))
                // fromHtml turns markup in the title into styled text instead of showing the raw
                // tags, and the result is cut to two lines with an ellipsis.
                Text(
                    text = AnnotatedString.fromHtml(title),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    fontWeight = FontWeight.SemiBold,
                    color = colorResource(R.color.txt_primary_light),
                    style = MaterialTheme.typography.titleMedium
                )
                // The summary is plain text capped at three lines, which leaves it more room than
                // the title.
                Text(
                    text = summary,
                    fontWeight = FontWeight.Normal,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 3,
                    color = colorResource(R.color.txt_secondary_light),
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}

/**
 * Preview with sample strings and empty callbacks. imageUrl is not a loadable address, so both
 * image areas fall back to their error images.
 */
@Composable
@Preview(showBackground = true)
private fun HubOpinionElementPreview() {
    HubOpinionElement(
        imageUrl = "TODO()",
        author = "Juan Pérez Gómez",
        dateOfPublication = "(19-May-2025)",
        title = "Entre la Fiscalía y la movilización",
        summary = "La democracia dependerá de la resiliencia institucional y la innovación social",
        onClick = {},
        onClickAvatar = {},
    )
}
