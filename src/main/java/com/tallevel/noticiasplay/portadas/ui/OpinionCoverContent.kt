/*
 * Every OpinionCoverScreen action reaches the fragment's view model first. The when then turns it
 * into navigation through MainActivity, Utils or CustomTabsUtils. The fragment supplies the view
 * model, the cover id and the context; requireContext() throws if an action arrives while the
 * fragment is detached.
 */
package com.tallevel.noticiasplay.portadas.ui

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.compose.runtime.Composable
import com.tallevel.grdroid.customwebview.CustomTabsUtils
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.portadas.presentation.opinion.OpinionCoverAction
import com.tallevel.noticiasplay.portadas.presentation.opinion.OpinionCoverState
import com.tallevel.noticiasplay.portadas.presentation.opinion.screens.OpinionCoverScreen
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils

/**
 * The opinion cover hosted by [fragment]: the view model handles Refresh; the article, top bar and
 * back actions are carried out here the way PortadaFragment does for the section cover.
 */
@Composable
fun OpinionCoverContent(fragment: PortadaOpinionFragment, state: OpinionCoverState) {
    OpinionCoverScreen(
        state = state,
        onAction = { action ->
            fragment.viewModel.onAction(action)
            val activity = fragment.activity
            when (action) {
                is OpinionCoverAction.ClickOpinionArticle -> {
                    val articles = fragment.viewModel.baseArticles
                    // An id not found in baseArticles is ignored; otherwise Utils.open gets the
                    // chosen article together with the whole list.
                    articles.firstOrNull { it.id == action.id }?.let { article ->
                        Utils.open(fragment.requireContext(), article, articles, fragment.coverId)
                    }
                }
                // as? turns this into a no-op when there is no activity or it is not a
                // MainActivity.
                OpinionCoverAction.NavigateBack -> (activity as? MainActivity)?.handleOnBackPressedCustom()
                // The playlist screen is named by a string, so moving that class means changing
                // this string too.
                OpinionCoverAction.ClickPlaylistsIcon -> MainActivity.Intents.openContent(
                    fragment.requireContext(),
                    1,
                    "com.tallevel.noticiasplay.playlists.PlaylistActivity",
                    "Escuchar notas",
                    null
                )
                // The URL is read from config on each click.
                OpinionCoverAction.ClickAvisosIcon -> CustomTabsUtils.openWeb(
                    Utils.getDataManager(fragment.requireContext()).getConfig(Config.URL_AVISOS_ICON),
                    fragment.requireContext(), true, true
                )
                OpinionCoverAction.ClickSearchIcon -> (activity as? MainActivity)?.onClickTopBarSearchAction()
                // Opens the drawer from the END edge; a missing drawer_layout view makes this a
                // no-op.
                OpinionCoverAction.ClickRightMenu -> (activity as? MainActivity)
                    ?.findViewById<DrawerLayout>(R.id.drawer_layout)?.openDrawer(GravityCompat.END)
                OpinionCoverAction.Refresh -> Unit
            }
        }
    )
}
