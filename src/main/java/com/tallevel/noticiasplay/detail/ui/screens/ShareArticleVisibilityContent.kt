/*
 * Renders the article share panel inside an animated-visibility block, laid out vertically in
 * portrait. Tapping the panel toggles its expanded state. Choosing an action collapses the panel
 * and marks it loading. The action then runs against the current article and its host activity,
 * and the loading flag is cleared once the result has been handed to the view model.
 */
package com.tallevel.noticiasplay.detail.ui.screens

import android.content.Context
import android.content.res.Configuration

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration

import com.tallevel.grdroid.utilerias.findActivity
import com.tallevel.noticiasplay.detail.presentation.DetailViewModel
import com.tallevel.noticiasplay.detail.ui.components.ShareArticleComponent
import com.tallevel.noticiasplay.detail.ui.components.ShareArticleComponentState
import com.tallevel.noticiasplay.objects.Action

import kotlinx.coroutines.launch

internal class ShareArticleVisibilityContent(
    private val viewModel: DetailViewModel,
    private val context: Context,
    private val shareArticleComponentState: State<ShareArticleComponentState>
) : @Composable (AnimatedVisibilityScope) -> Unit {

    @Composable
    override fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        // isVertical is true only for ORIENTATION_PORTRAIT, so landscape and undefined
        // orientations both get the horizontal layout.
        val isPortrait = LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT
        val scope = rememberCoroutineScope()
        // Both callbacks are wrapped in remember, keyed on what they capture.
        // ShareArticleComponent keeps the same lambda instances across recompositions and gets new
        // ones only when viewModel, context or scope change.
        ShareArticleComponent(
            modifier = Modifier,
            onClick = remember(viewModel) {
                {
                    viewModel.toggleShareExpand()
                }
            },
            onAction = remember(viewModel, context, scope) {
                { action ->
                    val article = viewModel.currentArticle.value
                    // findActivity is called only when an article exists. If either the article or
                    // the activity is null, the action is ignored and no loading state is set.
                    val activity = article?.let { context.findActivity() }
                    if (article != null && activity != null) {
                        // The work runs in a scope tied to this composition, so leaving
                        // composition cancels it, including the final loading reset.
                        scope.launch {
                            viewModel.setShareExpand(false)
                            viewModel.setShareIsLoading(true)
                            // The result of Action.performAsync for the chosen actionId goes to
                            // handleShare, and loading is cleared only after that call returns.
                            viewModel.handleShare(Action.performAsync(action.actionId, activity, article))
                            viewModel.setShareIsLoading(false)
                        }
                    }
                }
            },
            state = shareArticleComponentState.value,
            isVertical = isPortrait
        )
    }
}
