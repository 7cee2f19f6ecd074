/*
 * Draws a share control: a floating main button that reports taps through onClick, plus one icon
 * button per share action that fans out from it whenever the state is expanded. The caller owns
 * ShareArticleComponentState. This composable only reads its actions, expanded and isLoading
 * fields and sends choices back through onAction, so the caller must drive expanding, collapsing
 * and loading. isVertical picks a Column, which stacks the actions above the main button, or a
 * Row, which lines them up to its left. Both branches build the same staggered animations.
 */
package com.tallevel.noticiasplay.detail.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.objects.Action
import kotlin.ranges.coerceAtLeast

/**
 * Holds no state of its own: every visual change comes from a new state passed in, and tapping the
 * main button does not toggle expanded by itself.
 */
@Composable
fun ShareArticleComponent(
    modifier: Modifier,
    onClick: () -> Unit,
    onAction: (ShareArticleComponentState.ShareAction) -> Unit,
    state: ShareArticleComponentState,
    isVertical: Boolean
) {
    // Base length in milliseconds of every enter and exit tween. It is also the start of the enter
    // delay ladder, so changing it shifts both the duration and the stagger.
    val transitionMillis = 200

    if (isVertical) {
        // The inset padding, added after the 4dp padding, keeps the buttons clear of navigation
        // bars on the left or right edge, as in landscape. Only horizontal sides are taken, so the
        // bottom inset is left to the caller's modifier.
        Column(
            modifier = modifier
                .padding(4.dp)
                .padding(
                    WindowInsets.navigationBars
                        .only(WindowInsetsSides.Horizontal)
                        .asPaddingValues()
                ),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Reversing puts the first entry of state.actions last in the Column, just above the
            // main button, where it gets the highest index. Example with actions A, B, C: the
            // drawn order is C, B, A with indices 0, 1, 2.
            state.actions.reversed().forEachIndexed { index, shareAction ->
                val action = Action.getKnownAction(shareAction.actionId)

                // Enter delay is 200 - 30*index, floored at 0, so with A, B, C the delays are C
                // 200ms, B 170ms and A 140ms: the button nearest the main button appears first.
                // From index 7 on, the delay is 0. Exit delay is 30*index, so C leaves at 0ms and
                // A at 60ms, and the whole collapse takes 60 + 200 = 260ms. The offset lambdas use
                // the item's full height, sliding it up from the main button and back down toward
                // it.
                AnimatedVisibility(
                    visible = state.expanded,
                    enter = slideInVertically(
                        animationSpec = tween(
                            transitionMillis,
                            (transitionMillis - (30 * index)).coerceAtLeast(0),
                            LinearEasing,
                        ),
                        initialOffsetY = { it },
                    ) + fadeIn(
                        animationSpec = tween(
                            transitionMillis,
                            (transitionMillis - (30 * index)).coerceAtLeast(0),
                            LinearEasing,
                        ),
                    ) + scaleIn(
                        animationSpec = tween(
                            transitionMillis,
                            (transitionMillis - (30 * index)).coerceAtLeast(0),
                            LinearEasing,
                        ),
                    ),
                    exit = slideOutVertically(
                        animationSpec = tween(
                            transitionMillis,
                            (30 * index),
                            LinearEasing,
                        ),
                        targetOffsetY = { it },
                    ) + fadeOut(
                        animationSpec = tween(
                            transitionMillis,
                            (30 * index),
                            LinearEasing,
                        ),
                    ) + scaleOut(
                        animationSpec = tween(
                            transitionMillis,
                            (30 * index),
                            LinearEasing,
                        ),
                    )
                ) {
                    // A tap passes the ShareAction itself back, not the looked-up Action. Color,
                    // icon and label come from the Action found by actionId, with white content
                    // drawn on that color.
                    IconButton(
                        onClick = { onAction(shareAction) },
                        colors = IconButtonDefaults.iconButtonColors()
                            .copy(
                                containerColor = colorResource(action.color),
                                contentColor = Color.White,
                            )
                    ) {
                        Icon(
                            painter = painterResource(id = action.idIcon),
                            contentDescription = action.name
                        )
                    }
                }
            }
            // onClick fires in every state, including while loading, so the caller decides what a
            // tap means then.
            FloatingActionButton(
                onClick = onClick,
                modifier = Modifier.padding(top = 8.dp)
            ) {
                // While loading, a spinner replaces the icon. Otherwise the icon and its
                // accessibility label switch between close and share according to expanded.
                if (state.isLoading) {
                    CircularProgressIndicator(
                        color = Color.White
                    )
                } else {
                    Icon(
                        imageVector = if (state.expanded) Icons.Default.Close else Icons.Default.Share,
                        contentDescription = if (state.expanded) "Cerrar" else "Compartir"
                    )
                }
            }
        }
    } else {
        // Same layout as the Column branch turned sideways: the actions sit to the left of the
        // main button, in the same reversed order and with the same index numbering.
        Row(
            modifier = modifier
                .padding(4.dp)
                .padding(
                    WindowInsets.navigationBars
                        .only(WindowInsetsSides.Horizontal)
                        .asPaddingValues()
                ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            state.actions.reversed().forEachIndexed { index, shareAction ->
                val action = Action.getKnownAction(shareAction.actionId)

                // Same delay ladder as the vertical branch. Here the offsets use the item's full
                // width, so items slide in from the right, where the main button is, and leave
                // toward it.
                AnimatedVisibility(
                    visible = state.expanded,
                    enter = slideInHorizontally(
                        animationSpec = tween(
                            transitionMillis,
                            (transitionMillis - (30 * index)).coerceAtLeast(0),
                            LinearEasing,
                        ),
                        initialOffsetX = { it },
                    ) + fadeIn(
                        animationSpec = tween(
                            transitionMillis,
                            (transitionMillis - (30 * index)).coerceAtLeast(0),
                            LinearEasing,
                        ),
                    ) + scaleIn(
                        animationSpec = tween(
                            transitionMillis,
                            (transitionMillis - (30 * index)).coerceAtLeast(0),
                            LinearEasing,
                        ),
                    ),
                    exit = slideOutHorizontally(
                        animationSpec = tween(
                            transitionMillis,
                            (30 * index),
                            LinearEasing,
                        ),
                        targetOffsetX = { it },
                    ) + fadeOut(
                        animationSpec = tween(
                            transitionMillis,
                            (30 * index),
                            LinearEasing,
                        ),
                    ) + scaleOut(
                        animationSpec = tween(
                            transitionMillis,
                            (30 * index),
                            LinearEasing,
                        ),
                    )
                ) {
                    IconButton(
                        onClick = { onAction(shareAction) },
                        colors = IconButtonDefaults.iconButtonColors()
                            .copy(
                                containerColor = colorResource(action.color),
                                contentColor = Color.White,
                            )
                    ) {
                        Icon(
                            painter = painterResource(id = action.idIcon),
                            contentDescription = action.name
                        )
                    }
                }
            }
            // Placed last so it sits at the right end of the Row, the point the action buttons
            // slide out from and back into.
            FloatingActionButton(
                onClick = onClick,
                modifier = Modifier.padding(top = 8.dp)
            ) {
                if (state.isLoading) {
                    CircularProgressIndicator(
                        color = Color.White
                    )
                } else {
                    Icon(
                        imageVector = if (state.expanded) Icons.Default.Close else Icons.Default.Share,
                        contentDescription = if (state.expanded) "Cerrar" else "Compartir"
                    )
                }
            }
        }
    }
}
