/*
 * Renders the favorites list and its selection and deletion flow entirely from a FavoritesState,
 * sending every user gesture upward as a FavoritesAction through onAction. The screen keeps no
 * state of its own. isSelecting changes how taps behave and tints the delete icon, favorites
 * decides between the grid and the empty view, and showDeletePopup adds the confirmation popup. A
 * gesture only shows a visible change once the action handler updates the state.
 */
package com.tallevel.noticiasplay.favorites.presentation.screens

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.FabPosition
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp

import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.core.presentation.components.CoreTopBar
import com.tallevel.noticiasplay.favorites.presentation.FavoritesAction
import com.tallevel.noticiasplay.favorites.presentation.FavoritesState
import com.tallevel.noticiasplay.favorites.presentation.components.DeleteFavoritesPopup
import com.tallevel.noticiasplay.favorites.presentation.components.FavoritesGrid

@Composable
fun FavoritesScreen(
    state: FavoritesState,
    onAction: (FavoritesAction) -> Unit,
    modifier: Modifier = Modifier
) {
    // Read here during composition because a CompositionLocal cannot be read inside the long-click
    // lambda, which runs outside composition.
    val hapticFeedback = LocalHapticFeedback.current

    // Fades the delete icon tint to red while selecting and back to the primary colour otherwise;
    // the animated value is read only by the icon's tint.
    val fabIconColor = animateColorAsState(
        targetValue = if (state.isSelecting)
            colorResource(id = R.color.red)
        else
            colorResource(id = R.color.colorPrimary),
        label = "FavoritesFabIconColorAnimation"
    )

    Scaffold(
        modifier = modifier,
        topBar = {
            CoreTopBar(
                title = stringResource(R.string.favorites),
                onNavigateBack = { onAction(FavoritesAction.NavigateBack) }
            )
        },
        floatingActionButton = {
            AnimatedVisibility(visible = state.favorites.isNotEmpty()) {
                // Hidden whenever there are no favorites; a click only reports ClickFab, with no
                // other logic attached here.
                FloatingActionButton(
                    onClick = { onAction(FavoritesAction.ClickFab) },
                    shape = CircleShape,
                    containerColor = colorResource(id = R.color.white)
                ) {
                    Icon(
                        imageVector = ImageVector.vectorResource(id = R.drawable.ic_delete_filled),
                        contentDescription = stringResource(R.string.delete_favorites),
                        modifier = Modifier.size(32.dp),
                        tint = fabIconColor.value
                    )
                }
            }
        },
        floatingActionButtonPosition = FabPosition.End,
        containerColor = colorResource(id = R.color.bkg_dark_gray),
        content = { contentPadding ->

            AnimatedContent(
                targetState = state.favorites.isNotEmpty(),
                label = "favorites scaffold animation"
            ) { hasFavorites ->
                if (hasFavorites) {
                    FavoritesGrid(
                        favorites = state.favorites,
                        isSelecting = state.isSelecting,
                        onClickItem = { favorite, selected ->
                            if (selected == null && !state.isSelecting) {
                                // A tap reported with selected null while not selecting opens the
                                // item. Every other tap becomes a SelectFavorite carrying the
                                // grid's selected value unchanged, including null. That covers a
                                // tap carrying true or false, and any tap while isSelecting is
                                // true.
                                onAction(FavoritesAction.OpenFavorite(favorite))
                            } else {
                                onAction(FavoritesAction.SelectFavorite(favorite, selected))
                            }
                        },
                        onLongClickItem = { favorite ->
                            if (!state.isSelecting) {
                                // Long press acts only outside selection mode. It vibrates and
                                // selects the pressed item with true, which starts selection;
                                // during selection, long presses are ignored.
                                hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                                onAction(FavoritesAction.SelectFavorite(favorite, true))
                            }
                        },
                        modifier = Modifier.padding(contentPadding)
                    )
                } else {
                    // Uses the same scaffold padding as the grid so the empty view sits clear of
                    // the top bar.
                    EmptyFavoritesScreen(modifier = Modifier.padding(contentPadding))
                }
            }

        }
    )

    // delete favorites popup
    if (state.showDeletePopup) {
        // Shown only while showDeletePopup is true, so it stays until the handler clears that
        // flag; dismissing, cancelling and accepting each send their own separate action.
        DeleteFavoritesPopup(
            title = stringResource(R.string.delete_favorites),
            description = stringResource(R.string.delete_favorites_popup_text),
            onDismiss = { onAction(FavoritesAction.DismissDeleteDialog) },
            onCancel = { onAction(FavoritesAction.CancelDelete) },
            onAccept = { onAction(FavoritesAction.ConfirmDelete) }
        )
    }
}
