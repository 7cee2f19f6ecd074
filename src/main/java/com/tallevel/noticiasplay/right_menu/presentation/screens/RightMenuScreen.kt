/*
 * Renders a side menu panel as a stateless Compose screen: everything it shows comes from
 * RightMenuState, and every tap, long press or toggle is handed to onAction as a RightMenuAction,
 * so the caller owns all state changes. From top to bottom it draws a back button with shortcut
 * icons, an access-level summary with an account button, an optional error card with a retry
 * button, and then a scrolling area. That area holds grids of grouped items, a text-mode switch,
 * footer images and a closing text button. A progress indicator is drawn over the whole panel
 * while state.loading is true. One SVG-capable Coil ImageLoader is built per composition and
 * shared by all footer images.
 */
package com.tallevel.noticiasplay.right_menu.presentation.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CropSquare
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularWavyProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.decode.SvgDecoder
import com.cheonjaeung.compose.grid.SimpleGridCells
import com.cheonjaeung.compose.grid.VerticalGrid
import com.tallevel.grdroid.cierre.AccessStatus
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.core.presentation.components.CoreSwitch
import com.tallevel.noticiasplay.right_menu.presentation.RightMenuAction
import com.tallevel.noticiasplay.right_menu.presentation.RightMenuState
import com.tallevel.noticiasplay.right_menu.presentation.components.RightMenuIcon

/**
 * Draws the menu from state and reports gestures through onAction. The modifier goes only to the
 * inner column, so sizing from the caller does not affect the outer Box that hosts the loading
 * overlay.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalLayoutApi::class, ExperimentalMaterial3ExpressiveApi::class)
@Composable
fun RightMenuScreen(
    state: RightMenuState,
    onAction: (RightMenuAction) -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // remember has no keys, so the loader is built on first composition and reused on every
    // recomposition. It keeps the context captured at that moment. Registering SvgDecoder lets the
    // footer's AsyncImage decode SVG responses as well as bitmap formats.
    val loader = remember {
        ImageLoader.Builder(context)
            .components {
                add(SvgDecoder.Factory())
            }
            .build()
    }
    // The Box exists so the progress indicator at the end can be placed with
    // align(Alignment.Center) on top of the column instead of taking a slot in its layout.
    Box() {
        // Only the start corners are rounded. clip comes before background so the surface color is
        // painted inside the rounded shape; reversing them would paint square corners under the
        // clip.
        Column(
            modifier = modifier
                .clip(RoundedCornerShape(topStart = 16.dp, bottomStart = 16.dp))
                .background(color = MaterialTheme.colorScheme.surface)
                .fillMaxSize()
                .padding(horizontal = 2.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                IconButton(onClick = { onAction(RightMenuAction.NavigateBack) }) {
                    Icon(
                        imageVector = ImageVector.vectorResource(R.drawable.ic_back),
                        contentDescription = "Regresar"
                    )
                }
                // The weighted spacer takes all free width, keeping the back button at the start
                // and pushing the shortcut icons to the end of the row.
                Spacer(modifier = Modifier.weight(1f))

                // A null shortcuts list draws no icons and leaves the back button alone in the
                // row.
                state.shortcuts?.forEach { item ->
                    Box() {
                        // Both the combinedClickable modifier and the IconButton's own onClick
                        // send ClickElement with the same item. Only the modifier reports a long
                        // press, as LongClickElement.
                        IconButton(
                            modifier = Modifier.combinedClickable(
                                onLongClick = { onAction(RightMenuAction.LongClickElement(item)) },
                                onClick = { onAction(RightMenuAction.ClickElement(item)) }
                            ), onClick = {
                                onAction(RightMenuAction.ClickElement(item))
                            }
                        ) {
                            RightMenuIcon(
                                item = item,
                                color = item.iconTint?.let { tintColor ->
                                    try {
                                        // parseColor takes strings such as "#FF0000" or
                                        // "#80FF0000". A string it cannot read, such as "abc",
                                        // throws. The catch turns that into null, and the elvis
                                        // operator then uses onSurface, so a bad tint never
                                        // crashes the header.
                                        Color(android.graphics.Color.parseColor(tintColor))
                                    } catch (_: Exception) {
                                        null
                                    }
                                } ?: MaterialTheme.colorScheme.onSurface,
                                modifier = Modifier.size(24.dp)
                            )
                        }
                    }
                }
            }
            HorizontalDivider(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth(),
                thickness = 1.dp,
                color = colorResource(id = R.color.divider_light)
            )
            // With SpaceBetween, the level title sits at the start and its description at the end
            // when both fit on one line. On a narrow panel FlowRow moves the description to a
            // second line instead of clipping it.
            FlowRow(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalArrangement = Arrangement.Center,
                itemVerticalAlignment = Alignment.CenterVertically
            ) {
                // These when expressions have no else branch, so a new AccessStatus value will not
                // compile until every when on this screen handles it.
                Text(
                    text = when (state.accessStatus) {
                        AccessStatus.NO_ACCESS -> stringResource(R.string.user_level_no_account)
                        AccessStatus.LIMITED_ACCESS -> stringResource(R.string.user_level_registered)
                        AccessStatus.FULL_ACCESS -> stringResource(R.string.user_level_subscribed)
                    },
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.bodyLarge
                )
                Text(
                    text = when (state.accessStatus) {
                        AccessStatus.NO_ACCESS -> stringResource(R.string.user_level_no_account_desc)
                        AccessStatus.LIMITED_ACCESS -> stringResource(R.string.user_level_registered_desc)
                        AccessStatus.FULL_ACCESS -> stringResource(R.string.user_level_subscribed_desc)
                    },
                    color = when (state.accessStatus) {
                        AccessStatus.NO_ACCESS -> colorResource(id = R.color.account_offline)
                        AccessStatus.LIMITED_ACCESS -> colorResource(id = R.color.account_registered)
                        AccessStatus.FULL_ACCESS -> colorResource(id = R.color.account_online)
                    },
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.labelLarge
                )
            }
            // The button sends ClickConnect for every access status. Only its label and icon
            // change, so the caller decides what connecting or opening the account means.
            OutlinedButton(
                onClick = { onAction(RightMenuAction.ClickConnect) },
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth(),
                shape = RoundedCornerShape(25),
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = when (state.accessStatus) {
                        AccessStatus.NO_ACCESS -> colorResource(id = R.color.account_offline)
                        AccessStatus.LIMITED_ACCESS -> colorResource(id = R.color.account_registered)
                        AccessStatus.FULL_ACCESS -> colorResource(id = R.color.account_online)
                    }
                ),
                contentPadding = PaddingValues(4.dp)
            ) {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
                    Text(
                        text = when (state.accessStatus) {
                            // Only the no-access label is uppercased; both signed-in levels show
                            // the mi_cuenta string unchanged.
                            AccessStatus.NO_ACCESS -> stringResource(id = R.string.conectar).uppercase()
                            AccessStatus.LIMITED_ACCESS -> stringResource(id = R.string.mi_cuenta)
                            AccessStatus.FULL_ACCESS -> stringResource(id = R.string.mi_cuenta)
                        },
                        fontWeight = FontWeight.Medium,
                        style = MaterialTheme.typography.bodyLarge
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Icon(
                        imageVector = when (state.accessStatus) {
                            AccessStatus.NO_ACCESS -> ImageVector.vectorResource(R.drawable.ic_key_account)
                            AccessStatus.LIMITED_ACCESS -> ImageVector.vectorResource(R.drawable.ic_account_circle)
                            AccessStatus.FULL_ACCESS -> ImageVector.vectorResource(R.drawable.ic_account_circle)
                        },
                        contentDescription = null
                    )
                }
            }
            HorizontalDivider(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth(),
                thickness = 2.dp,
                color = colorResource(id = R.color.divider_light)
            )
            // The error card is added above the scrolling area rather than replacing it. Any
            // groups still in state keep rendering below it, and the refresh button only sends
            // Reload, leaving the retry to the caller.
            if (state.error) {
                OutlinedCard(
                    modifier = Modifier
                        .padding(16.dp)
                        .height(260.dp)
                ) {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = stringResource(R.string.error_carga_menu),
                            modifier = Modifier.padding(16.dp)
                        )
                        FilledTonalIconButton(onClick = { onAction(RightMenuAction.Reload) }) {
                            Icon(
                                imageVector = Icons.Default.Refresh,
                                contentDescription = null
                            )
                        }
                    }
                }
            }
            // weight(1f) gives the scrolling column whatever height the fixed header leaves, which
            // bounds it so verticalScroll can scroll while the header stays in place.
            val scrollState = rememberScrollState()
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(scrollState),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                // When groups is null no grids are drawn, but the divider, switch, footer and text
                // button below still appear. A group with a null nombre gets its grid without a
                // heading row.
                state.groups?.forEach { grupo ->
                    grupo.nombre?.let { grupoNombre ->
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            // With maxLines = 1, a name wider than the row scrolls sideways.
                            // iterations = Int.MAX_VALUE keeps the marquee repeating for as long
                            // as the text is on screen.
                            Text(
                                text = grupoNombre,
                                modifier = Modifier
                                    .padding(8.dp)
                                    .weight(1f)
                                    .basicMarquee(iterations = Int.MAX_VALUE),
                                color = MaterialTheme.colorScheme.onSurface,
                                fontSize = 18.sp,
                                fontFamily = FontFamily.SansSerif,
                                maxLines = 1
                            )
                        }
                    }
                    // Adaptive fits as many columns as the width allows, each at least 100dp wide.
                    // For example, a 320dp width gives floor(320 / 100) = 3 columns of about
                    // 106.7dp each.
                    VerticalGrid(columns = SimpleGridCells.Adaptive(minSize = 100.dp)) {
                        // aspectRatio(1.5f) makes each cell 1.5 times as wide as it is tall, so a
                        // 106.7dp cell is about 71dp high. The whole cell takes the tap and the
                        // long press, not just the icon.
                        grupo.elementos.forEach { item ->
                            Column(
                                modifier = Modifier
                                    .aspectRatio(1.5f)
                                    .combinedClickable(
                                        onLongClick = {
                                            onAction(
                                                RightMenuAction.LongClickElement(
                                                    item
                                                )
                                            )
                                        },
                                        onClick = { onAction(RightMenuAction.ClickElement(item)) }
                                    ),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // Here a missing or unparseable tint is passed to RightMenuIcon as
                                // null, unlike the header shortcuts, which fall back to onSurface.
                                // weight(1f) lets the icon use the height left after the title
                                // box.
                                RightMenuIcon(
                                    item = item,
                                    color = item.iconTint?.let { tintColor ->
                                        try {
                                            Color(android.graphics.Color.parseColor(tintColor))
                                        } catch (_: Exception) {
                                            null
                                        }
                                    },
                                    modifier = Modifier
                                        .size(35.dp)
                                        .weight(1f)
                                )
                                Box(contentAlignment = Alignment.Center) {
                                    // Empty two-line text reserves the height of the title
                                    Text(
                                        text = "",
                                        minLines = 2,
                                        style = MaterialTheme.typography.labelSmall,
                                    )
                                    // The title is drawn over the reserved blank lines and
                                    // centered. It is capped at two lines, so one-line and
                                    // two-line titles leave the icon the same height in every
                                    // cell.
                                    Text(
                                        text = item.title,
                                        modifier = Modifier.fillMaxWidth(),
                                        color = MaterialTheme.colorScheme.onSurface,
                                        fontFamily = FontFamily.SansSerif,
                                        textAlign = TextAlign.Center,
                                        maxLines = 2,
                                        style = MaterialTheme.typography.labelSmall
                                    )
                                }
                            }
                        }
                    }
                }
                HorizontalDivider(
                    modifier = Modifier.fillMaxWidth(),
                    thickness = 1.dp,
                    color = colorResource(id = R.color.divider_light)
                )
                Row(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.txt_modo_texto),
                        color = colorResource(id = R.color.colorPrimary),
                        fontWeight = FontWeight.Medium,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    // The switch only shows state.textModeEnabled and reports the requested value.
                    // It moves only after the caller updates state in response to ToggleTextMode.
                    CoreSwitch(
                        checked = state.textModeEnabled,
                        onToggle = { onAction(RightMenuAction.ToggleTextMode(it)) }
                    )
                }
                HorizontalDivider(
                    modifier = Modifier.fillMaxWidth(),
                    thickness = 1.dp,
                    color = colorResource(id = R.color.divider_light)
                )
                Row(
                    Modifier
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A null footerElements list leaves this row empty. Each footer item sends the
                    // same ClickElement action as the grid items.
                    state.footerElements?.forEach { item ->
                        IconButton(onClick = { onAction(RightMenuAction.ClickElement(item)) }) {
                            // These remembered values are keyed on the item, so a reloaded or
                            // reordered footerElements list resets the URL and error flag at each
                            // position.
                            var imageUrl by remember(item) {
                                mutableStateOf(item.imageUrl)
                            }
                            var hasError by remember(item) {
                                mutableStateOf(false)
                            }
                            // The first request uses the remote imageUrl. While a request is
                            // failing, the error painter shows a square icon. The tint applies
                            // only after a failure, so a fallback image is colored onSurface and a
                            // remote image keeps its own colors.
                            AsyncImage(
                                model = imageUrl,
                                contentDescription = null,
                                imageLoader = loader,
                                error = rememberVectorPainter(image = Icons.Default.CropSquare),
                                onSuccess = {
                                    hasError = false
                                },
                                onError = {
                                    // Falls back to the local icon once
                                    if (!hasError) {
                                        hasError = true
                                        // Changing imageUrl gives AsyncImage a new model and
                                        // starts a second request for the local icon. If that one
                                        // also fails, hasError is already true, so there is no
                                        // further retry and the square error icon stays.
                                        imageUrl = item.iconLocalUri.toString()
                                    }
                                },
                                colorFilter = if (hasError) ColorFilter.tint(MaterialTheme.colorScheme.onSurface) else null
                            )
                        }
                    }
                }
                HorizontalDivider(
                    modifier = Modifier.fillMaxWidth(),
                    thickness = 1.dp,
                    color = colorResource(id = R.color.divider_light)
                )
                // This closing button carries a fixed label and sends its own action, separate
                // from the element clicks above.
                TextButton(onClick = { onAction(RightMenuAction.ClickTalleVel) }) {
                    Text(
                        text = "Example Media Group",
                        style = MaterialTheme.typography.labelLarge
                    )
                }
            }
        }
        // The indicator is drawn after the column inside the Box, so it is painted on top of the
        // menu, which stays composed underneath while loading.
        if (state.loading) {
            CircularWavyProgressIndicator(modifier = Modifier.align(Alignment.Center))
        }
    }
}

/**
 * Previews the screen in light and dark themes with loading and error both true, so the error card
 * and the progress indicator show together. Every other field keeps RightMenuState's defaults.
 */
@PreviewLightDark
@Composable
fun RightMenuScreenPreview() {
    val state = RightMenuState(
        loading = true,
        error = true
    )
    RightMenuScreen(
        state = state,
        onAction = {}
    )
}
