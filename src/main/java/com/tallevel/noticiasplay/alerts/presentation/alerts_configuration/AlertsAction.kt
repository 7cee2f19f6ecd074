/*
 * Sealed set of user actions from the alerts configuration screen, each case carrying only the
 * data it needs, such as the alert to edit or a toggle's new state; the data objects carry
 * nothing.
 */
package com.tallevel.noticiasplay.alerts.presentation.alerts_configuration

import com.tallevel.noticiasplay.alerts.presentation.alerts_configuration.models.CustomAlertUi
import com.tallevel.noticiasplay.alerts.presentation.alerts_configuration.models.SectionAlert

sealed class AlertsAction {
    data class DeleteCustomAlert(val alert: CustomAlertUi) : AlertsAction()
    data class EditCustomAlert(val alert: CustomAlertUi) : AlertsAction()
    data class ToggleAlerts(val toggled: Boolean) : AlertsAction()
    /**
     * Carries both the section and its new state, so a single case covers every section.
     */
    data class ToggleSection(val section: SectionAlert, val toggled: Boolean) : AlertsAction()
    data class ToggleWeekends(val toggled: Boolean) : AlertsAction()
    data class ToggleWeekdays(val toggled: Boolean) : AlertsAction()
    /**
     * Hour and minute arrive as separate ints; nothing here checks their range.
     */
    data class ConfirmFromTime(val hour: Int, val minute: Int) : AlertsAction()
    data class ConfirmUntilTime(val hour: Int, val minute: Int) : AlertsAction()
    data object NavigateBack : AlertsAction()
    data object ClickNewAlert : AlertsAction()
    data object OpenFromTimePickerDialog : AlertsAction()
    data object OpenUntilTimePickerDialog : AlertsAction()
    /**
     * A single dismiss case is shared by the from and until picker openers.
     */
    data object DismissTimePickerDialog : AlertsAction()
    data object ClickSystemConfiguration : AlertsAction()
}
