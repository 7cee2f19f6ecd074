/*
 * Converts a SeccionLite into a SectionAlert for the alert configuration models.
 */
@file:JvmName("SectionAlertKt")

package com.tallevel.noticiasplay.alerts.presentation.alerts_configuration.models

import com.tallevel.content.domain.objects.SeccionLite

fun SeccionLite.toSectionAlert(): SectionAlert {
    // A null name becomes an empty label, and every mapped section starts untoggled.
    return SectionAlert(id, name ?: "", false)
}
