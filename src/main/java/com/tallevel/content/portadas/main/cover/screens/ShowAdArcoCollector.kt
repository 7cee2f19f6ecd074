/*
 * Copies each Boolean emitted by the collected flow into showAdArco, so readers of that state see
 * the latest value.
 */
package com.tallevel.content.portadas.main.cover.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

private class ShowAdArcoCollector(
    private val showAdArco: MutableState<Boolean>,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        showAdArco.value = value
    }
}
