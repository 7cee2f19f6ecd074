/*
 * Draws the top overlay of a video player: a horizontally scrollable row of share buttons with an
 * optional close button, and under it an animated row with a back arrow and the video title. Each
 * share button reports a PlayerTopBarShareAction through onShare. The caller passes the action in
 * progress back as sharingOn, which swaps that button's icon for a spinner. The colour helpers
 * above the bar supply each button's filled colours, while visibility, title, compact mode and all
 * callbacks come from the caller.
 */
package com.tallevel.grdroid.video_player.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonColors
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.tallevel.grdroid.R

@Composable
fun colorsNewsletterButton(): IconButtonColors {
    return IconButtonDefaults.filledIconButtonColors(
        containerColor = colorResource(id = R.color.newsletter_btn),
        contentColor = Color.White
    )
}

/**
 * Follows the same pattern as the other helpers: a per-network colour resource for the container
 * and white for the icon.
 */
@Composable
fun colorsFacebook(): IconButtonColors {
    return IconButtonDefaults.filledIconButtonColors(
        containerColor = colorResource(id = R.color.shareFacebook),
        contentColor = Color.White
    )
}

@Composable
fun colorsX(): IconButtonColors {
    return IconButtonDefaults.filledIconButtonColors(
        containerColor = colorResource(id = R.color.shareX),
        contentColor = Color.White
    )
}

@Composable
fun colorsEmail(): IconButtonColors {
    return IconButtonDefaults.filledIconButtonColors(
        containerColor = colorResource(id = R.color.shareMail),
        contentColor = Color.White
    )
}

@Composable
fun colorsWhatsApp(): IconButtonColors {
    return IconButtonDefaults.filledIconButtonColors(
        containerColor = colorResource(id = R.color.shareWhatsapp),
        contentColor = Color.White
    )
}

/**
 * Unlike the other helpers, this one uses no colour resource. It inverts the scheme to a white
 * container with a black icon for the generic share button.
 */
@Composable
fun colorsShare(): IconButtonColors {
    return IconButtonDefaults.filledIconButtonColors(
        containerColor = Color.White,
        contentColor = Color.Black
    )
}

/**
 * The modifier is applied only to the button row, not to the whole Column, so the title row
 * ignores it. showClose, sharingOn and compact have no defaults and must always be passed.
 */
@Composable
fun PlayerTopBar(
    modifier: Modifier = Modifier,
    showClose: Boolean,
    title: String = "",
    onTitleChange: (String) -> Unit = {},
    visible: Boolean = false,
    onBack: () -> Unit = {},
    onShare: (PlayerTopBarShareAction) -> Unit = {},
    sharingOn: PlayerTopBarShareAction?,
    compact: Boolean,
    onDismiss: () -> Unit = {},
    onClose: () -> Unit = {}
) {
    // Stacks the share row above the title row, so the title appears below the buttons when
    // visible is true.
    Column {
        // Buttons to close video and share options
        Row(
            modifier = modifier
                .horizontalScroll(rememberScrollState()),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.End
        ) {
            // All six filled buttons share this 32dp size. It is a constant, so remember only
            // keeps the same value across recompositions.
            val sizeIcon = remember { 32.dp }
            // Newsletter button
            Box(
                modifier = Modifier
                    .padding(end = 8.dp + 16.dp)
                    .height(44.dp)
            ) {
                // This pill holds the label and is sized by its text plus 8dp start and 16dp end
                // padding. The outer Box is 44dp tall, so the 4dp vertical padding leaves a 36dp
                // pill that frames the 32dp button centred beside it.
                Box(
                    modifier = Modifier
                        .wrapContentSize()
                        .padding(vertical = 4.dp)
                        .fillMaxHeight()
                        .clip(RoundedCornerShape(8.dp))
                        .background(color = colorResource(id = R.color.newsletter))
                        .clickable{
                            // A tap on the label does the same thing as a tap on its icon button:
                            // both send Newsletter.
                            onShare(PlayerTopBarShareAction.Newsletter)
                        }
                )
                {
                    // Espacio para icono
                    Text(
                        modifier = Modifier
                            .wrapContentSize()
                            .padding(start = 8.dp, end = 16.dp)
                            .align(alignment = Alignment.CenterStart),
                        text = stringResource(id = R.string.siguenos_en_tu_email),
                        color = Color.White,
                        fontSize = 10.sp,
                        lineHeight = 1.em,
                    )
                }
                // The Box draws this button over the pill's end. CenterEnd plus a 16dp offset puts
                // its left half over the pill's 16dp end padding and its right half past the box
                // edge. The outer 24dp end padding absorbs the overhang and leaves an 8dp gap,
                // matching the spacing between the other buttons. An offset moves drawing only,
                // not layout.
                FilledIconButton(
                    onClick = { onShare(PlayerTopBarShareAction.Newsletter) },
                    modifier = Modifier
                        .align(alignment = Alignment.CenterEnd)
                        .offset(x = 16.dp)
                        .size(sizeIcon),
                    colors = colorsNewsletterButton()
                )
                {
                    // icon button.
                    if (sharingOn == PlayerTopBarShareAction.Newsletter) {
                        // The spinner replaces the icon only while sharingOn equals this action.
                        // The button stays enabled, so further taps still call onShare.
                        CircularProgressIndicator()
                    } else {
                        // This reuses the email drawable, so the newsletter and Email buttons look
                        // alike apart from their colours.
                        Icon(
                            painter = painterResource(id = R.drawable.ic_media_share_email),
                            contentDescription = "Email"
                        )
                    }
                }
            }
            // Each network button repeats one pattern: 8dp end spacing, 32dp size, its own
            // colours, its own action sent on tap, and a spinner while that action is in progress.
            FilledIconButton(
                onClick = { onShare(PlayerTopBarShareAction.Facebook) },
                modifier = Modifier
                    .padding(end = 8.dp)
                    .size(sizeIcon),
                colors = colorsFacebook()
            )
            {
                // icon button.
                if (sharingOn == PlayerTopBarShareAction.Facebook) {
                    CircularProgressIndicator()
                } else {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_media_share_facebook),
                        contentDescription = "Facebook"
                    )
                }
            }
            FilledIconButton(
                onClick = { onShare(PlayerTopBarShareAction.X) },
                modifier = Modifier
                    .padding(end = 8.dp)
                    .size(sizeIcon),
                colors = colorsX()
            )
            {
                // icon button.
                if (sharingOn == PlayerTopBarShareAction.X) {
                    CircularProgressIndicator()
                } else {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_media_share_x),
                        contentDescription = "X"
                    )
                }
            }
            // Email has the same drawable as the newsletter button. Only the action sent and the
            // colour helper tell the two apart.
            FilledIconButton(
                onClick = { onShare(PlayerTopBarShareAction.Email) },
                modifier = Modifier
                    .padding(end = 8.dp)
                    .size(sizeIcon),
                colors = colorsEmail()
            )
            {
                // icon button.
                if (sharingOn == PlayerTopBarShareAction.Email) {
                    CircularProgressIndicator()
                } else {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_media_share_email),
                        contentDescription = "Email"
                    )
                }
            }
            FilledIconButton(
                onClick = { onShare(PlayerTopBarShareAction.WhatsApp) },
                modifier = Modifier
                    .padding(end = 8.dp)
                    .size(sizeIcon),
                colors = colorsWhatsApp()
            )
            {
                // icon button.
                if (sharingOn == PlayerTopBarShareAction.WhatsApp) {
                    CircularProgressIndicator()
                } else {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_media_share_whatsapp),
                        contentDescription = "WhatsApp"
                    )
                }
            }
            // The generic share button uses the native share drawable and the white scheme from
            // colorsShare.
            FilledIconButton(
                onClick = { onShare(PlayerTopBarShareAction.Share) },
                modifier = Modifier
                    .padding(end = 8.dp)
                    .size(sizeIcon),
                colors = colorsShare()
            )
            {
                // icon button.
                if (sharingOn == PlayerTopBarShareAction.Share) {
                    CircularProgressIndicator()
                } else {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_media_share_native),
                        contentDescription = "Share"
                    )
                }
            }
            // The close button is a plain IconButton with no size modifier, so it keeps the
            // library's default size rather than the 32dp used by the filled buttons. It calls
            // onClose directly.
            if (showClose) {
                IconButton(
                    onClick = onClose,
                    content = {
                        // icon button.
                        Icon(
                            Icons.Default.Close,
                            contentDescription = null,
                            tint = Color.White
                        )
                    }
                )
            }
        }
        // Video info (title and back button on mobiles)
        AnimatedVisibility(
            visible = visible,
            content = {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // One button serves two roles: in compact mode it calls onDismiss, otherwise
                    // onBack.
                    IconButton(
                        modifier = Modifier.size(48.dp),
                        onClick = { if (compact) onDismiss() else onBack() }
                    ) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = null
                        )
                    }
                    Spacer(modifier = Modifier.width(8.dp))
                    // onTextLayout runs on every layout pass and passes the text fed into layout,
                    // which is the full title, not the ellipsized lines. So onTitleChange receives
                    // the unchanged title each time rather than an edited one. maxLines is 3 in
                    // compact mode. Otherwise it depends on length: a 50-character title gets 3
                    // lines and a 30-character one gets 2, and anything beyond is cut with an
                    // ellipsis. The zero-offset shadow blurs evenly around the glyphs so the white
                    // text stays readable on bright video.
                    Text(
                        modifier = Modifier.wrapContentSize(),
                        text = title,
                        onTextLayout = {
                            onTitleChange(it.layoutInput.text.text)
                        },
                        style = TextStyle(
                            color = Color.White,
                            fontSize = (if (compact) 8 else 10).sp,
                            lineHeight = 1.em,
                            fontWeight = FontWeight.SemiBold,
                            shadow = Shadow(
                                color = Color.Black.copy(alpha = 0.5f),
                                offset = Offset(0f, 0f),
                                blurRadius = 1f,
                            )
                        ),
                        maxLines = if (compact) 3 else if (title.length > 45) 3 else 2,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        )
    }
}

/**
 * The preview renders the compact layout with the close button shown and the WhatsApp button in
 * its spinner state. The title row is visible but has an empty title.
 */
@Preview
@Composable
fun PlayerTopBarPreview() {
    PlayerTopBar(
        showClose = true,
        visible = true,
        sharingOn = PlayerTopBarShareAction.WhatsApp,
        compact = true
    )
}
