package com.tallevel.noticiasplay.fragments

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.search.presentation.SearchState
import com.tallevel.noticiasplay.search.presentation.screens.SearchScreen

// The pieces of SearchFragment's two top bars (SearchFragmentContent).

/** Both top bars; isCollapsed says whether the upper bar has scrolled half away. */
@Composable
internal fun SearchTopBar(
    fragment: SearchFragment,
    searchPinnedBehavior: TopAppBarScrollBehavior,
    scrollBehavior: TopAppBarScrollBehavior,
    isCollapsed: Boolean,
) {
    val collapsed = rememberUpdatedState(isCollapsed)
    remember(fragment, scrollBehavior, searchPinnedBehavior) {
        SearchFragmentContent(fragment, scrollBehavior, searchPinnedBehavior, collapsed)
    }()
}

/** The screen's title, hidden while the upper bar is collapsed. */
@Composable
internal fun SearchTitle(scope: ColumnScope, appBarCollapsed: State<Boolean>) {
    scope.AnimatedVisibility(visible = !appBarCollapsed.value) {
        Text(text = stringResource(R.string.busqueda))
    }
}

/** Back: handed to the hosting activity's back handling. */
@Composable
internal fun SearchNavigationIcon(fragment: SearchFragment) {
    IconButton(onClick = { fragment.activity?.onBackPressedDispatcher?.onBackPressed() }) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
    }
}

/** The query searched for, while the upper bar is expanded and a search has run. */
@Composable
internal fun SearchSubtitle(state: SearchState, scope: ColumnScope, appBarCollapsed: State<Boolean>) {
    val query = state.currentQuery
    scope.AnimatedVisibility(visible = !appBarCollapsed.value && !query.isNullOrEmpty()) {
        Text(
            text = query.orEmpty(),
            style = MaterialTheme.typography.bodySmall,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/** The pinned bar: search field, modules, result options and the advanced search. */
@Composable
internal fun SearchSecondTitle(fragment: SearchFragment, state: SearchState) {
    SearchScreen(
        state = state,
        infoPopupState = fragment.composeViewModel.infoPopupState,
        onAction = { fragment.onSearchAction(it) }
    )
}
