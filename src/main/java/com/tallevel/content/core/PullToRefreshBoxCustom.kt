/*
 * Wraps content in a Box that calls onRefresh when pulled down, with an indicator drawn over it.
 * One state object feeds both the gesture modifier and the default indicator so they stay in step.
 * When enabled is false, an empty Modifier replaces the gesture and the indicator is never
 * composed, leaving a plain aligned Box.
 */
package com.tallevel.content.core

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.material3.pulltorefresh.pullToRefresh
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * @param enabled: define si debe ser habilitada la funcionalidad de PullToRefresh
 * */
@Composable
@ExperimentalMaterial3Api
fun PullToRefreshBoxCustom(
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    state: PullToRefreshState = rememberPullToRefreshState(),
    alignment: Alignment = Alignment.TopStart,
    indicator: @Composable BoxScope.() -> Unit = {
        PullToRefreshDefaults.Indicator(
            state = state,
            isRefreshing = isRefreshing,
            modifier = Modifier.align(Alignment.TopCenter)
        )
    },
    enabled: Boolean = true,
    content: @Composable BoxScope.() -> Unit
) {
    Box(
        modifier =
            modifier.then(
                if (enabled) Modifier.pullToRefresh(
                    isRefreshing = isRefreshing, state = state, onRefresh = onRefresh
                ) else Modifier
            ), contentAlignment = alignment
    ) {
        content()
        // The indicator is composed after the content, so it draws on top of it.
        if (enabled) {
            indicator()
        }
    }
}
