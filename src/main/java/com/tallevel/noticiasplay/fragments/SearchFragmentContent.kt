/*
 * Builds the search screen's header as a column of two stacked top app bars, each driven by its
 * own scroll behavior. Search state comes from the fragment's view model, and the collapsed flag
 * is shared by the first bar's title and subtitle.
 */
package com.tallevel.noticiasplay.fragments

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tallevel.noticiasplay.search.presentation.SearchState

/**
 * Implementing the composable function type lets an instance be passed anywhere a composable
 * content lambda is expected.
 */
class SearchFragmentContent(
    private val fragment: SearchFragment,
    private val scrollBehavior: TopAppBarScrollBehavior,
    private val secondScrollBehavior: TopAppBarScrollBehavior,
    private val appBarCollapsed: State<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The `by` delegate means reads inside the title and subtitle lambdas recompose them when
        // the state changes, and collection happens only while the lifecycle is at least STARTED.
        val state: SearchState by fragment.composeViewModel.state.collectAsStateWithLifecycle()
        Column(
            modifier = Modifier.background(MaterialTheme.colorScheme.background),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Status bar space comes from statusBarsPadding, so the bar gets empty WindowInsets to
            // avoid padding twice. Setting both container colors to the background keeps the bar
            // from changing color when content scrolls under it.
            TopAppBar(
                modifier = Modifier.statusBarsPadding(),
                title = { SearchTitle(this@Column, appBarCollapsed) },
                navigationIcon = {
                    SearchNavigationIcon(fragment)
                },
                windowInsets = WindowInsets(),
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.background,
                    scrolledContainerColor = MaterialTheme.colorScheme.background
                ),
                subtitle = {
                    SearchSubtitle(
                        state = state,
                        scope = this@Column,
                        appBarCollapsed = appBarCollapsed
                    )
                },
                scrollBehavior = scrollBehavior,
            )

            // This bar has no status bar padding because it sits below the first. Its separate
            // scroll behavior lets it collapse apart from the first bar.
            TopAppBar(
                title = {
                    SearchSecondTitle(
                        fragment = fragment,
                        state = state
                    )
                },
                windowInsets = WindowInsets(),
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.background,
                    scrolledContainerColor = MaterialTheme.colorScheme.background
                ),
                scrollBehavior = secondScrollBehavior
            )
        }
    }
}
