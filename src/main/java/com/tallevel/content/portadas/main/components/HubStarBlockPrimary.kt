/*
 * Renders a clickable story card in one of two layouts, picked by whether itemsSize is exactly 1.
 * The single-item layout stacks a full-width image pager, a row with the category and date, and a
 * title that auto-sizes to fit two lines. Every other itemsSize uses a weighted column: an image
 * pager drawn by HubStarBlockPrimaryContent sits above a text column with the category, date,
 * title and an optional subtitle. The pager's image list falls back to the lone imageUrl, so it
 * never gets an empty list. A nullable Int color replaces its resource default only when it is
 * non-null.
 */
package com.tallevel.content.portadas.main.components

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallevel.content.core.CoreGalleryIcon
import com.tallevel.content.core.CoreVideoIcon
import com.tallevel.content.domain.models.ContentType
import com.tallevel.content.image_transformer.AsyncMiniAtura
import com.tallevel.content.image_transformer.LocalImageTransformerUrlBuilder
import com.tallevel.content.portadas.main.components.common.StarBlockDateLabel
import com.tallevel.content.portadas.main.components.common.StarBlockImagePager
import com.tallevel.content.utils.scalableClickable
import com.tallevel.content.utils.scaleFont
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.ui.R

/**
 * Reads density and fontScale once at the top so that both branches share them. The branches never
 * mix: each call composes exactly one layout.
 */
@Composable
fun HubStarBlockPrimary(
    itemsSize: Int,
    columns: Int,
    isMain: Boolean,
    contentType: ContentType,
    disableAccesoryMultimedia: Boolean,
    ratio: String?,
    imageUrl: String,
    imagenesUrlList: List<String>,
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    category: String,
    timeOfPublication: String,
    categoryColor: Int?,
    dateColor: Int?,
    backgroundColor: Int?,
    subtitleColor: Int?,
    titleColor: Int?,
    onClick: () -> Unit,
) {
    // Converts sp line heights into dp minimum heights for the title boxes in both branches.
    val density = LocalDensity.current
    // Passed to scaleFont in the multi-item branch only; the single-item branch relies on
    // TextAutoSize instead.
    val fontScale = LocalConfiguration.current.fontScale
    // With an empty imagenesUrlList and imageUrl "a.jpg", the pager gets ["a.jpg"]. A non-empty
    // list is used as is, and imageUrl is then ignored.
    val imgList = imagenesUrlList.ifEmpty { listOf(imageUrl) }

    // Only an itemsSize of exactly 1 takes this branch; 0, 2 and larger counts all fall through to
    // the weighted layout.
    if (itemsSize == 1) {
        Column(
            modifier = modifier
                .fillMaxWidth()
                .scalableClickable(
                    onClick = { onClick() },
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The clip comes after the padding, so when isMain the rounded corners sit inside the
            // 24dp inset rather than at the screen edge.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .then(if (isMain) Modifier.padding(horizontal = 24.dp) else Modifier)
                    .clip(RoundedCornerShape(8.dp)),
                contentAlignment = Alignment.Center,
            ) {
                // The pager calls this lambda for each page index, and every lookup below indexes
                // imgList with that page.
                StarBlockImagePager(
                    imageList = imgList,
                ) { page ->
                    val dimensions = if (isMain) {
                        // The size requested from the transformer matches the aspect ratio set
                        // below: 1280x720 is 16:9 (1.7777778), and 1280x800 is 1.6.
                        Pair(1280, 720)
                    } else {
                        Pair(1280, 800)
                    }

                    val pageUrl = imgList[page]

                    // Read from the full page URL before the query is stripped, then handed to
                    // AsyncMiniAtura as its url argument.
                    val labelText = Utilities.getQueryString(pageUrl, "mp4")

                    // Each page composition keeps its own flag. It starts false and flips to true
                    // in AsyncMiniAtura's onSuccess, which can change whether the video icon
                    // shows.
                    val videoLoaded = remember { mutableStateOf(false) }

                    val width = dimensions.first
                    val height = dimensions.second

                    // For "x.jpg?scale=fit&mp4=v" this gives "x.jpg". The query values are still
                    // read from the full pageUrl and imgList[page].
                    val urlImage = pageUrl.substringBefore("?")

                    // A ratio of "2" loads the bare URL unchanged. A ratio of "3" builds a
                    // transformed URL with true as the last argument. Any other value, null
                    // included, builds one with false.
                    val imgUrl = if (ratio == "2") {
                        urlImage
                    } else {
                        LocalImageTransformerUrlBuilder.current.build(
                            urlImage, width, height, ratio == "3"
                        )
                    }

                    // The "scale" query parameter decides the content scale; webp images fit otherwise
                    val scale = runCatching {
                        // If parsing throws, runCatching sends the result to the Crop fallback
                        // below. Example: "x.jpg?webp=1" has no scale, so it fits, while
                        // "x.jpg?scale=crop&webp=1" crops.
                        Uri.parse(imgList[page]).getQueryParameter("scale").let {
                            when (it) {
                                "crop" -> ContentScale.Crop
                                "fit" -> ContentScale.Fit
                                else -> {
                                    if (imgList[page].contains("webp=")) {
                                        ContentScale.Fit
                                    } else {
                                        ContentScale.Crop
                                    }
                                }
                            }
                        }
                    }.getOrElse {
                        ContentScale.Crop
                    }
                    // The aspect ratio fixes the image height from the width, so the pager's
                    // height follows the card width.
                    AsyncMiniAtura(
                        modifier = Modifier
                            .fillMaxWidth()
                            .then(
                                if (isMain) {
                                    Modifier.aspectRatio(1.7777778f)
                                } else {
                                    Modifier.aspectRatio(1.6f)
                                }
                            ),
                        model = imgUrl,
                        url = labelText,
                        contentDescription = null,
                        onSuccess = {
                            videoLoaded.value = true
                        },
                        placeholder = painterResource(R.drawable.dummy),
                        error = painterResource(R.drawable.dummy),
                        contentScale = scale,
                    )

                    // Shows while the image is still loading. After a successful load it hides
                    // only if disableAccesoryMultimedia is true; when that flag is false, the icon
                    // stays.
                    if (contentType == ContentType.VIDEO && (!videoLoaded.value || !disableAccesoryMultimedia)) {
                        CoreVideoIcon()
                    }

                    // Unlike the video icon, the gallery icon ignores the load state and always
                    // shows for GALLERY content.
                    if (contentType == ContentType.GALLERY) {
                        CoreGalleryIcon()
                    }
                }
            }

            Spacer(Modifier.height(4.dp))

            Row(
                modifier = Modifier.then(if (isMain) Modifier.padding(horizontal = 24.dp) else Modifier),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                val catColor = if(categoryColor != null) Color(categoryColor) else colorResource(R.color.starblock_content)

                // weight(1f, false) lets the category shrink so the date label keeps its wrapped
                // width. Autosize steps down from titleSmall's size to 10sp, and only ellipsizes
                // past two lines once it reaches 10sp.
                BasicText(
                    modifier = Modifier.weight(1f, false),
                    text = category.uppercase(),
                    style = MaterialTheme.typography.titleSmall.copy(
                        color = catColor,
                        fontWeight = FontWeight.Medium
                    ),
                    autoSize = TextAutoSize.StepBased(
                        maxFontSize = MaterialTheme.typography.titleSmall.fontSize,
                        minFontSize = 10.sp
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )

                Spacer(Modifier.width(12.dp))

                StarBlockDateLabel(
                    modifier = Modifier.wrapContentWidth(),
                    text = timeOfPublication,
                    textColor = dateColor,
                    backgroundColor = backgroundColor
                )
            }

            // Reserves two titleMedium line heights, so a one-line title still takes the same
            // height and cards line up.
            val titleHeight = with(density) {
                MaterialTheme.typography.titleMedium.lineHeight.times(2).toDp()
            }

            Box(
                modifier = Modifier
                    .then(if (isMain) Modifier.padding(horizontal = 24.dp) else Modifier)
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = titleHeight),
                contentAlignment = Alignment.Center,
            ) {
                val txtColor = if(titleColor != null) Color(titleColor) else colorResource(R.color.txt_primary_light)

                // The style has no fixed size. The text starts at 16sp and steps down toward 10sp
                // until it fits two lines.
                BasicText(
                    modifier = Modifier.fillMaxWidth(),
                    text = title,
                    style = TextStyle(
                        color = txtColor,
                        fontWeight = FontWeight.Medium
                    ),
                    autoSize = TextAutoSize.StepBased(
                        maxFontSize = 16.sp,
                        minFontSize = 10.sp,
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }
        }
    } else {
        // Unlike the single-item branch, this one pads by 8dp on every card whether or not isMain
        // is set, and spaces children 4dp apart.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp)
                .scalableClickable(
                    onClick = { onClick() }
                ),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The branches are checked in order and the first match wins. When isMain, the image
            // weight is set against the text column's 60, so with more than two items and columns 3
            // the image gets 100/160 of the shared height. fill = false lets the image stay
            // smaller than its share in the remaining cases.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape((8f).dp))
                    .then(
                        if (isMain && itemsSize > 2 && columns == 3) {
                            Modifier.weight(100f)
                        } else if ((columns == 3 || columns == 4) && itemsSize > 2) {
                            // When isMain is false, the text column below has no weight and is
                            // measured first. This weighted image then takes all the remaining
                            // height, whatever number is given here.
                            Modifier.weight(90f)
                        } else if (isMain && itemsSize > 2) {
                            Modifier.weight(90f)
                        } else if (isMain) {
                            // With fill = false, the image may measure smaller than its weighted
                            // share, and the leftover height stays empty rather than stretching
                            // it.
                            Modifier.weight(80f, fill = false)
                        } else {
                            Modifier.weight(70f, fill = false)
                        }
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // These defaults, black text on LightGray, are passed only to this pager; the
                // single-item pager gets the pager's own defaults.
                val labelTextColor = if(dateColor != null) Color(dateColor) else colorResource(R.color.black)
                val labelBgColor = if(backgroundColor != null) Color(backgroundColor) else Color.LightGray

                StarBlockImagePager(
                    imageList = imgList,
                    contentColor = labelTextColor,
                    backgroundColor = labelBgColor,
                ) { page ->
                    HubStarBlockPrimaryContent(
                        isMain = isMain,
                        columns = columns,
                        size = itemsSize,
                        imagesList = imgList,
                        contentType = contentType,
                        disableAccesoryMultimedia = disableAccesoryMultimedia,
                        thisBox = this,
                    )(page)
                }
            }

            // Sets 60 against the image weights above, for example 90/150 of the weighted height
            // when the image weight is 90. Without isMain, the text column simply wraps its
            // content.
            val weight = if (isMain) {
                Modifier.weight(60f)
            } else {
                Modifier
            }

            Column(
                modifier = weight,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Uses the same fallback color resource as the single-item branch, so both
                    // layouts show the same default category color.
                    val catColor = if(categoryColor != null) Color(categoryColor) else colorResource(R.color.starblock_content)
                    Text(
                        text = category.uppercase(),
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.Medium,
                        color = catColor,
                        fontSize = scaleFont(14.sp, fontScale, 1f),
                    )

                    Spacer(Modifier.width(16.dp))

                    StarBlockDateLabel(
                        text = timeOfPublication,
                        textColor = dateColor,
                        backgroundColor = backgroundColor
                    )
                }

                // Serves as both the title's lineHeight and the basis of its minimum box height.
                // The font size itself is smaller: 24sp for main and 16sp otherwise, against line
                // heights of 28 and 18.
                val fontSize = scaleFont(if(isMain) 28.sp else 18.sp, fontScale, 1f)
                // Two line heights: for a non-main card, 18sp times 2 is 36sp, converted to dp
                // through the current density.
                val height = with(density) {
                    fontSize.times(2f).toDp()
                }

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .defaultMinSize(minHeight = height),
                    contentAlignment = Alignment.Center,
                ) {
                    val txtColor = if(titleColor != null) Color(titleColor) else colorResource(R.color.txt_primary_light)
                    // A main card allows four lines, yet its box reserves only two line heights;
                    // longer titles grow the box.
                    Text(
                        modifier = Modifier.fillMaxWidth(),
                        text = title,
                        fontWeight = FontWeight.Medium,
                        color = txtColor,
                        fontSize = scaleFont(if(isMain) 24.sp else 16.sp, fontScale, 1f),
                        lineHeight = fontSize,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = if(isMain) 4 else 2,
                    )
                }

                // An empty subtitle string still composes an empty Text; only null, or a card that
                // is not main, skips it.
                if (isMain && subtitle != null) {
                    // Falls back to R.color.txt_secondary_light, unlike the title's
                    // txt_primary_light.
                    val color = if(subtitleColor != null) Color(subtitleColor) else colorResource(R.color.txt_secondary_light)
                    // Both the size and the line height go through scaleFont with the same
                    // fontScale, so their proportion stays fixed as the system font scale changes.
                    Text(
                        text = subtitle,
                        style = MaterialTheme.typography.bodyLarge,
                        fontWeight = FontWeight(450),
                        color = color,
                        fontSize = scaleFont(15.sp, fontScale, 1f),
                        lineHeight = scaleFont(MaterialTheme.typography.bodyLarge.lineHeight, fontScale, 1f),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 4,
                    )
                }
            }
        }
    }
}

/**
 * All colors are null, so every resource or LightGray default shows. An empty imageUrl with an
 * empty list yields a one-page pager whose URL is empty.
 */
@Composable
private fun HubStarBlockPrimaryPreview() {
    // The positional arguments are itemsSize 3, columns 4 and isMain true, so the preview takes the
    // multi-item branch with image weight 90 against text weight 60.
    HubStarBlockPrimary(
        3, 4, true, ContentType.VIDEO, false,null, "", emptyList(),
        "Mock Article Title Mock Article Title Mock Article Title Mock Article Title",
        category = "Mock Category",
        timeOfPublication = "16:00",
        categoryColor = null,
        dateColor = null,
        backgroundColor = null,
        subtitleColor = null,
        titleColor = null,
        onClick = remember { {} }
    )
}
