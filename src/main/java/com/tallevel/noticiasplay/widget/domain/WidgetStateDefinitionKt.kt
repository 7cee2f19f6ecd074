/*
 * Lists the refresh intervals the widget offers, shortest first, from 15 minutes to one day. Each
 * entry pairs a Duration with its Spanish display label.
 */
@file:JvmName("WidgetStateDefinitionKt")

package com.tallevel.noticiasplay.widget.domain

import java.time.Duration

val WIDGET_UPDATE_SETTINGS: Array<WidgetUpdateTimeDefinition> = arrayOf(
    WidgetUpdateTimeDefinition(Duration.ofMinutes(15), "15 minutos"),
    WidgetUpdateTimeDefinition(Duration.ofMinutes(30), "30 minutos"),
    WidgetUpdateTimeDefinition(Duration.ofHours(1), "1 hora"),
    WidgetUpdateTimeDefinition(Duration.ofHours(3), "3 horas"),
    WidgetUpdateTimeDefinition(Duration.ofDays(1), "Día")
)
