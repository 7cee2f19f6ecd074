/*
 * The sealed set of user actions the custom alert screen can send, one subclass per action. Object
 * subclasses carry no data, while the data classes carry what the action needs: a typed word, a
 * chosen section, a time or a list index.
 */
package com.tallevel.noticiasplay.alerts.presentation.custom_alert

import com.tallevel.noticiasplay.alerts.presentation.alerts_configuration.models.SectionAlert

sealed class CustomAlertAction {
    data class ChangeAlertWord(val input: String) : CustomAlertAction()
    data object OpenSectionsDialog : CustomAlertAction()
    data class ClickSectionChip(val section: SectionAlert) : CustomAlertAction()
    data object Apply : CustomAlertAction()
    data object Cancel : CustomAlertAction()
    data object DismissSectionsDialog : CustomAlertAction()
    data object ConfirmSections : CustomAlertAction()
    /**
     * Carries the new switch value rather than a flip request, so sending it twice leaves the same
     * result.
     */
    data class ToggleWeekends(val toggled: Boolean) : CustomAlertAction()
    data class ToggleWeekdays(val toggled: Boolean) : CustomAlertAction()
    data object NavigateBack : CustomAlertAction()
    data object OpenFromTimePickerDialog : CustomAlertAction()
    data object OpenUntilTimePickerDialog : CustomAlertAction()
    data object DismissTimePicker : CustomAlertAction()
    /**
     * Hour and minute arrive as plain ints, with no range check made here.
     */
    data class ConfirmFromTime(val hour: Int, val minute: Int) : CustomAlertAction()
    data class ConfirmUntilTime(val hour: Int, val minute: Int) : CustomAlertAction()
    /**
     * Carries only a position, not a length of time, and is not bounds-checked here.
     */
    data class SelectDuration(val index: Int) : CustomAlertAction()
    data object OpenDurationDialog : CustomAlertAction()
    data object DismissDurationDialog : CustomAlertAction()
}
