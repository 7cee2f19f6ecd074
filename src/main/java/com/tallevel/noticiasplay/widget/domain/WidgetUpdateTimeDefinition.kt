/*
 * Pairs a refresh interval with the label shown for it.
 */
package com.tallevel.noticiasplay.widget.domain

import java.time.Duration

data class WidgetUpdateTimeDefinition(
    val duration: Duration,
    val text: String
)
