/*
 * Holds one shared composable lambda for a lazy list item; its body is empty, so it draws nothing.
 */
package com.tallevel.content.portadas.main.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object `ComposableSingletons$HubRailBaseKt` {

    internal val lambda_1: @Composable LazyItemScope.() -> Unit = {}
}
