/*
 * Renders one hub item as a card: a remote image fills a rounded, clickable box, and a column
 * aligned to the bottom draws a row of small chips, an HTML title and a summary over it. Later
 * children of the inner Box draw over earlier ones, so the order from bottom to top is the image,
 * the animated layer, the free-access badge, the text column and then a content-type icon. One
 * piece of local state, the image error flag, is set by the image loader and read back by both the
 * text gradient and the video icon rule. Video items swap the time, comment and divider chips for
 * a single white chip and never show the free-access badge.
 */
package com.tallevel.content.portadas.main.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallevel.content.core.CoreGalleryIcon
import com.tallevel.content.core.CoreVideoIcon
import com.tallevel.content.core.CoreWebIcon
import com.tallevel.content.domain.models.ContentType
import com.tallevel.content.image_transformer.AsyncImageWithImageTransformer
import com.tallevel.content.utils.conditional
import com.tallevel.content.utils.scaleFont
import com.tallevel.content.utils.titleShadow
import com.tallevel.ui.R

/**
 * Elemento de Hub en forma de main.
 *
 * @param imageUrl URL de imagen a pintar como fondo.
 * @param placeholderUrl URL de imagen de placeholder para cargar previa a la imagen principal.
 * @param title Título de hub.
 * @param summary Resumen de hub.
 * @param category Nombre de categoria de hub.
 * @param timeOfPublication Fecha de hub.
 * @param comments Total de comentarios de hub.
 * @param contentType Tipo de contenido de hub.
 * @param videoEnabled Para determinar si video es habilitado o inhabilitado.
 * @param isFeatured Para determinar si es un elemento destacado.
 * @param showDivider Para determinar si se mostrara divider en pleca de categoria.
 * @param isFreeAccess Para determinar si el elemento es de acceso libre.
 * @param categoryColor Color a utilizar para fondos de categoria.
 * @param accentColor Color a utilizar para elementos visibles encima de color de categoria.
 * @param isVisible Para determinar si se muestra la capa animada sobre la imagen.
 * @param onClick Callback con accion click.
 * @param modifier Modificador de jetpack compose.
 */
@Composable
fun HubMainElement(
    imageUrl: String,
    placeholderUrl: String?,
    title: String,
    summary: String,
    category: String,
    timeOfPublication: String,
    comments: Int,
    contentType: ContentType,
    videoEnabled: Boolean,
    isFeatured: Boolean,
    showDivider: Boolean,
    isFreeAccess: Boolean,
    categoryColor: Int,
    accentColor: Int,
    isVisible: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The font scale is read from the current configuration on each composition, so a change in
    // the system font size reaches the summary's line height on the next recomposition.
    val fontScale = LocalConfiguration.current.fontScale
    // Only the image's onError sets this. Because remember is keyed on imageUrl, it resets to
    // false whenever imageUrl changes.
    var hasImageError by remember(imageUrl) { mutableStateOf(false) }

    // The caller's modifier applies only to this outer box, so the caller's constraints decide the
    // card's size and the inner box fills whatever it is given.
    Box(modifier = modifier.fillMaxSize()) {
        // Modifier order matters here. The 2dp padding comes first, so that margin is neither
        // drawn nor clickable. The clip comes before the background and clickable, so both the
        // gradient and the bounded ripple stay inside the 10dp rounded corners. The gradient is
        // symmetric: grey (48,51,57) at the very top and bottom edges, near-black (16,18,22) at 5%
        // and 95%, and pure black at the middle.
        Box(
            modifier = Modifier
                .padding(2.dp)
                .clip(RoundedCornerShape(10.dp))
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        0.0f to Color(48, 51, 57),
                        0.05f to Color(16, 18, 22),
                        0.5f to Color.Black,
                        0.95f to Color(16, 18, 22),
                        1.0f to Color(48, 51, 57)
                    )
                )
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(
                        bounded = true,
                        color = colorResource(id = R.color.colorPrimary)
                    ),
                    onClick = onClick,
                ),
            contentAlignment = Alignment.BottomStart
        ) {

            // This is the first child, so it is the bottom layer and everything after it draws on
            // top. The same dummy drawable is given as both placeholder and fallback. The onError
            // callback is the only writer of hasImageError, and that flag then controls the text
            // gradient and the video icon below.
            AsyncImageWithImageTransformer(
                urlServidor = imageUrl,
                width = placeholderUrl,
                key = null,
                onError = { hasImageError = true }, // Usando AsyncImageWithImageTransformer
                fallback = painterResource(R.drawable.dummy),
                placeholder = painterResource(R.drawable.dummy),
                modifier = Modifier
                    .fillMaxSize(),
                scale = ContentScale.Crop
            )

            // When isVisible changes, this full-size layer enters or leaves with
            // AnimatedVisibility's default transitions. It sits above the image and below the
            // badge and text.
            AnimatedVisibility(visible = isVisible) {
                Box(
                    modifier = Modifier
                        .background(Color.Transparent)
                        .fillMaxSize()
                )
            }

            // The badge needs both free access and a non-video type. For example, the preview
            // passes isFreeAccess = true with VIDEO, so no badge appears there.
            if (isFreeAccess && contentType != ContentType.VIDEO) {
                Image(
                    imageVector = ImageVector.vectorResource(id = R.drawable.libre_acceso),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .graphicsLayer {
                            // Pinning the transform origin to the top-left corner keeps the
                            // shrunken badge anchored at TopStart instead of shrinking toward its
                            // centre.
                            transformOrigin = TransformOrigin(0f, 0f)
                            // graphicsLayer scaling changes only drawing, not layout: a badge
                            // drawable 100dp wide draws 70dp wide but still occupies 100dp.
                            scaleX = 0.7f
                            scaleY = 0.7f
                        }
                )
            }

            // The column fills the width but wraps its height, and the Box's BottomStart alignment
            // places it at the bottom. The dark gradient therefore covers only the text area, and
            // because padding follows the background, the gradient also spans the 12dp padding.
            Column(modifier = Modifier
                .fillMaxWidth()
                .conditional(!hasImageError) {
                    // This transparent-to-black gradient is handed to conditional together with
                    // !hasImageError, so an image load failure feeds into whether it is drawn
                    // behind the text.
                    background(
                        Brush.verticalGradient(
                            colors = listOf(Color.Transparent, Color.Black)
                        )
                    )
                }
                .padding(12.dp)
            ) {

                // The row is a fixed 20dp tall, and every chip inside uses fillMaxHeight, so all
                // chips share that height whatever their text or icon size.
                Row(
                    modifier = Modifier.height(20.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // An empty category produces no chip at all, so the time chip, if present,
                    // becomes the first in the row.
                    if (category.isNotEmpty()) {
                        Box(
                            modifier = Modifier
                                .background(color = Color(categoryColor))
                                .fillMaxHeight(),
                            contentAlignment = Alignment.Center
                        ) {
                            // The text is drawn in accentColor on a categoryColor background, so
                            // the caller must pick the two as a readable pair. Both are ARGB ints
                            // passed to Color(Int).
                            Text(
                                modifier = Modifier
                                    .padding(horizontal = 3.dp),
                                text = category,
                                color = Color(accentColor),
                                fontWeight = FontWeight.Medium,
                                style = MaterialTheme.typography.labelMedium
                            )
                        }
                    }

                    // Only non-video items show the time, comments and divider chips. Video items
                    // take the else branch and show one white chip instead.
                    if (contentType != ContentType.VIDEO) {
                        if (timeOfPublication.isNotEmpty()) {
                            Box(
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .background(color = colorResource(id = R.color.black)),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    modifier = Modifier
                                        .padding(horizontal = 3.dp),
                                    text = timeOfPublication,
                                    color = colorResource(id = R.color.txt_primary_light),
                                    fontWeight = FontWeight.Normal,
                                    style = MaterialTheme.typography.labelMedium
                                )
                            }
                        }

                        // A count of zero or less hides the chip. A count of 10 shows the comment
                        // icon followed by the text "10".
                        if (comments > 0) {
                            Row(
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .background(color = Color.LightGray.copy(alpha = 0.7f))
                                    .padding(horizontal = 3.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {

                                Icon(
                                    painter = painterResource(id = R.drawable.ic_pleca_comentarios),
                                    contentDescription = null
                                )
                                // This 2dp gap separates the comment icon from the count inside
                                // the translucent light-grey chip.
                                Spacer(modifier = Modifier.width(2.dp))
                                Text(
                                    text = comments.toString(),
                                    color = colorResource(id = R.color.txt_primary_dark),
                                    fontWeight = FontWeight.Normal,
                                    style = MaterialTheme.typography.labelMedium
                                )
                            }
                        }

                        // When showDivider is true, this adds a chip in the category colour
                        // holding the ic_video icon tinted with accentColor, with 1dp padding on
                        // each side.
                        if (showDivider) {
                            Box(
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .background(color = Color(categoryColor))
                                    .padding(horizontal = 1.dp),
                                contentAlignment = Alignment.TopStart
                            ) {
                                Icon(
                                    imageVector = ImageVector.vectorResource(id = R.drawable.ic_video),
                                    contentDescription = null,
                                    tint = Color(accentColor)
                                )
                            }
                        }
                    } else {
                        // This is the video-only chip: ic_add in black on a white background, with
                        // the same 1dp side padding as the divider chip.
                        Box(
                            modifier = Modifier
                                .fillMaxHeight()
                                .background(color = colorResource(id = R.color.white))
                                .padding(horizontal = 1.dp)
                        ) {
                            Icon(
                                imageVector = ImageVector.vectorResource(R.drawable.ic_add),
                                tint = colorResource(id = R.color.black),
                                contentDescription = null
                            )
                        }
                    }
                }

                // This 12dp gap separates the chip row from the title.
                Spacer(modifier = Modifier.height(12.dp))

                // The title is parsed as HTML, so tags and entities in it render as styled text
                // rather than literal markup. It is then cut to two lines with an ellipsis.
                Text(
                    text = AnnotatedString.fromHtml(title),
                    color = colorResource(id = R.color.txt_primary_light),
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.headlineSmall.titleShadow()
                )

                Spacer(modifier = Modifier.height(6.dp))

                // The fixed 18.sp line height is passed through scaleFont with the fontScale read
                // at the top. The summary is cut to three lines with an ellipsis.
                Text(
                    text = summary,
                    color = colorResource(id = R.color.txt_secondary_light),
                    fontWeight = FontWeight.Normal,
                    lineHeight = 18.sp.scaleFont(fontScale),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 3,
                    style = MaterialTheme.typography.bodyLarge.titleShadow()
                )

            }

            // This is the last child of the inner Box, so the content-type icon draws above the
            // image, badge and text.
            when (contentType) {
                ContentType.VIDEO -> {
                    // The video icon shows unless the image failed and video is enabled. With no
                    // error it always shows, and with an error it shows only when videoEnabled is
                    // false.
                    if (!hasImageError || !videoEnabled) CoreVideoIcon(Modifier.align(Alignment.Center))
                }

                // The gallery and web icons get no modifier from here, unlike the video icon,
                // which is explicitly centred.
                ContentType.GALLERY -> CoreGalleryIcon()
                ContentType.WEB_CONTENT -> CoreWebIcon()
                else -> {}
            }
        }

    }

}


/**
 * The preview renders a video item with videoEnabled = false, so the video icon appears whatever
 * happens to the image. A categoryColor and accentColor of 0 are fully transparent ARGB values.
 */
@Preview("HubMainElement")
@Composable
private fun HubMainElementPreview() {
    HubMainElement(
        imageUrl = "",
        placeholderUrl = "1",
        title = "Lorem ipsum dolor sit amet",
        summary = "Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua",
        category = "LOREM",
        timeOfPublication = "05:00",
        comments = 10,
        contentType = ContentType.VIDEO,
        videoEnabled = false,
        isFeatured = false,
        showDivider = false,
        isFreeAccess = true,
        categoryColor = 0,
        accentColor = 0,
        isVisible = false,
        onClick = {}
    )
}
